/*
 * Callbacks for a short and for a long press of home.
 */
package com.torrario;

public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
