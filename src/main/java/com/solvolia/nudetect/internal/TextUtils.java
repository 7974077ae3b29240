/*
 * Returns null for null and value.toString() for anything else.
 */
package com.solvolia.nudetect.internal;

final class TextUtils {

  private TextUtils() {
  }

  static String stringify(Object value) {
    return value == null ? null : value.toString();
  }
}
