package app.engine;

import java.util.List;

/**
 * A screen with a display name. It must handle the Back button, the lifecycle calls stop, pause and
 * resume, and the gesture list for each frame.
 */
public abstract class BaseScreen implements Screen {
    private String name = "";
    protected final GameHost game;

    public BaseScreen(GameHost game, String name) {
        this.game = game;
        this.name = name;
    }

    public abstract void onBackPressed();

    @Override
    public abstract void update(float deltaTime);

    /**
     * Receives the gestures collected since the last clear.
     */
    public abstract void handleEvents(List<GestureEvent> gestureEvents);

    public abstract void stop();

    public String getName() {return name;}

    @Override
    public abstract void render();

    public abstract void pause();

    public abstract void resume();

}
