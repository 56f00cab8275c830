/*
 * Fail-fast argument checks. checkNotNull hands back the value it was given, so it can guard an
 * argument inside an assignment, and checkArgument throws IllegalArgumentException when its
 * condition is false.
 */
package com.bramenia.rope.utils;

/**
 * Argument checks for public methods. Each one throws at once, so a bad value is reported where it
 * is passed in, not later where it is used.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

}
