/*
 * Holds one compile-time constant, DEBUG, which is set to true.
 */
package com.am.adlib;

public final class Flags {

    public static final boolean DEBUG = true;

}
