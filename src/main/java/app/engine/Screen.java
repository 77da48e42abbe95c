/*
 * Per-frame contract: update advances state by a time delta, render draws it.
 */
package app.engine;

public interface Screen {
    void update(float deltaTime);

    void render();
}
