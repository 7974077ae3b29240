/*
 * Enum-like set of action names: each registered constant is stored in a static map under its
 * string, fromString looks names up strictly and throws on unknown ones, fromObject falls back to
 * building an unregistered Action, and values returns the registered ones.
 */
package com.solvolia.nudetect.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Action extends AbstractEnumerable<Action> {

  /**
   * Declared before the constants so the map exists when their constructors add to it during class
   * initialization.
   */
  private static final Map<String, Action> SVALUES = new HashMap<String, Action>();

  public static final Action INIT = new Action("init", true);

  public static final Action CHALLENGE_REQUEST = new Action(
      "challenge-request", true);

  public static final Action APP_FINAL_CHALLENGE_RESPONSE = new Action(
      "app-final-cres", true);
  
  public static final Action THREE_DS1_CHECK_ENROLLMENT = new Action(
      "3ds1-check-enrollment", true);

  public static final Action FRICTIONLESS_SUPPORTED = new Action(
      "frictionless-supported", true);

  private Action(String value, boolean register) {
    super(value, SVALUES, register);
    if (register) {
      SVALUES.put(value, this);
    }
  }

  public static Action fromString(String value) {
    if (!SVALUES.containsKey(value)) {
      throw new IllegalArgumentException("value is not a valid Action value.");
    }
    return SVALUES.get(value);
  }

  public static Action fromObject(Object value) {
    if (value == null || SVALUES.containsKey(value)) {
      return SVALUES.get(value);
    }
    String valueAsString = TextUtils.stringify(value);
    // The stringified text is not looked up again, so a non-string whose text matches a registered
    // name still yields a new, unregistered Action.
    return new Action(valueAsString, false);
  }

  public static Collection<Action> values() {
    return SVALUES.values();
  }

}
