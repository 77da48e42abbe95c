package com.daldeno.pixiegame.game;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import app.engine.MathUtils;

import com.daldeno.pixiegame.game.effects.Beam;
import com.daldeno.pixiegame.game.effects.Explosion;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Orb;
import com.daldeno.pixiegame.game.effects.MovingObject;
import com.daldeno.pixiegame.game.effects.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses static state throughout, so it is single-threaded and not reentrant; lastTrace is one
 * shared object that each trace overwrites.
 */
public class BeamManager {
    private static final String TAG = "[WeaponManager] ";
    private static BeamTrace lastTrace = new BeamTrace(null, 0.0, null);

    private static double angle;
    private static Reflector reflector;
    private static Orb lastHitTarget;

    /**
     * Each orb is damaged once per segment but may get an explosion at each point. A Reflector
     * is skipped where it reflects the beam (reflectsAt). Returns the running hit total.
     */
    private static int drawBeam(ArrayList<Hit> source, Player player, PointF startPoint, PointF endPoint, Double beamAngle, int currentHitCount) {
        List<Orb> allHits = new ArrayList<>();
        List<Hit> particleHits = new ArrayList<>();

        // Limit the number of shots against overlapping and triple hits
        for (int i = 0; i < source.size(); i++) {
            Hit h = source.get(i);
            GameObject t = h.target;
            if (t instanceof Orb) {
                lastHitTarget = (Orb) t;
                if (!lastHitTarget.isDead() && lastHitTarget.isHittable()) {
                    if (!(lastHitTarget instanceof Reflector) || !((Reflector) lastHitTarget).reflectsAt(h.point)) {
                        if (allHits.indexOf(lastHitTarget) == -1) {
                            allHits.add(lastHitTarget);
                            lastHitTarget.onHit(1, 1, player, h.point);
                        }

                        particleHits.add(h);
                    }
                }
            }
            // The hit count is checked after every hit; once it reaches the limit the beam is cut
            // at the current point.
            if (allHits.size() + currentHitCount >= UpgradeManager.MAX_HITS_PER_SHOT) {
                // We've hit enough targets. End the shot at this point.
                endPoint = h.point;
                break;
            }
        }

        Log.d(TAG, "DRAW beam: " + startPoint + " end: " + endPoint + " angle: " + Math.toDegrees(beamAngle));
        Easing.addBeam(startPoint, endPoint, (float) Math.toDegrees(beamAngle), player, Beam.BeamType.BEAM1);

        for (int i = 0; i < particleHits.size(); i++) {
            Hit h = particleHits.get(i);
            Easing.addExplosion(h.point.x, h.point.y, (Orb) h.target, Explosion.ExplosionType.SMALL_COLOR_EXPLOSION);
        }

        return allHits.size() + currentHitCount;
    }

    /**
     * Priority order is a reflector first, then the top wall, then the bottom wall. The side
     * walls are never tested, so the returned position can be null.
     */
    private static BeamTrace traceReflection(PointF startPoint, PointF endPoint, List<GameObject> targets, double initialAngle) {
        angle = initialAngle;

        PointF secondaryPoint = null;

        // Does the beam hit a reflector?
        PointF pointOnRect = null;
        reflector = null;
        ArrayList<Hit> reflectorHits = collectHits(startPoint, endPoint, targets, true, true);
        if (reflectorHits.size() > 0) {
            Hit h = reflectorHits.get(0);
            secondaryPoint = h.point;
            reflector = (Reflector) h.target;

            // Only calculate a new angle if startPoint differs from the hit point
            if ((int) startPoint.x != (int) secondaryPoint.x || (int) startPoint.y != (int)secondaryPoint.y) {
                // Use center position to calculate angle
                angle = MathUtils.angleBetween(reflector.getPosition(), secondaryPoint);
            }
        }

        // miss the reflector?
        // Does it hit a wall?
        if (secondaryPoint == null) {
            // Reflect from the TOP wall, unless the beam starts on it
            if ((int) startPoint.y != 0) {
                pointOnRect = MathUtils.lineIntersection(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                        0f, 0f,
                        1920f, 0f);
                // Angle is negated even when the line does not reach the wall, which leaves
                // pointOnRect null and lets the bottom-wall test run.
                angle = -initialAngle;
            }
        }

        if (secondaryPoint == null && pointOnRect == null) {
            // Reflect from the BOTTOM wall, unless the beam starts on it
            if ((int) startPoint.y != 1080) {
                pointOnRect = MathUtils.lineIntersection(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                        0f, 1080f,
                        1920f, 1080f);
                angle = -initialAngle;
            }
        }

        PointF point = secondaryPoint != null ? secondaryPoint : pointOnRect;

        // Store the hit point, the new angle and the reflecting target
        lastTrace.set(point, angle, reflector);

        return lastTrace;
    }

    private static ArrayList<Intersection> collectIntersections(PointF startPoint, PointF endPoint, List<GameObject> source) {
        // Create a collection of all hits
        ArrayList<Intersection> intersections = new ArrayList<>();

        for (GameObject gObj : source) {
            if (gObj instanceof Orb) {
                lastHitTarget = (Orb) gObj;
                List<PointF> points = MathUtils.lineCircleIntersections(startPoint, endPoint, lastHitTarget.getHitPosition(), lastHitTarget.getRadius());

                if (points.size() > 0) {
                    intersections.add(new Intersection(lastHitTarget, points));
                }
            }
        }

        return intersections;
    }

    private static ArrayList<Hit> collectHits(PointF startPoint, PointF endPoint, List<GameObject> source, boolean ignorePlayer, boolean reflectorsOnly) {
        // Create a collection of all hits
        ArrayList<Hit> hits = new ArrayList<>();

        for (GameObject gObj : source) {
            // Player exclusion applies only when ignorePlayer is set. In reflectors-only mode a
            // target counts only if it reflects at its first point (reflectsAt) and it is alive and
            // hittable.
            if (gObj instanceof Orb && (!reflectorsOnly || gObj instanceof Reflector)&& (!ignorePlayer || !(gObj instanceof Player))) {
                lastHitTarget = (Orb) gObj;
                List<PointF> points = MathUtils.lineCircleIntersections(startPoint, endPoint, lastHitTarget.getHitPosition(), lastHitTarget.getRadius());
                // Add hit for every point
                if (!reflectorsOnly || (points.size() > 0 && ((Reflector)gObj).reflectsAt(points.get(0)) && !lastHitTarget.isDead() && lastHitTarget.isHittable())) {
                    for (int i = 0; i < points.size(); i++) {
                        hits.add(new Hit(lastHitTarget, points.get(i), MathUtils.distance(startPoint, points.get(i))));
                    }
                }
            }
        }

        // Sort by distance
        Collections.sort(hits, new Comparator<Hit>() {
            @Override
            public int compare(Hit a, Hit b) {
                if (a.distance > b.distance) return 1;
                if (a.distance < b.distance) return -1;
                return 0;
            }
        });

        return hits;
    }

    /**
     * Decrements first, so a limit of 3 yields 2 further segments after the initial shot.
     */
    private static void reflectBeam(PointF startPoint, double beamAngle, Player player, List<GameObject> allTargets, int totalHits, int maxRicochets) {
        maxRicochets--;

        if (maxRicochets <= 0)
            return;

        PointF endpoint = MathUtils.projectPoint(startPoint, 2500, beamAngle);
        BeamTrace entry = traceReflection(startPoint, endpoint, allTargets, beamAngle);
        PointF foundPointOfCollision = entry.position != null ? entry.position : endpoint;

        ArrayList<Hit> segmentHits = collectHits(startPoint, foundPointOfCollision, allTargets, true, false);
        int hitCount = drawBeam(segmentHits, player, startPoint, foundPointOfCollision, beamAngle, totalHits);

        Log.d(TAG, "maxReflects: " + maxRicochets + " total hit: " + totalHits);

        if (hitCount < UpgradeManager.MAX_HITS_PER_SHOT) {
            // Tell the reflecting target where it reflected the beam
            if (entry.target != null) {
                entry.target.onReflect(entry.position, 1);
            }

            // The new angle is carried in BeamTrace's angle field.
            reflectBeam(foundPointOfCollision, entry.angle, player, allTargets, hitCount, maxRicochets);
        }
    }

    public static void fireGreenOrbBeam(PointF startPoint, Float angle, Orb green, Player player) {
        // Stops 90 units short of the player's position.
        float distance = MathUtils.distance(startPoint, player.getHitPosition()) - 90;
        double beamAngle = Math.toRadians(angle);
        PointF p = MathUtils.projectPoint(startPoint, distance, beamAngle);

        Easing.addBeam(startPoint, p, angle, green, Beam.BeamType.BEAM_GREENORB_TO_PLAYER);

        ArrayList<Intersection> intersections = collectIntersections(startPoint, p, Collections.singletonList(player));
        damageIntersections(intersections, player, green);
    }

    public static void shootBeam(Player player, float toX, float toY, List<GameObject> allTargets) {
        Log.d("[WeaponManager]", "shoot beam: " + toX + " " + toY);

        PointF startPoint = player.getPosition();
        Double beamAngle = MathUtils.angleBetween(startPoint, new PointF(toX, toY));
        player.setAimAngle((float)Math.toDegrees(beamAngle));

        PointF endPoint = MathUtils.projectPoint(startPoint, 2500, beamAngle);
        // This moves the start 110 units along the aim direction: 2500 - 2390.
        startPoint = MathUtils.projectPoint(endPoint, -2390f, beamAngle);

        BeamTrace entry = traceReflection(startPoint, endPoint, allTargets, beamAngle);

        // End the beam at the reflection point, if any
        PointF foundPointOfCollision = entry.position != null ? entry.position : endPoint;

        // Collect all targets along the beam
        ArrayList<Hit> source = collectHits(startPoint, foundPointOfCollision, allTargets, true, false);

        int hitCount = drawBeam(source, player, startPoint, foundPointOfCollision, beamAngle, 0);

        if (hitCount < UpgradeManager.MAX_HITS_PER_SHOT) {
            Log.d(TAG, "shoot reflected beam. new angle: " + beamAngle);

            // Tell the reflecting target where it reflected the beam
            if (entry.target != null) {
                entry.target.onReflect(entry.position, 1);
            }

            // The ricochets overwrite the shared trace, so its new angle is kept for the split shot.
            double reflectedAngle = entry.angle;
            reflectBeam(foundPointOfCollision, reflectedAngle, player, allTargets, hitCount, UpgradeManager.getMaxRicochets());

            // Split shot: random chance to fire a second reflected beam
            if (GameConfig.debugSplitShot || UpgradeManager.isSplitShotActive() && MathUtils.randomInt(1, 7) <= 2) {
                // Offset the angle by 0.2 radians to spread the beams
                reflectBeam(foundPointOfCollision, reflectedAngle > 0 ? reflectedAngle + 0.2 : reflectedAngle - 0.2, player, allTargets, hitCount, UpgradeManager.getMaxRicochets());
            }
        }
    }

    private static void damageIntersections(ArrayList<Intersection> intersections, Player player, Orb source) {

        Log.d("[weaponmanager]", "intersections: " + intersections.size());
        for (int i = 0; i < intersections.size(); i++) {
            Intersection intersection = intersections.get(i);
            for (int p = 0; p < intersection.points.size(); p++) {
                PointF point = intersection.points.get(p);
                Easing.addExplosion(point.x, point.y, (MovingObject) intersection.target, Explosion.ExplosionType.SMALL_COLOR_EXPLOSION);
            }

            // Damage the player
            player.onHit(1, 2, source, null);
        }
    }

    public static void damageInArea(List<GameObject> alive, RectF area) {
        for (int i = 0; i < alive.size(); i++) {
            if (alive.get(i) instanceof Orb) {
                lastHitTarget = (Orb)alive.get(i);
                if (!lastHitTarget.isDead() && lastHitTarget.isHittable()) {
                    if (MathUtils.circleHitsRect(lastHitTarget.getPosition(), lastHitTarget.getRadius(), area)) {
                        lastHitTarget.onHit(100,5, null, null);
                        Easing.addExplosion(lastHitTarget.getPosition().x, lastHitTarget.getPosition().y, lastHitTarget, Explosion.ExplosionType.SMALL_COLOR_EXPLOSION);
                    }
                }
            }
        }
    }

    private static PointF playerPosition, aimPoint, playerAnchor;

    /**
     * Resets the aim before reading the tip position, so the hit triangle is built at angle 0.
     */
    public static void damageNearPlayer(List<GameObject> alive, Player player) {
        player.setAimAngle(0);

        playerPosition = player.getStartPoint();
        aimPoint = player.getTipPosition();
        playerAnchor = player.getTargetPoint();

        for (GameObject source : alive) {
            if (source instanceof Orb && !(source instanceof Player)) {
                lastHitTarget = (Orb) source;
                if (!lastHitTarget.isDead() && lastHitTarget.isHittable()) {
                    if (MathUtils.circleHitsTriangle(lastHitTarget.getHitPosition(), lastHitTarget.getRadius(), playerPosition, aimPoint, playerAnchor)) {
                        lastHitTarget.onHit(5, 4, player, null);
                    }
                }
            }
        }
    }
}
