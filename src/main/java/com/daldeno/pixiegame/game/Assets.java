/*
 * Keeps the game's loaded assets in public static fields, so screens and widgets read them
 * directly instead of passing them around. Nothing here loads, checks or frees them. Sounds are
 * Sound objects carrying a resource id, volume, priority and pool id, images are engine Image
 * objects, and the two fonts are Android Typefaces passed to Graphics.drawTextLayout. The fields
 * are static and writable, so an assignment changes the asset for every reader at once. The code
 * that fills them must run before any render that reads one.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Typeface;
import app.engine.Image;
import app.engine.Sound;

/**
 * Shared static holders for sound, image and font assets, each named after the resource it is loaded
 * from. Every field is null until code elsewhere assigns it, so reading one before then gives null.
 */
public class Assets {
  /**
   * Sound effects; SoundGroupLoader picks them for its load lists.
   */
  public static Sound shoutSound;
  /**
   * A non-null Sound field only shows that the object exists. Its pool id stays 0 until
   * Sound.setPoolId is called, because the constructor never sets it.
   */
  public static Sound transformSound;
  public static Sound chimesSound;
  public static Sound woopSound;
  public static Sound dragSound;
  public static Sound noEnergySound;
  public static Sound retreatSound;
  public static Sound whipSound;
  public static Sound rockBreakSound;
  public static Sound gustSound;
  public static Sound speedupSound;
  public static Sound chargeLongSound;
  public static Sound chargeSound;
  public static Sound timeFreezeSound;
  public static Sound bushSound;
  public static Sound winStageSound;
  public static Sound plopSound;
  public static Sound branchBreakSound;
  public static Sound bigDrumSound;
  /**
   * Only preloaded, by SoundGroupLoader.preloadSounds; no other load list uses it.
   */
  public static Sound greenOrbShotSound;
  public static Sound timeStartSound;
  public static Sound balloonPopSound;
  public static Sound slamSound;
  public static Sound lifeupLowSound;
  public static Sound lifeupSound;
  public static Sound lifeupHighSound;
  public static Sound blastSound;
  public static Sound hitLoinShortSound;
  public static Sound triperHitSound;
  public static Sound scoreTickSound;
  public static Sound laserSound;
  public static Sound arrowDownSound;
  public static Sound elsnarSound;
  public static Sound bossClearSound;
  public static Sound growSound;
  public static Sound breakGlassSound;
  public static Sound spraySound;
  public static Sound reflectSound;
  public static Sound iceBreakSound;

  /**
   * Image sets: an image with its darker tints, or frames; their length is set wherever they are
   * assigned.
   */
  public static Image[] batFrames;
  /**
   * Readers index these arrays directly, so an index at or past the length chosen at assignment
   * throws. Nothing here records or checks that length.
   */
  public static Image[] yellowOrbSmallFrames;
  public static Image[] smallFrostOrbFrames;
  public static Image[] yellowOrbBigFrames;
  public static Image[] bigFrostOrbFrames;
  public static Image[] frozenFrostOrbFrames;
  public static Image[] greenOrbFrames;
  public static Image[] bubbleOrbFrames;
  public static Image[] thornsFrames;

  /**
   * Single images.
   */
  public static Image thorns1;
  public static Image destroyed;
  public static Image thorns2;
  public static Image darkOrb;
  public static Image thorns3;
  public static Image forestPowerDes;
  public static Image thorns4;
  public static Image forestPower;
  public static Image thorns5;
  public static Image timeMageDes;
  public static Image thorns6;
  public static Image loader4;
  public static Image butterfly1;
  public static Image loader3;
  public static Image butterfly2;
  public static Image loader1;
  public static Image butterfly3;
  public static Image loader2;
  public static Image fastWings3b;
  public static Image timeMage;
  public static Image flowerBase;
  public static Image destructionDes;
  public static Image flowerCenter1;
  public static Image splitIconDes;
  public static Image flowerCenter2;
  public static Image splitIcon;
  public static Image flowerCenter3;
  public static Image destruction;
  public static Image flowerTentacles1;
  public static Image ricochetDes;
  public static Image flowerTentacles2;
  public static Image ricochet;
  public static Image flowerFlower;
  public static Image backgroundMenu;
  public static Image checkboxOn;
  public static Image backgroundBasic;
  public static Image checkboxOff;
  public static Image inAppLogo;
  public static Image heartIconBig;
  public static Image yellowOrbBig;
  public static Image starFullSmall;
  public static Image bouncerAngry;
  public static Image endGameStars;
  public static Image bouncer;
  public static Image starEmptySmall;
  public static Image yellowOrbSmall;
  public static Image challenge;
  public static Image leafSharpFlipped;
  public static Image handIcon;
  public static Image leafSharp;
  public static Image lockIcon;
  public static Image leafFlipped;
  public static Image bud1;
  /**
   * ConfirmDialog.render centres this board on 960, 540 using its desired width and height. It
   * must therefore be assigned before any dialog renders, or the size call throws a
   * NullPointerException.
   */
  public static Image alertBoard;
  public static Image leaf;
  public static Image barrierFlower;
  public static Image boardNew;
  public static Image smallBubbleOrb;
  public static Image budOpen1;
  public static Image dustSmall;
  public static Image forestmageUncorrupted;
  public static Image budOpen2;
  public static Image dustTwo;
  public static Image energyEssence;
  public static Image bud2;
  public static Image dustThree;
  public static Image lifeEssenceSmall;
  public static Image gameOver;
  public static Image dust;
  public static Image energyEssenceSmall;
  public static Image upperThorns;
  public static Image starEmpty;
  public static Image lifeEssence;
  public static Image lowerThorns;
  public static Image darkEssenceBig;
  public static Image forestmage;
  public static Image smallFrostOrb;
  public static Image darkEssenceIcon;
  public static Image bubbleOrb;
  public static Image frozenFrostOrb;
  public static Image starFull;
  public static Image topFrostFlower;
  public static Image backgroundStage5_6;
  public static Image bottomFrostFlower;
  public static Image shopIcon;
  public static Image snowBall;
  public static Image exclamation;
  public static Image bigFrostOrb;
  public static Image settingsIcon;
  public static Image backgroundStage10_11;
  public static Image startSmall;
  public static Image backgroundStage9;
  public static Image start;
  public static Image backgroundStage8;
  public static Image back;
  public static Image backgroundStage3_4;
  public static Image backPressed;
  public static Image backgroundStage7;
  public static Image settingsIconPressed;
  public static Image backgroundTutorialHalf;
  public static Image startPressed;
  public static Image backgroundTutorialFull;
  public static Image timeIcon;
  public static Image fastWings1a;
  public static Image timeIconLarge;
  public static Image fastWings2a;
  public static Image accuracyIcon;
  public static Image fastWings3a;
  public static Image attackIcon;
  public static Image fastWings1b;
  public static Image giftDes;
  public static Image fastWings2b;
  public static Image gift;
  /**
   * Used for titles, the dialog subtitle and an EssenceOption's owned count.
   * Graphics.drawTextLayout draws them at sizes from 28 up to 100.
   */
  public static Typeface fontPrimary;
  /**
   * Used for body text: a ConfirmDialog message at size 40 and an EssenceOption's text at size 24.
   */
  public static Typeface fontSecondary;
}
