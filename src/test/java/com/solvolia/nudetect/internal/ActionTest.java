/*
 * Checks that Action.fromString accepts only registered names and throws otherwise, while
 * fromObject maps a registered name to its shared instance, null to null, and anything else to a
 * new instance that keeps the value's text.
 */
package com.solvolia.nudetect.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ActionTest {

  @Test
  public void looksUpRegisteredValuesAndWrapsOthers() {
    assertSame(Action.CHALLENGE_REQUEST, Action.fromString("challenge-request"));
    assertThrows(IllegalArgumentException.class, () -> Action.fromString("unknown"));
    assertSame(Action.INIT, Action.fromObject("init"));
    assertNull(Action.fromObject(null));
    Action other = Action.fromObject(42);
    assertEquals("42", other.toString());
    assertFalse(Action.values().contains(other));
    // values() holds exactly five registered actions, and wrapping 42 does not add to them.
    assertEquals(5, Action.values().size());
  }
}
