package com.daldeno.pixiegame.game;

import java.util.List;

/**
 * Casts wind on the objects caught in its area.
 */
public interface WindCaster {
    /**
     * Pushable supplies the radius and position used to pick the objects that are caught.
     */
    void applyWind(List<Pushable> objects);
}
