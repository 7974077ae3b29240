package com.solvolia.nudetect.internal;

import java.util.Map;

/**
 * Base of the string-valued enumerations; each subclass keeps its own map of registered values.
 */
public abstract class AbstractEnumerable<T extends AbstractEnumerable<T>> {

  private final String value;

  protected AbstractEnumerable(String value, Map<String, T> values, boolean register) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Returns the wrapped string unchanged, so it can stand for the value in text.
    return value;
  }
}
