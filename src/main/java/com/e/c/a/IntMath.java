/*
 * Small integer helpers; wrapAround steps x back by one modulo N, so x=0 with N=4 gives 3.
 */
package com.e.c.a;

public final class IntMath {
    public static int divide(int x, int y) {
        return x / y;
    }

    public static int wrapAround(int x, int N) {
        return ((x + N) - 1) % N;
    }

    public static int multiplyAdd(int x, int y, int A) {
        return x * A + y;
    }

    public static int remainder(int x, int y) {
        return x % y;
    }
}
