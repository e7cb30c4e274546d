/*
 * Callbacks for a home press and a home long press.
 */
package com.quamerel.me;

public interface OnHomePressedListener {

    public void onHomePressed();
    public void onHomeLongPressed();

}
