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
 * Runs the asset loading in one step per loadNext call, reporting progress to the listener after
 * each step and calling onFinished once a call returns false.
 */
public class AssetLoadingThread extends Thread {

    private LoadingListener listener;
    private PixieGame game;

    private int step = 0;
    private String info = "";

    public AssetLoadingThread(LoadingListener listener, PixieGame game)
    {
        this.listener = listener;
        this.game = game;
    }

    /**
     * Builds frames+1 images: frames tinted copies fading toward the original, then the untouched
     * image last. With frames=4, steps is 25 and the tint amounts are -100, -75, -50, -25,
     * followed by img itself. With frames=0 the result holds only img.
     */
    private Image[] createAnimation(Image img, int frames)
    {
        Image[] anim = new Image[frames + 1];
        if(frames > 0) {
            // Integer division, so the amounts need not reach -100 exactly: frames=3 gives steps
            // 33 and amounts -99, -66, -33.
            int steps = 100 / frames;
            for (int i = 0; i < frames; i++)
                anim[i] = Graphics.tintImage(img, 182, 182, 182, -steps * (frames - i));
        }
        anim[frames] = img;
        return anim;
    }

    /**
     * Starts the thread, so all loading below runs off the caller's thread; listener callbacks
     * arrive on this thread too.
     */
    public void startLoading()
    {
        start();
    }

    /**
     * Performs the work for the current step and returns true to keep going. It returns false, and
     * resets step to 0, once step passes the last case, which ends the loop in run.
     */
    private boolean loadNext()
    {
        long startTime = System.currentTimeMillis();
        // Each case is one progress unit; the listener sees step values 1 through 29. Inserting or
        // removing a case shifts every later step number and the progress count.
        switch(step)
        {
            case 0:
                info = "Turning on the lights...";
                SoundAssets.fontPrimary = Graphics.loadTypeface("FFFForward.ttf");
                SoundAssets.fontSecondary = Graphics.loadTypeface("FiraSans-Regular.ttf");
                // The logo, loader images and backgrounds load first so the loading screen has
                // something to draw while the rest loads.
                SoundAssets.soundEffect38 = Graphics.loadImage(R.drawable.in_app_logo_for_1920x1080,1455,528);
                SoundAssets.soundEffect16 = Graphics.loadImage(R.drawable.loader1,320,320);
                SoundAssets.soundEffect18 = Graphics.loadImage(R.drawable.loader2,320,320);
                SoundAssets.soundEffect14 = Graphics.loadImage(R.drawable.loader3,320,320);
                SoundAssets.soundEffect12 = Graphics.loadImage(R.drawable.loader4,320,320);
                SoundAssets.soundEffect36 = Graphics.loadImage(R.drawable.background_basic, 1920, 1080, Bitmap.Config.RGB_565,2);
                SoundAssets.soundEffect34 = Graphics.loadImage(R.drawable.background_menu, 1920, 1080, Bitmap.Config.RGB_565);
                break;

            case 1:
                // Loads the same two backgrounds again, replacing the references set in step 0.
                SoundAssets.soundEffect36 = Graphics.loadImage(R.drawable.background_basic, 1920, 1080, Bitmap.Config.RGB_565,2);
                SoundAssets.soundEffect34 = Graphics.loadImage(R.drawable.background_menu, 1920, 1080, Bitmap.Config.RGB_565);
                break;

            // Step 2 reads saved progress. It must come before any code that reads upgrades,
            // essence state or sound settings, since those are filled from storage here.
            case 2:
                GameConfig.logVersion(game);

                ProgressStorage storage = game.getProgressStorage();
                storage.loadAll();

                EssenceHelper.setState(storage);

                GameAnalytics.logGameProgressState(StageManager.isAllStarsEarned(), StageManager.isAllCompleted());

                // The game logic is initialised from storage before the upgrade progress is
                // applied to UpgradeManager.
                game.getBillingManager().init(game, storage);

                UpgradeManager.loadProgress(storage.getUpgradeList());
                // Runs only after loadProgress, so it works on the restored upgrade list.
                UpgradeManager.unlockAffordable();

                //########Setting up music#########
                String mesg;

                // The music and sound effect switches are applied here, before the sound objects
                // in step 3 are created and before music starts in step 27.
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

                Crashlytics.log(3, "[LoadingManager] ", "current graphics level: " + GameConfig.stateCount);
                break;
            case 3:
                //Sound-Effects
                SoundAssets.musicTrack30 = new Sound(R.raw.score_tick,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack31 = new Sound(R.raw.laser1_fix,1f, SoundManager.maxRepeats, game);
                SoundAssets.musicTrack32 = new Sound(R.raw.arrowdown_fix,0.4f, SoundManager.maxRepeats, game);
                SoundAssets.musicTrack33 = new Sound(R.raw.elsnar3,0.7f, SoundManager.maxRepeats, game);

                SoundAssets.musicTrack29 = new Sound(R.raw.triperhit2, 0.2f, SoundManager.defaultPriority, game);
                SoundAssets.musicTrack28 = new Sound(R.raw.hit_loin_short03, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack27 = new Sound(R.raw.blast7, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack24 = new Sound(R.raw.lifeup_low, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack25 = new Sound(R.raw.lifeup,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack26 = new Sound(R.raw.lifeup_high,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack23 = new Sound(R.raw.slam,1f, SoundManager.maxRepeats, game);
                SoundAssets.musicTrack22 = new Sound(R.raw.balloon_pop,0.6f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack14 = new Sound(R.raw.time_freeze2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack21 = new Sound(R.raw.time_start,0.6f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack19 = new Sound(R.raw.bigdrum2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack15 = new Sound(R.raw.bush,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack18 = new Sound(R.raw.branch_break,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack17 = new Sound(R.raw.plop,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack16 = new Sound(R.raw.win_stage2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack13 = new Sound(R.raw.charge,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack12 = new Sound(R.raw.charge_long,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack34 = new Sound(R.raw.boss_clear,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack11 = new Sound(R.raw.speedup,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack10 = new Sound(R.raw.gust2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack09 = new Sound(R.raw.rock_break2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack35 = new Sound(R.raw.grow3,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack08 = new Sound(R.raw.whip2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack07 = new Sound(R.raw.retreat,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack06 = new Sound(R.raw.no_energy,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack05 = new Sound(R.raw.drag,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack36 = new Sound(R.raw.break_glass,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack04 = new Sound(R.raw.woop2,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack03 = new Sound(R.raw.chimes,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack02 = new Sound(R.raw.transform,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack01 = new Sound(R.raw.shout,1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack37 = new Sound(R.raw.spray, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack38 = new Sound(R.raw.reflect, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack39 = new Sound(R.raw.ice_break, 1f, SoundManager.maxStreams, game);
                SoundAssets.musicTrack20 = new Sound(R.raw.green_orb_shot, 1f, SoundManager.maxStreams, game);

                // The menu sound group is loaded right after a full release. releaseSounds is then
                // called, so the order of these three calls matters.
                SoundGroupLoader.releaseAll();
                SoundGroupLoader.loadSoundGroup(SoundGroupLoader.SoundGroup.MENU, SoundGroupLoader.StageCategory.NONE);
                SoundGroupLoader.releaseSounds();
                break;
            case 4:
                // Steps 4 to 6 load orb images that step 25 uses to build animations, so they must
                // stay earlier than that step.
                SoundAssets.soundEffect46 = Graphics.loadImage(R.drawable.yellow_orb_small2,60,60);
                break;
            case 5:
                SoundAssets.soundEffect40 = Graphics.loadImage(R.drawable.yellow_orb_big2,100,100);
                break;
            case 6:
                SoundAssets.soundEffect04 = Graphics.loadImage(R.drawable.dark_orb3,250,250);
                break;
            // Empty steps still count as progress units and still advance step.
            case 7:
                break;
            case 8:
                SoundAssets.soundEffect44 = Graphics.loadImage(R.drawable.bouncer, 75, 75);
                SoundAssets.soundEffect42 = Graphics.loadImage(R.drawable.bouncer_angry, 75, 75);
                break;
            case 9:
                SoundAssets.soundBank07 = createAnimation(Graphics.loadImage(R.drawable.green_orb, 125, 125), 3);
                break;
            case 10:
                SoundAssets.soundBank01 = createAnimation(Graphics.loadImage(R.drawable.bat, 75, 75), 2);
                break;
            case 11:
                SoundAssets.soundEffect57 = Graphics.loadImage(R.drawable.board_new,1149,707);
                SoundAssets.soundEffect54 = Graphics.loadImage(R.drawable.alert_board,1191,861);
                break;
            case 12:
                SoundAssets.soundEffect103 = Graphics.loadImage(R.drawable.time_icon,80,80);
                SoundAssets.soundEffect105 = Graphics.loadImage(R.drawable.time_icon_large,100,100);
                break;
            case 13:
                SoundAssets.soundEffect107 = Graphics.loadImage(R.drawable.acurracy_icon,80,80);
                break;
            case 14:
                // The returned image is not kept here.
                Graphics.loadImage(R.drawable.heart_icon, 80, 80);
                SoundAssets.soundEffect109 = Graphics.loadImage(R.drawable.attack_icon_3, 125, 97);
                break;
            case 15:
                Graphics.loadImage(R.drawable.shop_icon_dark_essence, 250, 250);
                SoundAssets.soundEffect69 = Graphics.loadImage(R.drawable.dust, 140, 183);
                SoundAssets.soundEffect63 = Graphics.loadImage(R.drawable.dust_two, 200, 193);
                SoundAssets.soundEffect66 = Graphics.loadImage(R.drawable.dust_three, 240, 213);
                SoundAssets.soundEffect60 = Graphics.loadImage(R.drawable.dust_small, 75, 98);
                SoundAssets.soundEffect72 = Graphics.loadImage(R.drawable.star_empty, 175, 167);
                SoundAssets.soundEffect81 = Graphics.loadImage(R.drawable.star_full, 175, 167);
                SoundAssets.soundEffect78 = Graphics.loadImage(R.drawable.dark_essence_icon, 207, 211);
                SoundAssets.soundEffect75 = Graphics.loadImage(R.drawable.dark_essence_big, 334, 341);
                SoundAssets.soundEffect02 = Graphics.loadImage(R.drawable.destroyed, 100, 100);
                SoundAssets.soundEffect113 = Graphics.loadImage(R.drawable.gift, 220, 224);
                SoundAssets.soundEffect111 = Graphics.loadImage(R.drawable.gift_des, 220, 224);
                break;
            case 16:
                SoundAssets.soundEffect89 = Graphics.loadImage(R.drawable.settings_icon, 150, 150);
                SoundAssets.soundEffect99 = Graphics.loadImage(R.drawable.settings_icon_pressed, 150, 150);
                SoundAssets.soundEffect87 = Graphics.loadImage(R.drawable.exclamation, 125, 125);
                Graphics.loadImage(R.drawable.upgrade_icon, 175, 180);
                Graphics.loadImage(R.drawable.upgrade_icon_pressed, 175, 180);
                SoundAssets.soundEffect20 = Graphics.loadImage(R.drawable.time_mage, 320, 320);
                SoundAssets.soundEffect10 = Graphics.loadImage(R.drawable.time_mage_des, 320, 320);
                SoundAssets.soundEffect85 = Graphics.loadImage(R.drawable.shop_icon, 165, 129);
                Graphics.loadImage(R.drawable.shop_icon_pressed, 165, 129);
                break;
            case 17:
                Graphics.loadImage(R.drawable.no_connection_icon, 135, 135);
                SoundAssets.soundEffect93 = Graphics.loadImage(R.drawable.start, 106, 120);
                SoundAssets.soundEffect91 = Graphics.loadImage(R.drawable.start_small, 115, 130);
                Graphics.loadImage(R.drawable.start_large, 160, 181);
                Graphics.loadImage(R.drawable.start_large_pressed, 160, 181);
                Graphics.loadImage(R.drawable.start_large_smaller, 150, 170);
                break;
            case 18:
            break;
            case 19:
                SoundAssets.soundEffect101 = Graphics.loadImage(R.drawable.start_pressed, 106, 120);
                break;
            case 20:
            SoundAssets.soundEffect95 = Graphics.loadImage(R.drawable.back, 106, 120);
            Graphics.loadImage(R.drawable.next_icon, 275, 163);
            break;
            case 21:
            SoundAssets.soundEffect97 = Graphics.loadImage(R.drawable.back_pressed, 106, 120);
            Graphics.loadImage(R.drawable.next_icon_pressed, 275, 163);
            break;
            case 22:
                // Wide backgrounds use RGB_565 to save memory; the trailing number is passed
                // through to loadImage as given.
                SoundAssets.soundEffect83 = Graphics.loadImage(R.drawable.background_stage_5_6, 1920, 1080, Bitmap.Config.RGB_565,2);
                break;
            case 23:
                info = "Planting trees...";

                SoundAssets.soundEffect32 = Graphics.loadImage(R.drawable.ricochet,320,307);
                SoundAssets.soundEffect30 = Graphics.loadImage(R.drawable.ricochet_des,320,307);
                SoundAssets.soundEffect08 = Graphics.loadImage(R.drawable.forest_power,320,320);
                SoundAssets.soundEffect06 = Graphics.loadImage(R.drawable.forest_power_des,320,320);
                Graphics.loadImage(R.drawable.friend,320,320);
                Graphics.loadImage(R.drawable.dark_essence_shop_icon,320,320);
                SoundAssets.soundEffect26 = Graphics.loadImage(R.drawable.split_icon,320,320);
                SoundAssets.soundEffect24 = Graphics.loadImage(R.drawable.split_icon_des,320,320);
                SoundAssets.soundEffect28 = Graphics.loadImage(R.drawable.destruction_1,320,320);
                SoundAssets.soundEffect22 = Graphics.loadImage(R.drawable.destruction_1_des,320,320);
                SoundAssets.soundEffect68 = Graphics.loadImage(R.drawable.game_over,435,489);

                SoundAssets.soundEffect74 = Graphics.loadImage(R.drawable.lower_thorns,329, 661);
                SoundAssets.soundEffect71 = Graphics.loadImage(R.drawable.upper_thorns,329, 661);
                break;
            case 24:
                SoundAssets.soundEffect67 = Graphics.loadImage(R.drawable.life_essence_small,165, 200);
                SoundAssets.soundEffect70 = Graphics.loadImage(R.drawable.energy_essence_small,165, 200);
                SoundAssets.soundEffect73 = Graphics.loadImage(R.drawable.life_essence,198, 240);
                SoundAssets.soundEffect64 = Graphics.loadImage(R.drawable.energy_essence,198, 240);

                //forestMage
                SoundAssets.soundEffect76 = Graphics.loadImage(R.drawable.forestmage, 360, 370);
                SoundAssets.soundEffect61 = Graphics.loadImage(R.drawable.forestmage_uncorrupted, 380, 398);

                //orbs
                SoundAssets.soundEffect79 = Graphics.loadImage(R.drawable.bubble_orb,200,200);
                SoundAssets.soundEffect58 = Graphics.loadImage(R.drawable.small_bubble_orb,100,100);

                //leaves
                SoundAssets.soundEffect55 = Graphics.loadImage(R.drawable.leaf, 196, 69);
                SoundAssets.soundEffect52 = Graphics.loadImage(R.drawable.leaf_flipped, 196, 69);
                SoundAssets.soundEffect50 = Graphics.loadImage(R.drawable.leaf_sharp, 189, 94);
                SoundAssets.soundEffect48 = Graphics.loadImage(R.drawable.leaf_sharp_flipped, 208, 73);

                SoundAssets.soundEffect39 = Graphics.loadImage(R.drawable.heart_icon_big, 407, 363);
                Graphics.loadImage(R.drawable.heart_icon_empty, 80, 80);

                SoundAssets.soundEffect35 = Graphics.loadImage(R.drawable.checkbox_on, 150, 150);
                SoundAssets.soundEffect37 = Graphics.loadImage(R.drawable.checkbox_off, 150, 150);

                SoundAssets.soundEffect49 = Graphics.loadImage(R.drawable.hand_icon, 300, 286);
                SoundAssets.soundEffect51 = Graphics.loadImage(R.drawable.lock_icon, 60, 75);
                SoundAssets.soundEffect47 = Graphics.loadImage(R.drawable.challenge, 80, 68);
                break;
            case 25:
                info = "Looking for pixies...";

                //endGameStars
                SoundAssets.soundEffect41 = Graphics.loadImage(R.drawable.star_full_small, 80, 76);
                SoundAssets.soundEffect45 = Graphics.loadImage(R.drawable.star_empty_small, 80, 76);
                SoundAssets.soundEffect43 = Graphics.loadImage(R.drawable.end_game_stars, 618, 260);

                //buyButton
                Graphics.loadImage(R.drawable.buy, 401, 166);
                Graphics.loadImage(R.drawable.buy_button_disabled, 401, 166);
                Graphics.loadImage(R.drawable.thanks_button, 401, 166);

                //hudAnimations
                SoundAssets.soundBank02 = createAnimation(SoundAssets.soundEffect46,1);
                SoundAssets.soundBank04 = createAnimation(SoundAssets.soundEffect40,3);
                SoundAssets.soundBank08 = createAnimation(SoundAssets.soundEffect79,5);

                SoundAssets.soundEffect21 = Graphics.loadImage(R.drawable.flower_base,828,646);
                SoundAssets.soundEffect33 = Graphics.loadImage(R.drawable.flower_flower,420,234);
                SoundAssets.soundEffect29 = Graphics.loadImage(R.drawable.flower_tentacles1,678,364);
                SoundAssets.soundEffect31 = Graphics.loadImage(R.drawable.flower_tentacles2,625, 396);
                SoundAssets.soundEffect23 = Graphics.loadImage(R.drawable.flower_center1,170, 82);
                SoundAssets.soundEffect25 = Graphics.loadImage(R.drawable.flower_center2,170, 82);
                SoundAssets.soundEffect27 = Graphics.loadImage(R.drawable.flower_center3,170, 82);

                SoundAssets.soundEffect104 = Graphics.loadImage(R.drawable.fast_wings_1a, 152, 135);
                SoundAssets.soundEffect106 = Graphics.loadImage(R.drawable.fast_wings_2a, 152, 135);
                SoundAssets.soundEffect108 = Graphics.loadImage(R.drawable.fast_wings_3a, 152, 135);
                SoundAssets.soundEffect110 = Graphics.loadImage(R.drawable.fast_wings_1b, 113, 151);
                SoundAssets.soundEffect112 = Graphics.loadImage(R.drawable.fast_wings_2b, 113, 151);
                SoundAssets.soundEffect19 = Graphics.loadImage(R.drawable.fast_wings_3b, 113, 151);

                SoundAssets.soundEffect13 = Graphics.loadImage(R.drawable.butterfly_1, 143, 142);
                SoundAssets.soundEffect15 = Graphics.loadImage(R.drawable.butterfly_2, 143, 142);
                SoundAssets.soundEffect17 = Graphics.loadImage(R.drawable.butterfly_3, 143, 142);

                SoundAssets.soundEffect01 = Graphics.loadImage(R.drawable.thorns_1, 474, 701);
                SoundAssets.soundEffect03 = Graphics.loadImage(R.drawable.thorns_2, 475, 701);
                SoundAssets.soundEffect05 = Graphics.loadImage(R.drawable.thorns_3, 432, 701);
                SoundAssets.soundEffect07 = Graphics.loadImage(R.drawable.thorns_4, 332, 700);
                SoundAssets.soundEffect09 = Graphics.loadImage(R.drawable.thorns_5, 259, 488);
                SoundAssets.soundEffect11 = Graphics.loadImage(R.drawable.thorns_6, 162, 325);

                // Holds the six thorn frames in order 1 to 6 and depends on the loads just above.
                SoundAssets.soundBank09 = new Image[] {SoundAssets.soundEffect01, SoundAssets.soundEffect03,
                SoundAssets.soundEffect05, SoundAssets.soundEffect07, SoundAssets.soundEffect09, SoundAssets.soundEffect11};
                break;
            case 26:
                info = "Cleaning pixi dust...";

                SoundAssets.soundEffect53 = Graphics.loadImage(R.drawable.bud_1, 146, 142);
                SoundAssets.soundEffect65 = Graphics.loadImage(R.drawable.bud_2, 146, 142);
                SoundAssets.soundEffect59 = Graphics.loadImage(R.drawable.bud_open_1, 180, 168);
                SoundAssets.soundEffect62 = Graphics.loadImage(R.drawable.bud_open_2, 180, 168);
                SoundAssets.soundEffect56 = Graphics.loadImage(R.drawable.barrier_flower, 209, 180);

                SoundAssets.soundEffect102 = Graphics.loadImage(R.drawable.background_tutorial_full, 1920, 1080, Bitmap.Config.RGB_565,2);
                SoundAssets.soundEffect100 = Graphics.loadImage(R.drawable.background_tutorial_half, 1920, 1080, Bitmap.Config.RGB_565,2);
                SoundAssets.soundEffect98 = Graphics.loadImage(R.drawable.background_stage_7, 1920, 1080, Bitmap.Config.RGB_565,1);
                SoundAssets.soundEffect96 = Graphics.loadImage(R.drawable.background_stage_3_4, 1920, 1080, Bitmap.Config.RGB_565,1);
                SoundAssets.soundEffect94 = Graphics.loadImage(R.drawable.background_stage_8, 1920, 1080, Bitmap.Config.RGB_565,1);
                SoundAssets.soundEffect92 = Graphics.loadImage(R.drawable.background_stage_9, 1920, 1080, Bitmap.Config.RGB_565,1);

                Log.d("[LoadingManager]", "loadNext: ");
                break;
            case 27:
                // Music starts while loading is still running. If step 2 turned music off, that
                // setting is already applied.
                SoundManager.playMusic(R.raw.minigame1_music, game);
                Log.d("[LoadingManager]", "loadmusic: ");

                break;

            case 28:
                SoundAssets.soundEffect82 = Graphics.loadImage(R.drawable.top_frost_flower,146,179);
                SoundAssets.soundEffect84 = Graphics.loadImage(R.drawable.bottom_frost_flower,171,196);
                SoundAssets.soundEffect86 = Graphics.loadImage(R.drawable.snow_ball,485,479);
                SoundAssets.soundEffect77 = Graphics.loadImage(R.drawable.small_frost_orb,60,60);
                SoundAssets.soundEffect88 = Graphics.loadImage(R.drawable.big_frost_orb,100,100);
                SoundAssets.soundEffect80 = Graphics.loadImage(R.drawable.frozen_frost_orb,100,100);
                // Builds the frost animations from the orb images loaded just above, so these
                // calls must stay after the loads.
                SoundAssets.soundBank05 = createAnimation(SoundAssets.soundEffect88,4);
                SoundAssets.soundBank03 = createAnimation(SoundAssets.soundEffect77,2);
                SoundAssets.soundBank06 = createAnimation(SoundAssets.soundEffect80,3);
                SoundAssets.soundEffect90 = Graphics.loadImage(R.drawable.background_stage_10_11, 1920, 1080, Bitmap.Config.RGB_565,1);
                // last step: falls through and ends loading

            default:
                // After the last case, step 28, control falls into default, so that step is not
                // logged or reported through onProgress. Resetting step to 0 means a later call to
                // loadNext would start loading again from the beginning.
                step = 0;
                return false;
        }

        long endTime = System.currentTimeMillis();
        long total = (endTime - startTime);

        Crashlytics.log(3, "[LoadingScreen]", "Assets step " + step + " loaded in " + total + " miliseconds, continue loading");

        // Incremented before the callback, so onProgress receives the count of finished steps,
        // starting at 1.
        step++;

        listener.onProgress(step, info);

        return true;
    }

    @Override
    public void run()
    {
        Crashlytics.log(3, "[LoadingManager]", "run thread");
        boolean loaded;
        do{
            loaded = loadNext();
            if(loaded)
            {
                Log.d("[LoadingManager]", "Loading next asset");
            }
        }while(loaded);

        // The thread ends when run returns.
        Crashlytics.log(3, "[LoadingManager]", "Terminating thread");
        listener.onFinished();
    }
}
