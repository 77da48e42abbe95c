/*
 * A short-lived laser effect drawn between two fixed points. Its life counts down from 0.2 s in
 * update(), and the beam is destroyed once life goes negative. render() uses the remaining life to
 * shrink the beam and fade its end glows, and shifts everything by how far the shooter has moved
 * since creation. BEAM1 draws glows at both ends; the other type draws one only at the start.
 */
package com.daldeno.pixiegame.game.effects;

import android.graphics.Color;
import android.graphics.PointF;

import app.engine.Graphics;
import app.engine.MathUtils;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.Easing;

public class Beam extends MovingObject {
    public static final int darkRed = Color.parseColor("#C40202");
    private static final int redColor = Color.parseColor("#ff4c40");
    private static final int creamColor = Color.parseColor("#fefccf");
    private static final int pinkColor = Color.parseColor("#ff8a8a");
    private static final int yellowColor = Color.parseColor("#fff5a5");
    private static final int orangeColor = Color.parseColor("#ff6a60");
    /**
     * Starting life in seconds. It is also the duration passed to the easing in drawBeam, and the
     * divisor that turns life into a 0..1 fraction.
     */
    private static float baseLife = 0.2f;
    private float life = baseLife, intensity = 0;
    private PointF start, end, offset = new PointF();
    private float angle, beamLength, drawX, shiftY, shiftX, beamHeight, coreHeight, drawY;
    private MovingObject shooter;
    private BeamType type;

    /**
     * The beam follows the shooter's offset: it stores the shooter's offset at creation and later
     * draws by how far that offset has moved since.
     */
    public Beam(PointF start, PointF end, float angle, MovingObject shooter, BeamType type, EffectCallback listener) {
        super(0, 0, 0, 0, listener);
        this.start = start;
        this.end = end;
        this.angle = angle;
        this.type = type;
        this.shooter = shooter;
        this.offsetX = shooter.offsetX;
        this.offsetY = shooter.offsetY;
        beamLength = MathUtils.distance(start, end);
    }

    /**
     * Draws three stacked rotated rectangles along the beam: the full-height outer band, an 80%
     * core, and a thin centre of 20% plus 0 to 4 px of jitter seeded by life. Each inner band is
     * shifted down by (beamHeight - coreHeight) / 2 so all three share a centre line, and each
     * pivot offset is half that band's own height. For a beamHeight of 10, the core is 8 high and
     * drawn 1 below drawY.
     */
    private void drawBeam(int segment1Color, int segment2Color, int segment3Color, int length) {
        beamHeight = Easing.easeInOutExpo(life, 15, baseLife);
        drawX = start.x + shiftX;
        drawY = start.y + shiftY - beamHeight / 2;
        offset.set(0, beamHeight / 2);
        Graphics.drawRotatedRect(drawX, drawY, length, beamHeight, angle, offset, segment1Color);
        coreHeight = beamHeight * 0.8f;
        offset.set(0, coreHeight / 2);
        Graphics.drawRotatedRect(drawX, drawY + (beamHeight - coreHeight) / 2, length, coreHeight, angle, offset, segment2Color);
        coreHeight = (beamHeight * 0.2f) + MathUtils.seededRandomInt(0, 4, life);
        offset.set(0, coreHeight / 2);
        Graphics.drawRotatedRect(drawX, drawY + (beamHeight - coreHeight) / 2, length, coreHeight, angle, offset, segment3Color);
    }

    @Override
    public void update(float delta) {
        life -= delta;
        if (life < 0) {
            destroy();
        }
    }

    @Override
    public void render() {
        // Shift by how far the shooter has moved since creation, so the beam stays attached to it.
        shiftX = shooter.offsetX - offsetX;
        shiftY = shooter.offsetY - offsetY;
        if(type == BeamType.BEAM1) {
            // Glow size scales with the fraction of life left. At full life with a roll of 5 it is
            // 5 × 1 × 0.1 = 0.5, and it falls to zero as life runs out.
            intensity = (float) (MathUtils.randomInt(1, 5) * ((life / baseLife) * 0.2 * 0.5));
            Graphics.fillCircle(start.x + shiftX, start.y + shiftY, MathUtils.toPercent(intensity), darkRed);
            Graphics.fillCircle(start.x + shiftX, start.y + shiftY, MathUtils.toPercent((intensity / 2)), Color.WHITE);

            drawBeam(pinkColor, redColor, orangeColor, (int) beamLength);

            Graphics.fillCircle(end.x + shiftX, end.y + shiftY, MathUtils.toPercent(intensity), darkRed);
            Graphics.fillCircle(end.x + shiftX, end.y + shiftY, MathUtils.toPercent((intensity / 2)), Color.WHITE);
        } else if(type == BeamType.BEAM_GREENORB_TO_PLAYER) {
            // This type scales by raw life instead. At full life with a roll of 5 it is 5 × 0.2 ×
            // 0.5 = 0.5, the same peak as BEAM1.
            intensity = (float) (MathUtils.randomInt(1, 5) * (life * 0.5));
            Graphics.fillCircle(start.x + shiftX, start.y + shiftY, MathUtils.toPercent(intensity), creamColor);
            Graphics.fillCircle(start.x + shiftX, start.y + shiftY, MathUtils.toPercent((intensity / 2)), Color.WHITE);

            drawBeam(Color.WHITE, yellowColor, Color.WHITE, (int) beamLength);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        this.life = 0;
    }

    public enum BeamType {
        BEAM1, BEAM_GREENORB_TO_PLAYER
    }
}
