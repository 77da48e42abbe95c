/*
 * Gets a button's action code when pressed and when clicked.
 */
package com.daldeno.pixiegame.game;

public interface ButtonListener {
    public void onButtonPressed(int actionId);
    public void onButtonClicked(int actionId);
}
