package com.xd.applocks.ui.activity;

/**
 * GestureUnlockActivity with the number password.
 */
public class NumberUnlockActivity extends GestureUnlockActivity {

    @Override
    protected boolean isNumber() {
        return true;
    }
}
