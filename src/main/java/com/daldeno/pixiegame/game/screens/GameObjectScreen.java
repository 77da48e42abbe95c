/*
 * Keeps a screen's list of game objects and defers each insertion and removal into pending lists,
 * so objects can be queued while the list is being iterated. A subclass calls applyPendingChanges
 * after its update loop, and that call removes, then adds, then re-sorts by renderLayer so lower
 * layers draw first. Changing the layer of an object already in the list only takes effect after
 * requestLayerUpdate marks the list dirty. Destroyed-object effects arrive through onEffect and
 * are queued for removal in the same way.
 */
package com.daldeno.pixiegame.game.screens;

import android.util.Log;

import app.engine.BaseScreen;
import app.engine.GameHost;

import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Orb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base class for all screens that are entirely based on GameObjects
 */
public abstract class GameObjectScreen extends BaseScreen implements EffectCallback {
    // objects cannot be immediately added/removed as long as they affect elements in the loop, so we put them here
    private List<GameObject> pendingAdds = new ArrayList<>();
    private List<GameObject> pendingRemovals = new ArrayList<>();
    /**
     * The list is ordered by renderLayer only after a call to applyPendingChanges.
     */
    protected List<GameObject> objects = new ArrayList<>();
    protected float elapsed = 0f;

    /**
     * Set by requestLayerUpdate, this forces one re-sort even when nothing is pending.
     */
    private boolean layerDirty = false;

    private Comparator<GameObject> layerComparator = new Comparator<GameObject>() {
        @Override
        public int compare(GameObject a, GameObject b) {
            // the lower the renderLayer the earlier it's drawn
            return a.renderLayer - b.renderLayer;
        }
    };

    /**
     * Collections.sort is stable, so objects on the same layer keep their insertion order.
     */
    private void sortObjects() {
        Collections.sort(this.objects, this.layerComparator);
    }

    public GameObjectScreen(GameHost game, String name) {
        super(game, name);
    }

    @Override
    public void onEffect(EffectBuilder effect) {
        switch (effect.name) {
            case "GAMEOBJECT_DESTROYED":
                // The destroyed object stays in the list until the next applyPendingChanges.
                this.scheduleRemoval(effect.owner);
                break;
        }
    }

    public void addObject(GameObject gameObject) {
        // Layer 100 is the default layer.
        this.addObjectAtLayer(gameObject, 100);
    }

    public void addObjectAtLayer(GameObject gameObject, int layer) {
        // The object is not in objects yet, so it is neither updated nor drawn until
        // applyPendingChanges runs.
        gameObject.renderLayer = layer;
        this.pendingAdds.add(gameObject);
    }

    @Override
    public void stop() {
        Log.d("[GameObjectScreen]", "destroy gamescreen");
    }

    protected void advanceTime(float delta) {
        this.elapsed += delta;
    }

    public void scheduleRemoval(GameObject gameObject) {
        this.pendingRemovals.add(gameObject);
    }

    /**
     * Only queued objects are checked, and a collidable Orb already in objects does not count.
     */
    public boolean hasBlockingObject() {
        for (GameObject go : this.pendingAdds) {
            if (go instanceof Orb) {
                if (((Orb) go).isCollidable()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void requestLayerUpdate() {
        Log.d("[GameObjectsScreen] ", "updateRenderLayer");
        this.layerDirty = true;
    }

    protected void applyPendingChanges() {
        if (this.pendingRemovals.size() > 0 || this.pendingAdds.size() > 0) {
            // Removals run before adds, so an object both queued for removal and added in the same
            // frame stays in the list.
            this.objects.removeAll(this.pendingRemovals);
            this.objects.addAll(this.pendingAdds);
            this.pendingRemovals.clear();
            this.pendingAdds.clear();
        } else if (this.layerDirty) {
            this.layerDirty = false;
        } else {
            return;
        }

        // A single sort covers both cases, whether objects were added or removed or the layers
        // were marked dirty.
        this.sortObjects();
    }
}
