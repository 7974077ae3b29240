/*
 * Holds static values only; because it extends NativeLib, initializing it first runs NativeLib's
 * static initializer.
 */
package com.e.c.a.e;

public class Constants extends NativeLib {
    private static byte[] buffer = new byte[0];
    private static int counter = 1;
    private static int index = -321470126;
    private static int offset = -780517123;
    private static int slot = 124;
    static int value = 0;
    private static int variable;
}
