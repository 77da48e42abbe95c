/*
 * Holds app-wide static settings: version info read from the package manager, a set of color ints
 * parsed from hex strings, a mutable graphics quality level and a group of boolean flags. The
 * version fields stay at 0 and "" until logVersion runs, which first fills them through
 * loadVersionInfo and then logs them, so code reading them earlier sees only those defaults. The
 * color constants are computed once, when the class is first initialized, in the order they appear
 * in the text.
 */
package com.daldeno.pixiegame.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class GameConfig {

    /**
     * Starts at 0 and is overwritten only by a successful loadVersionInfo; a failed lookup leaves
     * whatever value it already had.
     */
    public static int versionCode = 0;
    public static String versionName = "";

    /**
     * Asks the package manager for this app's own package info with no extra flags and copies its
     * versionCode and versionName into the static fields; on NameNotFoundException it prints the
     * stack trace and leaves both fields unchanged.
     */
    private static void loadVersionInfo(PixieGame pixieGame) {
        PackageInfo curVersionInfo;
        try {
            curVersionInfo = pixieGame.getPackageManager().
                    getPackageInfo(pixieGame.getPackageName(), 0);
            versionCode = curVersionInfo.versionCode;
            versionName = curVersionInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are loaded right before logging so the message shows current values; if the
     * lookup failed on first use the message reads "Running version: 0 - " because the defaults
     * are still in place.
     */
    public static void logVersion(PixieGame pixieGame) {
        loadVersionInfo(pixieGame);
        Crashlytics.log(Log.DEBUG, "[GameSettings]","Running version: " + versionCode + " - " + versionName);
    }


    /**
     * Color.parseColor turns "#RRGGBB" into an opaque ARGB int; colorWhiteCopy can name colorWhite
     * because that field is initialized earlier in the text, and it holds the same int.
     */
    public static final int
            // basic
            colorBlack = Color.parseColor("#000000"),
            colorWhite = Color.parseColor("#FFFFFF"),

            colorRed = Color.parseColor("#DE1D2F"),

            colorAqua = Color.parseColor("#8ae8e1"),
            colorLightGray = Color.parseColor("#cccccc"),
            colorWhiteCopy = colorWhite; // white

    static {
        Color.parseColor("#b62ab4");
        Color.parseColor("#f8c664");
        Color.parseColor("#a6781d");
        Color.parseColor("#64e5f8");
        Color.parseColor("#174246");
        Color.parseColor("#e1fdfe");
    }

    /**
     * colorBlackCopy reuses colorBlack, which the earlier declaration has already initialized, so
     * both hold the same opaque black value.
     */
    public static final int
            colorBlackCopy = colorBlack, // black
            colorDimGray = Color.parseColor("#696969"),
            colorDarkGray = Color.parseColor("#5f5f5f"),
            colorTeal = Color.parseColor("#0d958b");

    static {
        Color.parseColor("#2f9f96");
        Color.parseColor("#203837");
        Color.parseColor("#0072bc");
    }

    /**
     * colorCyanCopy is declared after colorCyan so it reads the already parsed value; swapping
     * their order would be an illegal forward reference.
     */
    public static final int
            colorRedCopy = colorRed,
            colorCyan = Color.parseColor("#10bfb5"), // cyan
            colorBlue = Color.parseColor("#2591b8"),
            colorCyanCopy = colorCyan,
            colorMidGray = Color.parseColor("#898989"),
            colorSoftGray = Color.parseColor("#8c8a8c");

    static {
        Color.parseColor("#10beb5");
        Color.parseColor("#10beb5");
        Color.parseColor("#37817d");
    }

    /**
     * colorTranslucentBlack uses the "#AARRGGBB" form: alpha 0x77 is 119 of 255, so it is black at
     * about 47% opacity, unlike the other colors here, which are fully opaque.
     */
    public static final int
            colorGray = Color.parseColor("#929191"),
            colorGraphite = Color.parseColor("#646464"),
            colorOcean = Color.parseColor("#0072bc"),
            colorNavy = Color.parseColor("#025b95"),
            colorSalmon = Color.parseColor("#f78a8a"),
            colorTranslucentBlack = Color.parseColor("#77000000"),
            // light gray
            colorPaleGray = Color.parseColor("#dfdfdf")
    ;

    /**
     * Unlike the constants around it this field is not final, so it can be changed at run time; it
     * starts at 2.
     */
    public static int graphicsQuality = 2;

    // booleans
    public static final Boolean
            alwaysShowSkip = false,
            resetOwnedPurchases = false,
            debugUnlimitedHits = false,
            debugSplitShot = false,
            debugForestPower = false,
            toggleF = false,
            toggleG = false,
            toggleH = false,
            toggleI = false,
            toggleJ = false,
            disableAnalyticsEvents = false,
            disableAnalyticsUserProperties = false;
}
