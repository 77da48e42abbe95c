/*
 * Each test pins one engine rule under Robolectric, ranging from storage and math helpers to input
 * handling and the frame loop. The last test boots the whole game through GameDriver and needs the
 * screen shadow and native graphics configured on it.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;

import com.daldeno.pixiegame.game.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    @Test
    public void storageReplacesAFileAndReadsItsLinesJoined() {
        StorageManager storage = new StorageManager(RuntimeEnvironment.getApplication());
        // A missing file reads as an empty string rather than throwing.
        assertEquals("", storage.readFile("missing"));
        storage.writeFile("save", "first");
        // The second write replaces the first instead of appending. The line break is dropped on
        // read, so "a:1!" and "b:2" come back joined with nothing between them.
        storage.writeFile("save", "a:1!\nb:2");
        assertEquals("a:1!b:2", storage.readFile("save"));
    }

    @Test
    public void yesterdayIsTheCalendarDayBeforeToday() {
        long now = System.currentTimeMillis();
        // The device clock reads the real date, as the game's own timestamps do.
        SystemClock.setCurrentTimeMillis(now);
        assertTrue(MathUtils.isYesterday(now - DateUtils.DAY_IN_MILLIS));
        assertFalse(MathUtils.isYesterday(now));
        assertFalse(MathUtils.isYesterday(now - 2 * DateUtils.DAY_IN_MILLIS));
    }

    @Test
    public void timeIsShownAsMinutesAndSeconds() {
        // 125 seconds is 2 minutes and 5 seconds, each padded to two digits.
        assertEquals("02:05", MathUtils.formatTime(125));
        assertEquals("00:59", MathUtils.formatTime(59));
    }

    @Test
    public void circleHitsRectInsideOrAcrossAnEdgeOnly() {
        RectF rect = new RectF(100, 100, 200, 200);
        assertTrue(MathUtils.circleHitsRect(new PointF(150, 150), 5, rect));
        // A centre 5 left of the edge with radius 10 reaches 5 into the rect. At 20 left, the next
        // case falls 10 short.
        assertTrue(MathUtils.circleHitsRect(new PointF(95, 150), 10, rect));
        assertFalse(MathUtils.circleHitsRect(new PointF(80, 150), 10, rect));
    }

    @Test
    public void segmentLeavingACircleMeetsItWhereItCrossesTheEdge() {
        // The segment starts at the centre, so only the forward crossing at centre plus radius,
        // (150, 100), counts.
        List<PointF> points = MathUtils.lineCircleIntersections(new PointF(100, 100), new PointF(200, 100), new PointF(100, 100), 50);
        assertEquals(1, points.size());
        assertEquals(150f, points.get(0).x, 0.01f);
        assertEquals(100f, points.get(0).y, 0.01f);
        // A beam that leaves a reflector from the point where it bounced does not meet it again.
        assertTrue(MathUtils.lineCircleIntersections(new PointF(150, 100), new PointF(250, 100), new PointF(100, 100), 50).isEmpty());
    }

    @Test
    public void aGestureKeepsItsPointAfterTheFrameworkRecyclesTheTouch() {
        GestureHandler input = new GestureHandler(RuntimeEnvironment.getApplication());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
        input.onTouchEvent(down);
        down.recycle();
        // The next touch is taken from the framework's pool of recycled events.
        MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 500, 600, 0);
        GestureEvent gesture = input.getGestures().get(0);
        assertEquals(GestureHandler.GestureType.DOWN, gesture.type);
        // These must still read 100, 200 after the pooled event has been reused for 500, 600.
        assertEquals(100f, gesture.event.getX(), 0.01f);
        assertEquals(200f, gesture.event.getY(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchThatLandsWhileAFrameHandlesItsGesturesIsHandledInTheNext() throws Exception {
        GameDriver game = new GameDriver(null, null);
        // Waits for the menu screen first, so the game's view exists before the test swaps in its
        // own screen.
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        GameView view = game.activity.renderView;
        view.pause();
        List<GestureHandler.GestureType> handled = new ArrayList<>();
        view.setScreen(new BaseScreen(game.activity, "frames") {
            int frames;

            @Override
            public void handleEvents(List<GestureEvent> gestureEvents) {
                for (GestureEvent gesture : gestureEvents) {
                    handled.add(gesture.type);
                }
                if (frames == 0) {
                    // On the first frame a DOWN arrives while gestures are being handled. It must
                    // not join the list being iterated and should appear in the next frame.
                    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                }
            }

            @Override
            public void update(float deltaTime) {
                // Runs exactly two frames: frames becomes 1 with running true, then 2 with running
                // false, which ends run.
                view.running = ++frames < 2;
            }

            @Override
            public void render() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }
        });
        view.running = true;
        view.run();
        // Exactly one DOWN is recorded: it is handled in the second frame, neither lost nor
        // handled twice.
        assertEquals(List.of(GestureHandler.GestureType.DOWN), handled);
    }
}
