/*
 * Holds a public float paired with a public boolean flag, which defaults to false.
 */
package com.daldeno.pixiegame.game;

public class FlaggedFloat {
  public float value;
  public boolean flag;

  public FlaggedFloat(float value) {
    this(value, false);
  }

  public FlaggedFloat(float value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }
}
