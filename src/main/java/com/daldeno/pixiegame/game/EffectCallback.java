/*
 * Receives an effect request filled in through EffectBuilder.
 */
package com.daldeno.pixiegame.game;

public interface EffectCallback {
    void onEffect(EffectBuilder e);
}
