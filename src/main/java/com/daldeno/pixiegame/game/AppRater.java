package com.daldeno.pixiegame.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import com.crashlytics.android.Crashlytics;

/**
 * Uses package data to open an external app page, asking the player for a rating
 */
public class AppRater {
  /**
   * Held for the lifetime of this object; startActivity is called on it, so it must be able to
   * launch activities.
   */
  private Context context;
  private Uri marketUri, webUri;
  private Intent marketIntent, webIntent;
  /**
   * Stage that last got a true from shouldTriggerRating, so the same stage does not ask twice in a
   * row.
   */
  private Stage lastTriggerStage;

  /**
   * Both intents are built once from the package name, so each call to openStorePage reuses them.
   */
  public AppRater(Context context) {
    this.context = context;
    // The market scheme opens the store app directly when one is installed.
    marketUri = Uri.parse("market://details?id=" + context.getPackageName());
    marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    // Web fallback for devices with no app that handles the market scheme.
    webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
    webIntent = new Intent(Intent.ACTION_VIEW, webUri);
    Log.d("[AppRater]", "Rating URI: " + marketUri);
  }

  /**
   * Tries the store app first, then a browser, and only logs when neither can handle the intent,
   * so it never throws for lack of a handler.
   */
  public void openStorePage() {
    Crashlytics.log(Log.DEBUG, "[AppRater]", "directing to app page");
    // try to open the market
    if (context.getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
      Crashlytics.log(Log.DEBUG, "[AppRater]", "start market activity");
      context.startActivity(marketIntent);
    } else if (webIntent.resolveActivity(context.getPackageManager()) != null) { // else open browser
      Crashlytics.log(Log.DEBUG, "[AppRater]", "start browser activity");
      context.startActivity(webIntent);
    } else { // no activities for both
      Crashlytics.log(Log.DEBUG, "[BaseRenderView] ", "no market and no browser to rate with");
      // Reported as a non-fatal exception so it shows in crash reports without stopping the game.
      Crashlytics.logException(new Error("[BaseRenderView] ERROR: no market and no browser to rate with. Skip raten maar..."));
    }
  }

  /**
   * Returns true at most once per run of consecutive calls for the same stage. Only
   * stageTriggerRating, lastGameVictorious, neverAsk and currentStage affect the result; the other
   * arguments are taken but not read here. A true result also records currentStage as the last
   * trigger stage.
   */
  public boolean shouldTriggerRating(boolean lastGameVictorious, boolean stageTriggerRating, int timesRatingAsked, boolean neverAsk, long firstTimePlayed, int timesPlayed, long lastTimeRatingAsked, long lastTimePlayed, Stage currentStage) {
    Crashlytics.log(Log.DEBUG, "[AppRater]", "stageTriggerRating: "+stageTriggerRating+" lastGameVictorious: "+lastGameVictorious+" neverAsk: "+neverAsk+" timesRatingAsked: "+timesRatingAsked);

    // delete last stage if the stages don't match
    if (lastTriggerStage != null && lastTriggerStage.getStageId() != currentStage.getStageId()) {
      lastTriggerStage = null;
      Crashlytics.log(Log.DEBUG, "[AppRater] ", "reset lastStageThatTriggeredRating");
    }

    // make sure the stage can trigger the popup
    if (!stageTriggerRating) {
      Crashlytics.log(Log.DEBUG, "[AppRater] ", "stage is no trigger, skip ratescreen");
      return false;
    }

    // make sure we won the level
    if (!lastGameVictorious) {
      Crashlytics.log(Log.DEBUG, "[AppRater] ", "did not win game, skip ratescreen");
      return false;
    }

    // if we wont rate, we never ask
    if (neverAsk) {
      Crashlytics.log(Log.DEBUG, "[AppRater]", "Geen rate scherm, never ask is true");
      return false;
    }

    // if this stage triggered the popup before, don't trigger it again
    if (lastTriggerStage != null && currentStage != null && lastTriggerStage.getStageId() == currentStage.getStageId()) {
      Crashlytics.log(Log.DEBUG, "[AppRater]", "Deze stage triggerde vorige keer ook al een rating");
      return false;
    }
    // Only reached when every check passed, so a skipped call never marks the stage.
    lastTriggerStage = currentStage;
    return true;
  }
}
