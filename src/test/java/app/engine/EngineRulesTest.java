package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    @Test
    public void storageReplacesAFileAndReadsItsLinesJoined() {
        StorageManager storage = new StorageManager(RuntimeEnvironment.getApplication());
        assertEquals("", storage.readFile("missing"));
        storage.writeFile("save", "first");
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
        assertEquals("02:05", MathUtils.formatTime(125));
        assertEquals("00:59", MathUtils.formatTime(59));
    }

    @Test
    public void circleHitsRectInsideOrAcrossAnEdgeOnly() {
        RectF rect = new RectF(100, 100, 200, 200);
        assertTrue(MathUtils.circleHitsRect(new PointF(150, 150), 5, rect));
        assertTrue(MathUtils.circleHitsRect(new PointF(95, 150), 10, rect));
        assertFalse(MathUtils.circleHitsRect(new PointF(80, 150), 10, rect));
    }
}
