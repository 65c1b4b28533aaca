/*
 * Preference keys under which AdUtil stores the fetched AppInfo URLs.
 */
package com.xd.applocks.AD;

public class Constant {
    public static final String URL = "url";
    public static final String INSERT = "insert";
    public static final String SPLASH = "spalsh";
}
