/*
 * Holds the one compile-time switch that the logging utility reads.
 */
package com.talderix.yxcarrental.config;

public class Config {
    /**
     * Turns Logger's output on.
     */
    public static final boolean DEBUG = true;
}
