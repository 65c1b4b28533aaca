package com.xd.applocks.ui.widget.actionview;

/**
 * What an ActionView shows: a one-character symbol.
 */
public abstract class Action {

    public abstract String getSymbol();
}
