/*
 * Loads the game's fonts, images, sounds and saved progress on a background thread in numbered
 * steps, and reports each step to a LoadingListener. startLoading starts the thread, and run keeps
 * calling loadNext until it returns false, then calls onFinished. loadNext uses the step counter
 * to choose one batch of work, mostly storing results in static Assets fields. It then logs how
 * long the batch took, advances the counter and passes it with the current status text to the
 * listener. Some steps read images stored by earlier ones, so the steps must run in ascending
 * order.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Bitmap;
import android.util.Log;

import app.engine.Graphics;
import app.engine.Image;
import app.engine.SoundManager;
import app.engine.Sound;

import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.free.R;

/**
 * A Thread subclass, so it can be started only once; calling startLoading a second time makes
 * Thread.start throw IllegalThreadStateException.
 */
public class AssetLoadingThread extends Thread {

    /**
     * Gets onProgress after each completed step and onFinished at the end, both called on this
     * loading thread rather than on the thread that called startLoading.
     */
    private LoadingListener listener;
    /**
     * Supplies the progress storage and billing manager in step 2, and is passed to each Sound and
     * to the music call.
     */
    private PixieGame game;

    /**
     * Index of the next batch loadNext will run, from 0 through 28; it is reset to 0 when loading
     * ends.
     */
    private int step = 0;
    /**
     * Status text sent with each progress update; only steps 0, 23, 25 and 26 change it, so the
     * steps between them repeat the last message.
     */
    private String info = "";

    public AssetLoadingThread(LoadingListener listener, PixieGame game)
    {
        this.listener = listener;
        this.game = game;
    }

    /**
     * Builds frames+1 images: entries 0 to frames-1 are copies of img tinted with the same
     * 182,182,182 color and a tint amount that shrinks toward zero, and the last entry is img
     * itself; frames must be 0 or more, and 0 yields a one-element array holding only img.
     */
    private Image[] createAnimation(Image img, int frames)
    {
        Image[] anim = new Image[frames + 1];
        if(frames > 0) {
            // Integer division: frames 3 gives steps 33 and amounts -99, -66 and -33, so the first
            // amount falls short of -100 whenever frames does not divide 100.
            int steps = 100 / frames;
            for (int i = 0; i < frames; i++)
                anim[i] = Graphics.tintImage(img, 182, 182, 182, -steps * (frames - i));
        }
        // The final slot always holds the untinted source, so the last frame of every animation is
        // the original image.
        anim[frames] = img;
        return anim;
    }

    /**
     * Returns at once; results arrive only through the listener callbacks.
     */
    public void startLoading()
    {
        start();
    }

    /**
     * Runs the single step chosen by step and returns true if more steps follow, or false once
     * step 28 or any higher value is reached. Each true result comes after step has been
     * incremented and the listener notified; the false path skips both the timing log and the
     * progress call.
     */
    private boolean loadNext()
    {
        // Wall-clock start of this step, used only for the timing log below.
        long startTime = System.currentTimeMillis();
        switch(step)
        {
            case 0:
                info = "Turning on the lights...";
                Assets.fontPrimary = Graphics.loadTypeface("FFFForward.ttf");
                Assets.fontSecondary = Graphics.loadTypeface("FiraSans-Regular.ttf");
                Assets.inAppLogo = Graphics.loadImage(R.drawable.in_app_logo_for_1920x1080,1455,528);
                Assets.loader1 = Graphics.loadImage(R.drawable.loader1,320,320);
                Assets.loader2 = Graphics.loadImage(R.drawable.loader2,320,320);
                Assets.loader3 = Graphics.loadImage(R.drawable.loader3,320,320);
                Assets.loader4 = Graphics.loadImage(R.drawable.loader4,320,320);
                // RGB_565 stores each pixel in 16 bits with no alpha channel, half the memory of
                // ARGB_8888, for these full-screen backgrounds.
                Assets.backgroundBasic = Graphics.loadImage(R.drawable.background_basic, 1920, 1080, Bitmap.Config.RGB_565,2);
                Assets.backgroundMenu = Graphics.loadImage(R.drawable.background_menu, 1920, 1080, Bitmap.Config.RGB_565);
                break;

            case 1:
                Assets.backgroundBasic = Graphics.loadImage(R.drawable.background_basic, 1920, 1080, Bitmap.Config.RGB_565,2);
                Assets.backgroundMenu = Graphics.loadImage(R.drawable.background_menu, 1920, 1080, Bitmap.Config.RGB_565);
                break;

            case 2:
                // Restores saved progress and hands the same storage object to essence, billing
                // and upgrade state.
                GameConfig.logVersion(game);

                ProgressStorage storage = game.getProgressStorage();
                // loadAll is called before every call below that is given storage.
                storage.loadAll();

                EssenceHelper.setState(storage);

                GameAnalytics.logGameProgressState(StageManager.isAllStarsEarned(), StageManager.isAllCompleted());

                game.getBillingManager().init(game, storage);

                // Upgrade progress is restored first, so unlockAffordable runs on the loaded
                // upgrade list.
                UpgradeManager.loadProgress(storage.getUpgradeList());
                UpgradeManager.unlockAffordable();

                //########Setting up music#########
                String mesg;

                // The stored audio switches are applied here, before step 3 creates the sounds and
                // step 27 starts the music.
                if(!storage.isMusicOn())
                {
                    SoundManager.disableMusic();
                    mesg = "music is deactivated";
                }
                else
                    mesg = "music is activated";
                Log.d("[LoadingManager] ", mesg);

                if(!storage.isSoundEffectsOn())
                {
                    SoundManager.disableSounds();
                    mesg = "sound FX is deactivated";
                }
                else
                    mesg = "sound FX is activated";
                Log.d("[LoadingManager] ", mesg);

                // Adds the current graphics quality to the crash log next to the per-step timings.
                Crashlytics.log(Log.DEBUG, "[LoadingManager] ", "current graphics level: " + GameConfig.graphicsQuality);
                break;
            // Creates each effect as a Sound tied to game, with a per-sound float between 0.2 and
            // 1 here and a SoundManager constant.
            case 3:
                //Sound-Effects
                Assets.scoreTickSound = new Sound(R.raw.score_tick,1f, SoundManager.maxStreams, game);
                Assets.laserSound = new Sound(R.raw.laser1_fix,1f, SoundManager.maxRepeats, game);
                Assets.arrowDownSound = new Sound(R.raw.arrowdown_fix,0.4f, SoundManager.maxRepeats, game);
                Assets.elsnarSound = new Sound(R.raw.elsnar3,0.7f, SoundManager.maxRepeats, game);

                Assets.triperHitSound = new Sound(R.raw.triperhit2, 0.2f, SoundManager.defaultPriority, game);
                Assets.hitLoinShortSound = new Sound(R.raw.hit_loin_short03, 1f, SoundManager.maxStreams, game);
                Assets.blastSound = new Sound(R.raw.blast7, 1f, SoundManager.maxStreams, game);
                Assets.lifeupLowSound = new Sound(R.raw.lifeup_low, 1f, SoundManager.maxStreams, game);
                Assets.lifeupSound = new Sound(R.raw.lifeup,1f, SoundManager.maxStreams, game);
                Assets.lifeupHighSound = new Sound(R.raw.lifeup_high,1f, SoundManager.maxStreams, game);
                Assets.slamSound = new Sound(R.raw.slam,1f, SoundManager.maxRepeats, game);
                Assets.balloonPopSound = new Sound(R.raw.balloon_pop,0.6f, SoundManager.maxStreams, game);
                Assets.timeFreezeSound = new Sound(R.raw.time_freeze2,1f, SoundManager.maxStreams, game);
                Assets.timeStartSound = new Sound(R.raw.time_start,0.6f, SoundManager.maxStreams, game);
                Assets.bigDrumSound = new Sound(R.raw.bigdrum2,1f, SoundManager.maxStreams, game);
                Assets.bushSound = new Sound(R.raw.bush,1f, SoundManager.maxStreams, game);
                Assets.branchBreakSound = new Sound(R.raw.branch_break,1f, SoundManager.maxStreams, game);
                Assets.plopSound = new Sound(R.raw.plop,1f, SoundManager.maxStreams, game);
                Assets.winStageSound = new Sound(R.raw.win_stage2,1f, SoundManager.maxStreams, game);
                Assets.chargeSound = new Sound(R.raw.charge,1f, SoundManager.maxStreams, game);
                Assets.chargeLongSound = new Sound(R.raw.charge_long,1f, SoundManager.maxStreams, game);
                Assets.bossClearSound = new Sound(R.raw.boss_clear,1f, SoundManager.maxStreams, game);
                Assets.speedupSound = new Sound(R.raw.speedup,1f, SoundManager.maxStreams, game);
                Assets.gustSound = new Sound(R.raw.gust2,1f, SoundManager.maxStreams, game);
                Assets.rockBreakSound = new Sound(R.raw.rock_break2,1f, SoundManager.maxStreams, game);
                Assets.growSound = new Sound(R.raw.grow3,1f, SoundManager.maxStreams, game);
                Assets.whipSound = new Sound(R.raw.whip2,1f, SoundManager.maxStreams, game);
                Assets.retreatSound = new Sound(R.raw.retreat,1f, SoundManager.maxStreams, game);
                Assets.noEnergySound = new Sound(R.raw.no_energy,1f, SoundManager.maxStreams, game);
                Assets.dragSound = new Sound(R.raw.drag,1f, SoundManager.maxStreams, game);
                Assets.breakGlassSound = new Sound(R.raw.break_glass,1f, SoundManager.maxStreams, game);
                Assets.woopSound = new Sound(R.raw.woop2,1f, SoundManager.maxStreams, game);
                Assets.chimesSound = new Sound(R.raw.chimes,1f, SoundManager.maxStreams, game);
                Assets.transformSound = new Sound(R.raw.transform,1f, SoundManager.maxStreams, game);
                Assets.shoutSound = new Sound(R.raw.shout,1f, SoundManager.maxStreams, game);
                Assets.spraySound = new Sound(R.raw.spray, 1f, SoundManager.maxStreams, game);
                Assets.reflectSound = new Sound(R.raw.reflect, 1f, SoundManager.maxStreams, game);
                Assets.iceBreakSound = new Sound(R.raw.ice_break, 1f, SoundManager.maxStreams, game);
                Assets.greenOrbShotSound = new Sound(R.raw.green_orb_shot, 1f, SoundManager.maxStreams, game);

                // The menu sound group is loaded right after a full release. preloadSounds is then
                // called, so the order of these three calls matters.
                SoundGroupLoader.releaseAll();
                SoundGroupLoader.loadSoundGroup(SoundGroupLoader.SoundGroup.MENU, SoundGroupLoader.StageCategory.NONE);
                SoundGroupLoader.preloadSounds();
                break;
            case 4:
                // yellowOrbSmall and yellowOrbBig from steps 4 and 5 are reused in step 25 to
                // build their animations, so these steps must run before it.
                Assets.yellowOrbSmall = Graphics.loadImage(R.drawable.yellow_orb_small2,60,60);
                break;
            case 5:
                Assets.yellowOrbBig = Graphics.loadImage(R.drawable.yellow_orb_big2,100,100);
                break;
            case 6:
                Assets.darkOrb = Graphics.loadImage(R.drawable.dark_orb3,250,250);
                break;
            // An empty step still advances step and sends a progress update, so the listener's
            // step count does not change.
            case 7:
                break;
            case 8:
                Assets.bouncer = Graphics.loadImage(R.drawable.bouncer, 75, 75);
                Assets.bouncerAngry = Graphics.loadImage(R.drawable.bouncer_angry, 75, 75);
                break;
            case 9:
                // frames 3 gives four images: tint amounts -99, -66 and -33, then the original.
                Assets.greenOrbFrames = createAnimation(Graphics.loadImage(R.drawable.green_orb, 125, 125), 3);
                break;
            case 10:
                // frames 2 gives steps 50: amounts -100 and -50, then the original bat image.
                Assets.batFrames = createAnimation(Graphics.loadImage(R.drawable.bat, 75, 75), 2);
                break;
            case 11:
                Assets.boardNew = Graphics.loadImage(R.drawable.board_new,1149,707);
                Assets.alertBoard = Graphics.loadImage(R.drawable.alert_board,1191,861);
                break;
            case 12:
                Assets.timeIcon = Graphics.loadImage(R.drawable.time_icon,80,80);
                Assets.timeIconLarge = Graphics.loadImage(R.drawable.time_icon_large,100,100);
                break;
            case 13:
                Assets.accuracyIcon = Graphics.loadImage(R.drawable.acurracy_icon,80,80);
                break;
            case 14:
                Graphics.loadImage(R.drawable.heart_icon, 80, 80);
                Assets.attackIcon = Graphics.loadImage(R.drawable.attack_icon_3, 125, 97);
                break;
            case 15:
                Graphics.loadImage(R.drawable.shop_icon_dark_essence, 250, 250);
                Assets.dust = Graphics.loadImage(R.drawable.dust, 140, 183);
                Assets.dustTwo = Graphics.loadImage(R.drawable.dust_two, 200, 193);
                Assets.dustThree = Graphics.loadImage(R.drawable.dust_three, 240, 213);
                Assets.dustSmall = Graphics.loadImage(R.drawable.dust_small, 75, 98);
                Assets.starEmpty = Graphics.loadImage(R.drawable.star_empty, 175, 167);
                Assets.starFull = Graphics.loadImage(R.drawable.star_full, 175, 167);
                Assets.darkEssenceIcon = Graphics.loadImage(R.drawable.dark_essence_icon, 207, 211);
                Assets.darkEssenceBig = Graphics.loadImage(R.drawable.dark_essence_big, 334, 341);
                Assets.destroyed = Graphics.loadImage(R.drawable.destroyed, 100, 100);
                Assets.gift = Graphics.loadImage(R.drawable.gift, 220, 224);
                Assets.giftDes = Graphics.loadImage(R.drawable.gift_des, 220, 224);
                break;
            case 16:
                Assets.settingsIcon = Graphics.loadImage(R.drawable.settings_icon, 150, 150);
                Assets.settingsIconPressed = Graphics.loadImage(R.drawable.settings_icon_pressed, 150, 150);
                Assets.exclamation = Graphics.loadImage(R.drawable.exclamation, 125, 125);
                Graphics.loadImage(R.drawable.upgrade_icon, 175, 180);
                Graphics.loadImage(R.drawable.upgrade_icon_pressed, 175, 180);
                Assets.timeMage = Graphics.loadImage(R.drawable.time_mage, 320, 320);
                Assets.timeMageDes = Graphics.loadImage(R.drawable.time_mage_des, 320, 320);
                Assets.shopIcon = Graphics.loadImage(R.drawable.shop_icon, 165, 129);
                Graphics.loadImage(R.drawable.shop_icon_pressed, 165, 129);
                break;
            case 17:
                Graphics.loadImage(R.drawable.no_connection_icon, 135, 135);
                Assets.start = Graphics.loadImage(R.drawable.start, 106, 120);
                Assets.startSmall = Graphics.loadImage(R.drawable.start_small, 115, 130);
                Graphics.loadImage(R.drawable.start_large, 160, 181);
                Graphics.loadImage(R.drawable.start_large_pressed, 160, 181);
                Graphics.loadImage(R.drawable.start_large_smaller, 150, 170);
                break;
            // Empty like step 7; it only advances the counter and reports progress.
            case 18:
            break;
            case 19:
                Assets.startPressed = Graphics.loadImage(R.drawable.start_pressed, 106, 120);
                break;
            case 20:
            Assets.back = Graphics.loadImage(R.drawable.back, 106, 120);
            Graphics.loadImage(R.drawable.next_icon, 275, 163);
            break;
            case 21:
            Assets.backPressed = Graphics.loadImage(R.drawable.back_pressed, 106, 120);
            Graphics.loadImage(R.drawable.next_icon_pressed, 275, 163);
            break;
            case 22:
                Assets.backgroundStage5_6 = Graphics.loadImage(R.drawable.background_stage_5_6, 1920, 1080, Bitmap.Config.RGB_565,2);
                break;
            case 23:
                // New status text, kept for steps 23 and 24.
                info = "Planting trees...";

                Assets.ricochet = Graphics.loadImage(R.drawable.ricochet,320,307);
                Assets.ricochetDes = Graphics.loadImage(R.drawable.ricochet_des,320,307);
                Assets.forestPower = Graphics.loadImage(R.drawable.forest_power,320,320);
                Assets.forestPowerDes = Graphics.loadImage(R.drawable.forest_power_des,320,320);
                Graphics.loadImage(R.drawable.friend,320,320);
                Graphics.loadImage(R.drawable.dark_essence_shop_icon,320,320);
                Assets.splitIcon = Graphics.loadImage(R.drawable.split_icon,320,320);
                Assets.splitIconDes = Graphics.loadImage(R.drawable.split_icon_des,320,320);
                Assets.destruction = Graphics.loadImage(R.drawable.destruction_1,320,320);
                Assets.destructionDes = Graphics.loadImage(R.drawable.destruction_1_des,320,320);
                Assets.gameOver = Graphics.loadImage(R.drawable.game_over,435,489);

                Assets.lowerThorns = Graphics.loadImage(R.drawable.lower_thorns,329, 661);
                Assets.upperThorns = Graphics.loadImage(R.drawable.upper_thorns,329, 661);
                break;
            case 24:
                Assets.lifeEssenceSmall = Graphics.loadImage(R.drawable.life_essence_small,165, 200);
                Assets.energyEssenceSmall = Graphics.loadImage(R.drawable.energy_essence_small,165, 200);
                Assets.lifeEssence = Graphics.loadImage(R.drawable.life_essence,198, 240);
                Assets.energyEssence = Graphics.loadImage(R.drawable.energy_essence,198, 240);

                //forestMage
                Assets.forestmage = Graphics.loadImage(R.drawable.forestmage, 360, 370);
                Assets.forestmageUncorrupted = Graphics.loadImage(R.drawable.forestmage_uncorrupted, 380, 398);

                //orbs
                Assets.bubbleOrb = Graphics.loadImage(R.drawable.bubble_orb,200,200);
                Assets.smallBubbleOrb = Graphics.loadImage(R.drawable.small_bubble_orb,100,100);

                //leaves
                Assets.leaf = Graphics.loadImage(R.drawable.leaf, 196, 69);
                Assets.leafFlipped = Graphics.loadImage(R.drawable.leaf_flipped, 196, 69);
                Assets.leafSharp = Graphics.loadImage(R.drawable.leaf_sharp, 189, 94);
                Assets.leafSharpFlipped = Graphics.loadImage(R.drawable.leaf_sharp_flipped, 208, 73);

                Assets.heartIconBig = Graphics.loadImage(R.drawable.heart_icon_big, 407, 363);
                Graphics.loadImage(R.drawable.heart_icon_empty, 80, 80);

                Assets.checkboxOn = Graphics.loadImage(R.drawable.checkbox_on, 150, 150);
                Assets.checkboxOff = Graphics.loadImage(R.drawable.checkbox_off, 150, 150);

                Assets.handIcon = Graphics.loadImage(R.drawable.hand_icon, 300, 286);
                Assets.lockIcon = Graphics.loadImage(R.drawable.lock_icon, 60, 75);
                Assets.challenge = Graphics.loadImage(R.drawable.challenge, 80, 68);
                break;
            case 25:
                // Status text used for this step only; step 26 replaces it.
                info = "Looking for pixies...";

                //endGameStars
                Assets.starFullSmall = Graphics.loadImage(R.drawable.star_full_small, 80, 76);
                Assets.starEmptySmall = Graphics.loadImage(R.drawable.star_empty_small, 80, 76);
                Assets.endGameStars = Graphics.loadImage(R.drawable.end_game_stars, 618, 260);

                //buyButton
                Graphics.loadImage(R.drawable.buy, 401, 166);
                Graphics.loadImage(R.drawable.buy_button_disabled, 401, 166);
                Graphics.loadImage(R.drawable.thanks_button, 401, 166);

                //hudAnimations
                Assets.yellowOrbSmallFrames = createAnimation(Assets.yellowOrbSmall,1);
                Assets.yellowOrbBigFrames = createAnimation(Assets.yellowOrbBig,3);
                // frames 5 gives steps 20 and amounts -100, -80, -60, -40 and -20, then the
                // original: six images in all.
                Assets.bubbleOrbFrames = createAnimation(Assets.bubbleOrb,5);

                Assets.flowerBase = Graphics.loadImage(R.drawable.flower_base,828,646);
                Assets.flowerFlower = Graphics.loadImage(R.drawable.flower_flower,420,234);
                Assets.flowerTentacles1 = Graphics.loadImage(R.drawable.flower_tentacles1,678,364);
                Assets.flowerTentacles2 = Graphics.loadImage(R.drawable.flower_tentacles2,625, 396);
                Assets.flowerCenter1 = Graphics.loadImage(R.drawable.flower_center1,170, 82);
                Assets.flowerCenter2 = Graphics.loadImage(R.drawable.flower_center2,170, 82);
                Assets.flowerCenter3 = Graphics.loadImage(R.drawable.flower_center3,170, 82);

                Assets.fastWings1a = Graphics.loadImage(R.drawable.fast_wings_1a, 152, 135);
                Assets.fastWings2a = Graphics.loadImage(R.drawable.fast_wings_2a, 152, 135);
                Assets.fastWings3a = Graphics.loadImage(R.drawable.fast_wings_3a, 152, 135);
                Assets.fastWings1b = Graphics.loadImage(R.drawable.fast_wings_1b, 113, 151);
                Assets.fastWings2b = Graphics.loadImage(R.drawable.fast_wings_2b, 113, 151);
                Assets.fastWings3b = Graphics.loadImage(R.drawable.fast_wings_3b, 113, 151);

                Assets.butterfly1 = Graphics.loadImage(R.drawable.butterfly_1, 143, 142);
                Assets.butterfly2 = Graphics.loadImage(R.drawable.butterfly_2, 143, 142);
                Assets.butterfly3 = Graphics.loadImage(R.drawable.butterfly_3, 143, 142);

                Assets.thorns1 = Graphics.loadImage(R.drawable.thorns_1, 474, 701);
                Assets.thorns2 = Graphics.loadImage(R.drawable.thorns_2, 475, 701);
                Assets.thorns3 = Graphics.loadImage(R.drawable.thorns_3, 432, 701);
                Assets.thorns4 = Graphics.loadImage(R.drawable.thorns_4, 332, 700);
                Assets.thorns5 = Graphics.loadImage(R.drawable.thorns_5, 259, 488);
                Assets.thorns6 = Graphics.loadImage(R.drawable.thorns_6, 162, 325);

                // Array order sets frame order, with thorns1 first and thorns6 last.
                Assets.thornsFrames = new Image[] {Assets.thorns1, Assets.thorns2,
                Assets.thorns3, Assets.thorns4, Assets.thorns5, Assets.thorns6};
                break;
            case 26:
                // Last change of status text; steps 27 and 28 keep it.
                info = "Cleaning pixi dust...";

                Assets.bud1 = Graphics.loadImage(R.drawable.bud_1, 146, 142);
                Assets.bud2 = Graphics.loadImage(R.drawable.bud_2, 146, 142);
                Assets.budOpen1 = Graphics.loadImage(R.drawable.bud_open_1, 180, 168);
                Assets.budOpen2 = Graphics.loadImage(R.drawable.bud_open_2, 180, 168);
                Assets.barrierFlower = Graphics.loadImage(R.drawable.barrier_flower, 209, 180);

                Assets.backgroundTutorialFull = Graphics.loadImage(R.drawable.background_tutorial_full, 1920, 1080, Bitmap.Config.RGB_565,2);
                Assets.backgroundTutorialHalf = Graphics.loadImage(R.drawable.background_tutorial_half, 1920, 1080, Bitmap.Config.RGB_565,2);
                Assets.backgroundStage7 = Graphics.loadImage(R.drawable.background_stage_7, 1920, 1080, Bitmap.Config.RGB_565,1);
                Assets.backgroundStage3_4 = Graphics.loadImage(R.drawable.background_stage_3_4, 1920, 1080, Bitmap.Config.RGB_565,1);
                Assets.backgroundStage8 = Graphics.loadImage(R.drawable.background_stage_8, 1920, 1080, Bitmap.Config.RGB_565,1);
                Assets.backgroundStage9 = Graphics.loadImage(R.drawable.background_stage_9, 1920, 1080, Bitmap.Config.RGB_565,1);

                Log.d("[LoadingManager]", "loadNext: ");
                break;
            case 27:
                // Starts the music after step 2 has applied the stored music switch.
                SoundManager.playMusic(R.raw.minigame1_music, game);
                Log.d("[LoadingManager]", "loadmusic: ");

                break;

            case 28:
                Assets.topFrostFlower = Graphics.loadImage(R.drawable.top_frost_flower,146,179);
                Assets.bottomFrostFlower = Graphics.loadImage(R.drawable.bottom_frost_flower,171,196);
                Assets.snowBall = Graphics.loadImage(R.drawable.snow_ball,485,479);
                Assets.smallFrostOrb = Graphics.loadImage(R.drawable.small_frost_orb,60,60);
                Assets.bigFrostOrb = Graphics.loadImage(R.drawable.big_frost_orb,100,100);
                Assets.frozenFrostOrb = Graphics.loadImage(R.drawable.frozen_frost_orb,100,100);
                // frames 4 gives amounts -100, -75, -50 and -25, then the original; the frost orbs
                // it uses are loaded just above in this same step.
                Assets.bigFrostOrbFrames = createAnimation(Assets.bigFrostOrb,4);
                Assets.smallFrostOrbFrames = createAnimation(Assets.smallFrostOrb,2);
                Assets.frozenFrostOrbFrames = createAnimation(Assets.frozenFrostOrb,3);
                Assets.backgroundStage10_11 = Graphics.loadImage(R.drawable.background_stage_10_11, 1920, 1080, Bitmap.Config.RGB_565,1);
                // last step: falls through and ends loading

            default:
                // Resets the counter and stops the loop in run. Step 28 falls through to here, so
                // its work is done but it sends no progress update; the last onProgress value the
                // listener sees is 28, sent after step 27.
                step = 0;
                return false;
        }

        long total = System.currentTimeMillis() - startTime;

        // Logs the step number before the increment, that is, the step that just ran.
        Crashlytics.log(Log.DEBUG, "[LoadingScreen]", "Assets step " + step + " loaded in " + total + " miliseconds, continue loading");

        step++;

        // step now counts completed steps: after step 0 the listener gets 1, and after step 27 it
        // gets 28.
        listener.onProgress(step, info);

        return true;
    }

    /**
     * Drives loading on this thread: each loadNext call runs one step, and the loop ends on the
     * first false.
     */
    @Override
    public void run()
    {
        Crashlytics.log(Log.DEBUG, "[LoadingManager]", "run thread");
        boolean loaded;
        do{
            // A runtime exception from any step leaves run before onFinished, so the listener is
            // told of completion only when every step returns normally.
            loaded = loadNext();
            if(loaded)
            {
                Log.d("[LoadingManager]", "Loading next asset");
            }
        }while(loaded);

        // The thread ends when run returns.
        Crashlytics.log(Log.DEBUG, "[LoadingManager]", "Terminating thread");
        // Called once, after the final step, on this loading thread.
        listener.onFinished();
    }
}
