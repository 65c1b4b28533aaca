package com.xd.applocks.ui.widget;

/**
 * What the password screens need from an input, the pattern view or the PIN pad: the entered
 * password, marking it wrong, and clearing it.
 */
public interface PasswordInput {
    void setOnPasswordListener(OnPasswordListener listener);

    void showWrong();

    void clearInput();

    interface OnPasswordListener {
        /** A pattern as its cell indexes 0-8 (e.g. "01258"), or the four digits of a PIN. */
        void onPasswordEntered(String password);
    }
}
