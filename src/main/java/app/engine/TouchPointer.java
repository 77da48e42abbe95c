package app.engine;

/**
 * A pointer (finger/mouse/etc) and its state
 */
public class TouchPointer {

    private GameActivity type;
    private int id;
    private float scale;
    private int state;
    private int count;

    public TouchPointer(int id, float scale, int count, GameActivity type) {
        this.id = id;
        this.scale = scale;
        this.count = count;
        this.type = type;
    }

    public GameActivity getType() {
        return type;
    }

    /**
     * The state is stored as given, with no range check.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public float getScale() {
        return scale;
    }

}
