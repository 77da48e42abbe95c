package com.daldeno.pixiegame.game;

import java.util.List;

/**
 * Receives the current list of objects each time the set of entities changes.
 */
public interface EntitiesCallback {
    void onEntitiesUpdated(List<Transformable> objects);
}
