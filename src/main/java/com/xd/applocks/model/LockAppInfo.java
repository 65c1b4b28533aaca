/*
 * Holds integer codes 1 to 4 for the lock kinds, along with a package-private field for one
 * entry's lock type.
 */
package com.xd.applocks.model;

public class LockAppInfo {
    public static int APP_LOCK_TYPE_COMM = 1;  
    public static int APP_LOCK_TYPE_TIME = 2;
    public static int APP_LOCK_TYPE_WIFI = 3;
    public static int APP_LOCK_TYPE_MODEL = 4;
    int lockType;
}
