/*
 * Turns raw touch input into a queue of GestureEvent records that game code reads and clears.
 * Every touch goes through onTouchEvent, which records UP itself and then passes the event to
 * Android's GestureDetector, whose callbacks append DOWN, SINGLE_TAP, SINGLE_TAP_CONFIRMED,
 * LONG_PRESS, FLING and SCROLL entries. The consumer reads the shared list through getGestures and
 * must call clear once it has handled them, or the list keeps growing. Double-tap and show-press
 * callbacks are only logged.
 */
package app.engine;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GestureHandler implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public enum GestureType {
        SINGLE_TAP,
        SINGLE_TAP_CONFIRMED, LONG_PRESS, UP, DOWN, FLING, SCROLL

    }

    GestureDetector detector;

    /**
     * Collections.synchronizedList makes single add and clear calls atomic, but iterating the
     * returned list still requires synchronizing on the list itself.
     */
    private List<GestureEvent> gestures = Collections.synchronizedList(new ArrayList<>());

    public GestureHandler(Context context) {
        // Instantiate the gesture detector with the
        // application context and an implementation of
        // GestureDetector.OnGestureListener
        detector = new GestureDetector(context,this);
    }

    /**
     * Drops every queued gesture; call after each batch is handled so the same events are not
     * processed twice.
     */
    public void clear() {
        gestures.clear();
    }

    /**
     * OnGestureListener has no release callback, so this is not called by the detector and is
     * invoked from onTouchEvent instead.
     */
    public boolean onUp(MotionEvent event) {
        Log.d("Gestures", "onUp: " + event.toString());
        gestures.add(new GestureEvent(GestureType.UP, event));
        return true;
    }

    /**
     * Returns the live, synchronized list, not a copy. Events keep adding to it until clear is
     * called.
     */
    public List<GestureEvent> getGestures() {
        return gestures;
    }

    /**
     * Entry point for every touch; pass each MotionEvent here, otherwise no gestures are recorded.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // UP is queued before the detector runs, so on a tap release UP comes before the
        // SINGLE_TAP recorded by onSingleTapUp from the same event.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            onUp(event);
        }
        return this.detector.onTouchEvent(event);
    }


    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Log.d("Gestures", "onDoubleTap: " + event.toString());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        Log.d("Gestures", "onDoubleTapEvent: " + event.toString());
        return true;
    }

    /**
     * Returning true reports the touch as handled, which the detector passes back from
     * onTouchEvent so the gesture continues.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        Log.d("Gestures", "onDown: " + event.toString());
        gestures.add(new GestureEvent(GestureType.DOWN, event));
        return true;
    }

    /**
     * The horizontal velocity is what ends up in the event's distanceX field; velocityY is not
     * kept.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        Log.d("Gestures", "onFling: " + event1.toString() + event2.toString());
        gestures.add(new GestureEvent(GestureType.FLING, event1, event2, velocityX, velocityY));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        Log.d("Gestures", "onLongPress: " + event.toString());
        gestures.add(new GestureEvent(GestureType.LONG_PRESS, event));
    }

    /**
     * distanceX here is the change since the previous scroll callback, not since the gesture
     * began, so consumers must add them up for a total drag.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Gestures", "onScroll: " + e1.toString() + e2.toString());
        gestures.add(new GestureEvent(GestureType.SCROLL, e1, e2, distanceX, distanceY));

        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        Log.d("Gestures", "onShowPress: " + event.toString());
    }

    /**
     * Fires only after the detector rules out a double tap, so it arrives later than SINGLE_TAP
     * for the same touch.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        Log.d("Gestures", "onSingleTapConfirmed: " + event.toString());

        gestures.add(new GestureEvent(GestureType.SINGLE_TAP_CONFIRMED, event));
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Log.d("Gestures", "onSingleTapUp: " + event.toString());
        gestures.add(new GestureEvent(GestureType.SINGLE_TAP, event));
        return true;
    }
}
