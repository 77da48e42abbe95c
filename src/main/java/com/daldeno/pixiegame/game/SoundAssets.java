package com.daldeno.pixiegame.game;

import android.graphics.Typeface;
import app.engine.Image;
import app.engine.Sound;

/**
 * Shared static holders for sound and font assets. Every field is null until code elsewhere
 * assigns it, so reading one before then gives null.
 */
public class SoundAssets {
  /**
   * Numbered track fields; SoundGroupLoader picks them by number, so renumbering one means
   * updating every load list there.
   */
  public static Sound musicTrack01;
  public static Sound musicTrack02;
  public static Sound musicTrack03;
  public static Sound musicTrack04;
  public static Sound musicTrack05;
  public static Sound musicTrack06;
  public static Sound musicTrack07;
  public static Sound musicTrack08;
  public static Sound musicTrack09;
  public static Sound musicTrack10;
  public static Sound musicTrack11;
  public static Sound musicTrack12;
  public static Sound musicTrack13;
  public static Sound musicTrack14;
  public static Sound musicTrack15;
  public static Sound musicTrack16;
  public static Sound musicTrack17;
  public static Sound musicTrack18;
  public static Sound musicTrack19;
  /**
   * Only preloaded, by SoundGroupLoader.releaseSounds; no other load list uses it.
   */
  public static Sound musicTrack20;
  public static Sound musicTrack21;
  public static Sound musicTrack22;
  public static Sound musicTrack23;
  public static Sound musicTrack24;
  public static Sound musicTrack25;
  public static Sound musicTrack26;
  public static Sound musicTrack27;
  public static Sound musicTrack28;
  public static Sound musicTrack29;
  public static Sound musicTrack30;
  public static Sound musicTrack31;
  public static Sound musicTrack32;
  public static Sound musicTrack33;
  public static Sound musicTrack34;
  public static Sound musicTrack35;
  public static Sound musicTrack36;
  public static Sound musicTrack37;
  public static Sound musicTrack38;
  public static Sound musicTrack39;

  /**
   * Arrays hold several entries each; their length is set wherever they are assigned.
   */
  public static Image[] soundBank01;
  public static Image[] soundBank02;
  public static Image[] soundBank03;
  public static Image[] soundBank04;
  public static Image[] soundBank05;
  public static Image[] soundBank06;
  public static Image[] soundBank07;
  public static Image[] soundBank08;
  public static Image[] soundBank09;

  /**
   * Single-asset fields, numbered one to one hundred thirteen with no gaps.
   */
  public static Image soundEffect01;
  public static Image soundEffect02;
  public static Image soundEffect03;
  public static Image soundEffect04;
  public static Image soundEffect05;
  public static Image soundEffect06;
  public static Image soundEffect07;
  public static Image soundEffect08;
  public static Image soundEffect09;
  public static Image soundEffect10;
  public static Image soundEffect11;
  public static Image soundEffect12;
  public static Image soundEffect13;
  public static Image soundEffect14;
  public static Image soundEffect15;
  public static Image soundEffect16;
  public static Image soundEffect17;
  public static Image soundEffect18;
  public static Image soundEffect19;
  public static Image soundEffect20;
  public static Image soundEffect21;
  public static Image soundEffect22;
  public static Image soundEffect23;
  public static Image soundEffect24;
  public static Image soundEffect25;
  public static Image soundEffect26;
  public static Image soundEffect27;
  public static Image soundEffect28;
  public static Image soundEffect29;
  public static Image soundEffect30;
  public static Image soundEffect31;
  public static Image soundEffect32;
  public static Image soundEffect33;
  public static Image soundEffect34;
  public static Image soundEffect35;
  public static Image soundEffect36;
  public static Image soundEffect37;
  public static Image soundEffect38;
  public static Image soundEffect39;
  public static Image soundEffect40;
  public static Image soundEffect41;
  public static Image soundEffect42;
  public static Image soundEffect43;
  public static Image soundEffect44;
  public static Image soundEffect45;
  public static Image soundEffect46;
  public static Image soundEffect47;
  public static Image soundEffect48;
  public static Image soundEffect49;
  public static Image soundEffect50;
  public static Image soundEffect51;
  public static Image soundEffect52;
  public static Image soundEffect53;
  public static Image soundEffect54;
  public static Image soundEffect55;
  public static Image soundEffect56;
  public static Image soundEffect57;
  public static Image soundEffect58;
  public static Image soundEffect59;
  public static Image soundEffect60;
  public static Image soundEffect61;
  public static Image soundEffect62;
  public static Image soundEffect63;
  public static Image soundEffect64;
  public static Image soundEffect65;
  public static Image soundEffect66;
  public static Image soundEffect67;
  public static Image soundEffect68;
  public static Image soundEffect69;
  public static Image soundEffect70;
  public static Image soundEffect71;
  public static Image soundEffect72;
  public static Image soundEffect73;
  public static Image soundEffect74;
  public static Image soundEffect75;
  public static Image soundEffect76;
  public static Image soundEffect77;
  public static Image soundEffect78;
  public static Image soundEffect79;
  public static Image soundEffect80;
  public static Image soundEffect81;
  public static Image soundEffect82;
  public static Image soundEffect83;
  public static Image soundEffect84;
  public static Image soundEffect85;
  public static Image soundEffect86;
  public static Image soundEffect87;
  public static Image soundEffect88;
  public static Image soundEffect89;
  public static Image soundEffect90;
  public static Image soundEffect91;
  public static Image soundEffect92;
  public static Image soundEffect93;
  public static Image soundEffect94;
  public static Image soundEffect95;
  public static Image soundEffect96;
  public static Image soundEffect97;
  public static Image soundEffect98;
  public static Image soundEffect99;
  public static Image soundEffect100;
  public static Image soundEffect101;
  public static Image soundEffect102;
  public static Image soundEffect103;
  public static Image soundEffect104;
  public static Image soundEffect105;
  public static Image soundEffect106;
  public static Image soundEffect107;
  public static Image soundEffect108;
  public static Image soundEffect109;
  public static Image soundEffect110;
  public static Image soundEffect111;
  public static Image soundEffect112;
  public static Image soundEffect113;
  /**
   * Fonts are stored here too, so all shared assets come from one class.
   */
  public static Typeface fontPrimary;
  public static Typeface fontSecondary;
}
