package com.xd.applocks.ui.activity;

/**
 * GestureCheckActivity with the number password.
 */
public class NumberCheckActivity extends GestureCheckActivity {

    @Override
    protected boolean isNumber() {
        return true;
    }
}
