/*
 * Plays short effects through a SoundPool and looping music through a single MediaPlayer. Effects
 * must be registered with loadSound or preloadSound, which store a pool id on the Sound. The pool
 * is created only in release(), so release() must run before any load. update() runs once per
 * frame: it clears the record that playSound uses to skip a sound repeated within one frame, then
 * starts at most one queued delayed sound.
 */
package app.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundManager {

    public static int maxStreams = 10;
    public static int maxRepeats = 5;
    public static int defaultPriority = 2;

    public static boolean musicActive = true;
    public static boolean soundsEnabled = true;

    private static SoundPool soundPool;

    private static MediaPlayer musicPlayer;

    private static int currentMusicResId = -1;
    private static int musicPosition;

    /**
     * Pool ids started in the current frame, with -1 marking a free slot. Until update first runs,
     * the array holds Java's default zeros, so no slot is free.
     */
    private static int[] playingIds = new int[maxStreams];

    /**
     * Sounds from loadSound are unloaded by unloadSounds, while preloaded ones stay registered
     * until release.
     */
    private static ArrayList<Sound> loadedSounds = new ArrayList<>();
    private static ArrayList<Sound> preloadedSounds = new ArrayList<>();
    private static ArrayList<Sound> delayedSounds = new ArrayList<>();

    private static float elapsedTime;
    private static float nextDelay;

    static {
        elapsedTime = 0F;
        nextDelay = 0F;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void createSoundPoolModern() {

        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Both pools use a fixed limit of 10 streams, set apart from maxStreams.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrib)
                .setMaxStreams(10)
                .build();
    }

    private static void createSoundPoolLegacy() {
        //noinspection deprecation
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    private static void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolModern();
        } else {
            createSoundPoolLegacy();
        }
    }

    private static void checkPoolSize() {
        // More than 30 registered sounds across both lists only logs a warning; loading still goes
        // ahead.
        if (loadedSounds.size() + preloadedSounds.size() > 30) {
            Log.d("[Sounds] ", "----------------------------------------");
            Log.d("[Sounds] ", "WARNING: MAXIMUM SOUNDPOOL SIZE BEREIKT");
            Log.d("[Sounds] ", "LAAD MINDER GELUIDJES IN PER SOUND GROUP");
            Log.d("[Sounds] ", "TOTAAL: " + (loadedSounds.size() + preloadedSounds.size()));
            Log.d("[Sounds] ", "----------------------------------------");
        }
    }

    public static void preloadSound(Sound sound) {

        preloadedSounds.add(sound);

        // The pool id returned by load() is stored back on the sound via setPoolId, and every later
        // play, skip check and unload keys on that value.
        int poolId = soundPool.load(sound.getContext(), sound.getResId(), 1);
        sound.setPoolId(poolId);

        checkPoolSize();
    }

    public static void loadSound(Sound sound) {

        loadedSounds.add(sound);

        int poolId = soundPool.load(sound.getContext(), sound.getResId(), 1);
        sound.setPoolId(poolId);

        checkPoolSize();
    }

    public static int playSoundOnce(Sound sound) {
        return playSound(sound, 1F, false);
    }

    public static int playSoundWithFlag(Sound sound, Boolean delayed) {
        return playSound(sound, 1F, delayed);
    }

    /**
     * A slot holding this pool id means it already played this frame, and the first free slot is
     * claimed for it. When no slot is free the sound plays and is not recorded.
     */
    private static boolean wasPlayedThisFrame(Sound sound) {
        for (int i = 0; i < playingIds.length; i++) {
            if (playingIds[i] == sound.getPoolId()) {
                Log.d("[Sounds] ", "Skip sound: " + sound.getPoolId());
                return true;
            }

            if (playingIds[i] == -1) {
                playingIds[i] = sound.getPoolId();
                return false;
            }
        }
        return false;
    }

    public static void playSoundRandomRate(Sound sound, float minRate, float maxRate) {
        // The rate is uniform from minRate up to, but not including, maxRate.
        float rate = (float) Math.random() * (maxRate - minRate) + minRate;
        Log.d("[Sounds] ", "sound: " + sound.getResId() + " random rate: " + rate);
        playSound(sound, rate, false);
    }

    public static int playSound(Sound sound, float rate, boolean delayed) {

        if (!soundsEnabled)
            return -1;

        // The timer is zeroed so the next update plays the head of the queue at once.
        if (delayed) {
            delayedSounds.add(sound);
            elapsedTime = 0F;
            nextDelay = 0F;
            return -1;
        }

        if (wasPlayedThisFrame(sound)) {
            return -1;
        }

        Log.d("[Sounds] ", "playSound: " + sound.getPoolId());

        boolean isLoaded = false;

        // Registration is matched by resource id. A miss only logs a warning, and the play below
        // still runs with whatever pool id the sound carries.
        for (int i = 0; i < loadedSounds.size(); i++) {
            if (loadedSounds.get(i).getResId() == sound.getResId()) {
                isLoaded = true;
                break;
            }
        }
        if (!isLoaded) {
            for (int i = 0; i < preloadedSounds.size(); i++) {
                if (preloadedSounds.get(i).getResId() == sound.getResId()) {
                    isLoaded = true;
                    break;
                }
            }
        }
        if (!isLoaded) {
            Log.d("[Sounds] ", "---------------------------------------");
            Log.d("[Sounds] ", "CONFIGURATIEFOUT: GELUID NIET INGELADEN");
            Log.d("[Sounds] ", "RESOURCE: " + sound.getResId());
            Log.d("[Sounds] ", "VOEG HET GELUID TOE AAN DE JUISTE");
            Log.d("[Sounds] ", "SOUND GROUP IN SOUNDMANAGER");
            Log.d("[Sounds] ", "---------------------------------------");
        }

        // The sound's priority is passed as the stream priority. Loop is 0, so it plays once. The
        // return value is the stream id, or 0 if the pool could not start it.
        return soundPool.play(
                sound.getPoolId(),
                sound.getVolume(),
                sound.getVolume(),
                sound.getPriority(),   /* priority */
                0,                  /* loop */
                rate                /* rate */
        );
    }

    public static void stopSound(int streamId) {
        // playSound returns -1 when it skipped or queued a sound, so passing that result straight
        // in does nothing.
        if (streamId > -1) {
            soundPool.stop(streamId);
        }
    }

    public static void pauseAllSounds() {
        if (soundPool != null)
            soundPool.autoPause();
    }

    public static void resumeAllSounds() {
        if (soundPool != null)
            soundPool.autoResume();
    }

    /**
     * Tears down the pool and forgets all registrations and queued sounds, then builds a fresh
     * pool. Sounds must be loaded again afterwards.
     */
    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        SoundManager.loadedSounds.clear();
        SoundManager.preloadedSounds.clear();
        SoundManager.delayedSounds.clear();

        createSoundPool();
    }

    public static void unloadSounds() {
        for (int i = 0; i < loadedSounds.size(); i++) {
            soundPool.unload(loadedSounds.get(i).getPoolId());
        }
        loadedSounds.clear();
    }

    public static boolean isMusicPlaying() {
        return musicPlayer != null && musicPlayer.isPlaying();
    }

    public static boolean isCurrentMusic(int resId) {
        return currentMusicResId == resId;
    }

    /**
     * A previous player is stopped and released. The new one starts only while music is on;
     * otherwise enableMusic starts it later.
     */
    private static void startMusic(int resId, Context context) {

        stopMusic();

        musicPlayer = MediaPlayer.create(context, resId);
        musicPlayer.setLooping(true);
        if (musicActive)
            musicPlayer.start();

        currentMusicResId = resId;
    }

    public static void playMusic(int resId, Context context) {

        // Asking for the track that is already playing does nothing. A paused track with the same
        // id is recreated and starts from the beginning.
        if (isMusicPlaying()) {
            if (currentMusicResId == resId)
                return;

            stopMusic();
        }

        startMusic(resId, context);
    }

    public static void pauseMusic() {
        if (isMusicPlaying()) {
            musicPlayer.pause();
            // The position is saved so resumeMusic can seek back to it. A player that is not
            // playing keeps its earlier saved position.
            musicPosition = musicPlayer.getCurrentPosition();
        }
    }

    public static void resumeMusic() {
        // Seeks back to the paused position and plays on, only while music is on.
        if (musicPlayer != null && !musicPlayer.isPlaying() && musicActive) {
            musicPlayer.seekTo(musicPosition);
            musicPlayer.start();
        }
    }

    public static void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public static void disableMusic() {
        // The flag is cleared before pausing, so neither resumeMusic nor startMusic starts
        // playback until enableMusic sets it again.
        musicActive = false;
        pauseMusic();
    }

    public static void enableMusic() {
        musicActive = true;
        resumeMusic();
    }

    public static void disableSounds() {
        soundsEnabled = false;
    }

    public static void enableSounds() {
        soundsEnabled = true;
    }

    public static void update(Float delta) {
        // The record is cleared first so every sound can play once this frame, including the
        // queued one started below.
        Arrays.fill(playingIds, -1);

        elapsedTime += delta;
        // At most one delayed sound starts per call, and each start sets a new random gap of 0 to
        // 0.1 in delta's units. With a gap of 0.05 and a delta of 0.016, the next queued sound
        // waits four calls.
        if (elapsedTime >= nextDelay) {
            if (delayedSounds.size() > 0) {
                elapsedTime = 0;
                nextDelay = MathUtils.randomInt(0, 100) / 1000F;
                playSoundOnce(delayedSounds.get(0));

                delayedSounds.remove(0);
            }
        }
    }

}
