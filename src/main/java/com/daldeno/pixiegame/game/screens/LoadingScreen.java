/*
 * Shows a logo intro and then a loading message with a rotating loader image. introTime only
 * starts counting after render has run once, because render sets started. During the first 5
 * seconds of that time the logo is shown and taps count toward a toast and then opening a web
 * page. After that, render draws the text from setLoadingText and picks a loader frame and angle
 * from an eased 1.5-second cycle.
 */
package com.daldeno.pixiegame.game.screens;

import android.graphics.Color;
import android.text.Layout;
import android.util.Log;

import app.engine.GameHost;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.Graphics;
import app.engine.Image;

import com.daldeno.pixiegame.game.Easing;
import com.daldeno.pixiegame.game.GameConfig;
import com.daldeno.pixiegame.game.PixieGame;
import com.daldeno.pixiegame.game.Assets;

import java.util.List;

public class LoadingScreen extends GameObjectScreen {
    /**
     * This holds the seconds counted since the first render, and it drives both the intro cutoff
     * and the loader animation.
     */
    private float introTime;
    private int tapCount = 0;
    private String loadingText = "";
    /**
     * Stays false until the first render, so update does not advance introTime before anything is
     * on screen.
     */
    private boolean started = false;

    public LoadingScreen(GameHost game) {
        super(game, "LoadingScreen");
    }

    /**
     * The intro lasts while introTime is under 5 seconds.
     */
    private boolean isIntroShowing() {
        return this.introTime < 5;
    }

    @Override
    public void onBackPressed() {
        Log.d("[LoadingScreen", "Backbutton pressed in loadingscreen");
    }

    @Override
    public void update(float delta) {
        if (this.started) {
            this.introTime += delta;
        }
    }

    public void setLoadingText(int count, String loadingText) {
        // Only the text is stored, and render shows it once the intro is over.
        this.loadingText = loadingText;
    }

    @Override
    public void handleEvents(List<GestureEvent> events) {
        // handle input events
        for (int i = 0; i < events.size(); i++) {
            GestureEvent event = events.get(i);

            if (event != null) {
                if (event.type == GestureHandler.GestureType.SINGLE_TAP) {
                    // Taps count only while the intro is showing. The first tap shows a message,
                    // the second opens the link, and any further taps do nothing.
                    if (this.isIntroShowing()) {
                        this.tapCount++;
                        if (this.tapCount == 1) {
                            ((PixieGame) this.game).showToast("Tap again to visite Pixel Meadow online");
                        } else if (this.tapCount == 2) {
                            this.game.openUrl("http://www.pixelmeadow.example");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void render() {
        float rawRotation; // Angle that starts at 0 and goes up to 180 and then starts all over again
        Image icon;
        float offsetX;

        // Setting this in render ties the start of the intro to the first drawn frame rather than
        // to construction.
        this.started = true;

        Graphics.clearScreen(Color.BLACK);

        if (this.isIntroShowing()) {
            icon = Assets.inAppLogo;
            if (icon != null) {
                // The logo is centred on the point 960,540 using its desired width and height.
                Graphics.drawImage(icon, 960 - icon.getDesiredWidth() / 2, 540 - Assets.inAppLogo.getDesiredHeight() / 2);
            }
        } else {
            Graphics.drawTextLayout(this.loadingText, 0, 800, 1920, 60, Layout.Alignment.ALIGN_CENTER, Graphics.VerticalAlign.TOP, GameConfig.colorWhiteCopy, Assets.fontPrimary);

            // If any loader frame is missing, the loading text is still drawn but the loader image
            // is skipped.
            if (Assets.loader1 == null || Assets.loader2 == null || Assets.loader3 == null || Assets.loader4 == null) {
                return;
            }


            // Taking introTime mod 1.5 makes the eased angle repeat every 1.5 seconds.
            rawRotation = Easing.easeInOutQuart(Easing.mod(this.introTime, 1.5f), 180, 1.5f);


            // Below 160 the angle is used as it is with loader4. At 160 and above, 180 is added
            // and the frame changes with the angle, so a raw 165 draws loader1 at 345, 172 draws
            // loader2 at 352, 177 draws loader3 at 357, and 179 or above draws loader4.
            if (rawRotation < 160) {
                icon = Assets.loader4;
                offsetX = Assets.loader1.getDesiredWidth();
            } else if (rawRotation < 170) {
                rawRotation += 180;
                icon = Assets.loader1;
                offsetX = Assets.loader1.getDesiredWidth();
            } else if (rawRotation < 175) {
                rawRotation += 180;
                icon = Assets.loader2;
                offsetX = Assets.loader1.getDesiredWidth();
            } else if (rawRotation < 179) {
                rawRotation += 180;
                icon = Assets.loader3;
                offsetX = Assets.loader1.getDesiredWidth();
            } else {
                rawRotation += 180;
                icon = Assets.loader4;
                offsetX = Assets.loader1.getDesiredWidth();
            }

            // The image is always centred using the width and height of loader1, so all
            // frames must share that size.
            Graphics.drawImageRotated(icon, 960 - offsetX / 2, 540 - Assets.loader1.getDesiredHeight() / 2, rawRotation);
        }
    }

    @Override
    public void pause() {
        // Nothing here
    }

    @Override
    public void resume() {
        // Nothing here
    }
}
