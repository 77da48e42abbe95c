package app.engine;

import android.view.MotionEvent;

/**
 * For fling and scroll, distanceX holds the detector's velocityX or distanceX. Only the starting
 * event is stored, in otherEvent. Events are kept as copies, since the framework recycles its own
 * after dispatch.
 */
public class GestureEvent {
    public MotionEvent event;
    public MotionEvent otherEvent;
    public GestureHandler.GestureType type;
    public float distanceX;

    public GestureEvent(GestureHandler.GestureType type, MotionEvent event) {
        this.type = type;
        this.event = MotionEvent.obtain(event);
    }

    public GestureEvent(GestureHandler.GestureType type, MotionEvent movedFrom, MotionEvent movedTo, float velocityX, float velocityY) {
        this.type = type;
        this.otherEvent = movedFrom == null ? null : MotionEvent.obtain(movedFrom);
        this.distanceX = velocityX;
    }
}
