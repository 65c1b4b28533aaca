package com.xd.applocks.model;

/**
 * A running process of an app (AppInfo.getProcess). Nothing reads its fields yet.
 */
public class AppRuningInfo {
}
