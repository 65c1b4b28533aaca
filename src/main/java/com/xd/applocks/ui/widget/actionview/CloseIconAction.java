/*
 * Supplies ActionView with the single character this action draws.
 */
package com.xd.applocks.ui.widget.actionview;

public class CloseIconAction extends Action {

    @Override
    public String getSymbol() {
        return "\u00d7";
    }
}
