/*
 * Observer interface whose single method, onSkinChanged, takes no arguments.
 */
package com.sq.sdkhotfix.skin.listener;

public interface SkinChangeObserver {
    void onSkinChanged();
}
