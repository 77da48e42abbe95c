package app.engine;

/**
 * Callback carrying the stream id of a sound that ended.
 */
public interface SoundFinishedListener {
    void onSoundFinished(int streamId);
}
