package app.engine;

/**
 * A sound effect: its raw resource, volume and play priority, and its SoundPool id once loaded
 */
public class Sound {

    private GameActivity context;
    private int resId;
    private float volume;
    /**
     * Stays 0 until setPoolId is called; the constructor never sets it.
     */
    private int poolId;
    private int priority;

    /**
     * Only stores the values; nothing is loaded here, so getPoolId gives 0 at first.
     */
    public Sound(int resId, float volume, int priority, GameActivity context) {
        this.resId = resId;
        this.volume = volume;
        this.priority = priority;
        this.context = context;
    }

    public GameActivity getContext() {
        return context;
    }

    /**
     * The pool id is stored as given, with no range check.
     */
    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public int getPoolId() {
        return poolId;
    }

    public int getPriority() {
        return priority;
    }

    public int getResId() {
        return resId;
    }

    public float getVolume() {
        return volume;
    }

}
