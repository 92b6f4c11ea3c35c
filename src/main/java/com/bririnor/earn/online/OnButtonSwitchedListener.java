/*
 * Callback contract whose single method receives a boolean for a button's switched state.
 */
package com.bririnor.earn.online;

public interface OnButtonSwitchedListener {
    public void onButtonSwitched(boolean buttonSwitched);
}
