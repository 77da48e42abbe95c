/*
 * Helpers for 2D geometry, angles, random integers and time text. The collision tests build on one
 * another: circleHitsRect and circleHitsTriangle first ask isInsideTriangle whether the circle's
 * center lies in the shape, then run lineCircleIntersections on each edge, which filters its roots
 * through isPointOnSegment. circleHitsRect overwrites the shared corner points on every call.
 * seededRandomInt reseeds a single shared generator before each draw, so its seed of 0 from the
 * static block never affects a result.
 */
package app.engine;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MathUtils {

    private static Random seededRandom;
    private static Random random;
    /**
     * Scratch corners that circleHitsRect overwrites on each call, so a rectangle test creates no
     * new points.
     */
    private static PointF topLeft;
    private static PointF topRight;
    private static PointF bottomRight;
    private static PointF bottomLeft;

    static {
        seededRandom = new Random(0);
        random = new Random();

        topLeft = new PointF(0, 0);
        topRight = new PointF(0, 0);
        bottomRight = new PointF(0, 0);
        bottomLeft = new PointF(0, 0);
    }

    public static double angleBetween(PointF from, PointF to) {
        return Math.atan2(to.y - from.y, to.x - from.x);
    }

    /**
     * Java's % keeps the sign of the dividend, so -30 stays -30 and then becomes 330, while 720
     * becomes 0; the result lies in [0, 360).
     */
    public static float normalizeAngle(float angle) {
        float theta = angle % 360F;
        return theta < 0F ? theta + 360F : theta;
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    // y = ax + b
    public static float interpolateLineY(PointF pointA, PointF pointB, float xIn) {
        // Slope from the two points, then intercept b = yA - a·xA: for A(0,1) and B(2,5) the slope
        // is 2 and b is 1, so x = 3 gives 7. Points with equal x divide by zero.
        float a = (pointB.y - pointA.y) / (pointB.x - pointA.x);
        return a * xIn + (pointA.y - a * pointA.x);
    }

    /**
     * Both bounds are inclusive: nextInt(max + 1 - min) yields 0..max-min, so randomInt(0, 100)
     * can return any of 101 values.
     */
    public static int randomInt(int min, int max) {
        return random.nextInt(max + 1 - min) + min;
    }

    public static int seededRandomInt(int min, int max, float seed) {
        // The seed is scaled and truncated to a long, so the same seed and bounds always give the
        // same value; a seed of 0.5 becomes 50,000,000.
        seededRandom.setSeed((long) (100000000 * seed));
        return seededRandom.nextInt(max + 1 - min) + min;
    }

    public static PointF lineIntersection(float Ax, float Ay,
                                          float Bx, float By,
                                          float Cx, float Cy,
                                          float Dx, float Dy) {

        float cdY = Dy - Cy;
        float abX = Bx - Ax;
        float cdX = Dx - Cx;
        float abY = By - Ay;

        // A zero determinant means parallel or collinear lines, and overlapping collinear segments
        // also return null.
        double determinant = cdY * abX - cdX * abY;

        if (determinant == 0.0) {
            // The lines are parallel.
            return null;
        } else {

            float acY = Ay - Cy;
            float acX = Ax - Cx;

            // t is the position along AB and u along CD, from 0 at the start to 1 at the end.
            // Requiring both in [0, 1] keeps the hit on the segments. Example: A(0,0) B(2,2),
            // C(0,2) D(2,0) give determinant -8, t = 0.5 and the point (1,1).
            double t = (cdX * acY - cdY * acX) / determinant;
            double u = (acY * abX - acX * abY) / determinant;

            if (0 <= t && t <= 1 && 0 <= u && u <= 1) {
                return new PointF((float) (Ax + abX * t), (float) (Ay + t * abY));
            } else {
                return null;
            }
        }
    }

    public static PointF projectPoint(PointF point, float distance, double angle) {

        PointF projected = new PointF(0, 0);
        projected.x = (float) (point.x + (distance * Math.cos(angle)));
        projected.y = (float) (point.y + (distance * Math.sin(angle)));
        return projected;
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    public static String formatTime(int seconds) {
        return String.format(
                Locale.US,
                "%02d:%02d",
                TimeUnit.SECONDS.toMinutes(seconds),
                seconds - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
    }

    public static List<PointF> lineCircleIntersections(PointF segmentStart,
                                                       PointF segmentEnd,
                                                       PointF circleCenter,
                                                       double circleRadius) {

        if (circleCenter == null) {
            return Collections.emptyList();
        }

        double dx = segmentEnd.x - segmentStart.x;
        double dy = segmentEnd.y - segmentStart.y;
        double cx = circleCenter.x - segmentStart.x;
        double cy = circleCenter.y - segmentStart.y;

        // Solves |start + s·d − center|² = r² with d the segment vector. Dividing by a = |d|²
        // leaves s² − 2·pBy2·s + q = 0, whose roots are pBy2 ± √discriminant.
        double a = dx * dx + dy * dy;
        double pBy2 = (dx * cx + dy * cy) / a;
        double q = (cx * cx + cy * cy - circleRadius * circleRadius) / a;

        double discriminant = pBy2 * pBy2 - q;

        if (discriminant < 0) {
            return Collections.emptyList();
        }

        double sqrt = Math.sqrt(discriminant);

        // t1 and t2 are the negated roots, which is why the points below subtract t·d, so
        // intersection1 is the root nearer the start. Example: segment (0,0)-(10,0), center (5,0),
        // radius 2 gives points at x = 3 and x = 7.
        double t1 = -pBy2 + sqrt;
        double t2 = -pBy2 - sqrt;

        PointF intersection1 = new PointF(
                (float) (segmentStart.x - t1 * dx),
                (float) (segmentStart.y - t1 * dy));

        if (discriminant == 0) {
            if (isPointOnSegment(segmentStart, segmentEnd, intersection1))
                return Collections.singletonList(intersection1);
            else
                return Collections.emptyList();
        }

        PointF intersection2 = new PointF(
                (float) (segmentStart.x - t2 * dx),
                (float) (segmentStart.y - t2 * dy));

        // When the first root is off the segment, the second one alone may lie on it: the segment
        // starts inside the circle. One that starts on the edge and leaves does not meet it again.
        if (isPointOnSegment(segmentStart, segmentEnd, intersection1)) {
            if (!isPointOnSegment(segmentStart, segmentEnd, intersection2)) {
                return Collections.singletonList(intersection1);
            } else {
                return Arrays.asList(intersection1, intersection2);
            }
        } else if (isPointOnSegment(segmentStart, segmentEnd, intersection2) && distance(segmentStart, intersection2) >= 1) {
            return Collections.singletonList(intersection2);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * True when the center is inside the triangle or any of the three edges crosses the circle.
     */
    public static boolean circleHitsTriangle(PointF circleCenter, float circleRadius, PointF triangleVertex1, PointF V2, PointF V3) {

        // If triangle contains the circle
        if (isInsideTriangle(circleCenter, triangleVertex1, V2, V3))
            return true;

        // If any line intersects with the circle
        if (lineCircleIntersections(triangleVertex1, V2, circleCenter, circleRadius).size() > 0 ||
                lineCircleIntersections(V2, V3, circleCenter, circleRadius).size() > 0 ||
                lineCircleIntersections(V3, triangleVertex1, circleCenter, circleRadius).size() > 0) {
            return true;
        }

        return false;
    }

    public static boolean circleHitsRect(PointF circleCenter, float circleRadius, RectF rectangle) {

        topLeft.set(rectangle.left, rectangle.top);
        topRight.set(rectangle.right, rectangle.top);
        bottomRight.set(rectangle.right, rectangle.bottom);
        bottomLeft.set(rectangle.left, rectangle.bottom);

        // The rectangle is tested as two triangles split along the top-left to bottom-right
        // diagonal.
        if (isInsideTriangle(circleCenter, topLeft, topRight, bottomRight) ||
                isInsideTriangle(circleCenter, topLeft, bottomRight, bottomLeft)) {
            return true;
        }

        if (lineCircleIntersections(topLeft, topRight, circleCenter, circleRadius).size() > 0 ||
                lineCircleIntersections(topRight, bottomRight, circleCenter, circleRadius).size() > 0 ||
                lineCircleIntersections(bottomRight, bottomLeft, circleCenter, circleRadius).size() > 0 ||
                lineCircleIntersections(bottomLeft, topLeft, circleCenter, circleRadius).size() > 0) {
            return true;
        }

        return false;
    }

    private static boolean isPointOnSegment(PointF segmentStart, PointF segmentEnd, PointF testPoint) {
        // A point on the segment makes start→point→end as long as start→end. Each length is
        // truncated to an int and a gap of 0 or 1 passes: for (0,0)-(10,0) and (3,0.5), the sum
        // 10.06 truncates to 10 and the point counts as on the segment.
        int totalDistance = Math.abs((int) (distance(segmentStart, testPoint) + distance(testPoint, segmentEnd)) - (int) distance(segmentStart, segmentEnd));

        // Because floats decimal precision can cut off a full integer point
        return totalDistance == 0 || totalDistance == 1;
    }

    public static float distance(PointF pointA, PointF pointB) {
        return (float) Math.sqrt(Math.pow((pointA.x - pointB.x), 2) + Math.pow((pointA.y - pointB.y), 2));
    }

    private static float crossProduct(PointF testPoint, PointF V2, PointF V3) {
        return (testPoint.x - V3.x) * (V2.y - V3.y) - (V2.x - V3.x) * (testPoint.y - V3.y);
    }

    private static boolean isInsideTriangle(PointF testPoint, PointF V1, PointF V2, PointF V3) {
        Boolean b1, b2, b3;

        // The point is inside when it lies on the same side of all three edges, whichever way the
        // vertices wind.
        b1 = crossProduct(testPoint, V1, V2) < 0;
        b2 = crossProduct(testPoint, V2, V3) < 0;
        b3 = crossProduct(testPoint, V3, V1) < 0;

        return ((b1 == b2) && (b2 == b3));
    }

    public static float toPercent(float n) {
        return n * 100;
    }

    public static float fromPercent(float n) {
        return n / 100;
    }

    public static boolean isYesterday(Long date) {
        // The time falls yesterday exactly when the same moment one day later falls today.
        return DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS);
    }
}
