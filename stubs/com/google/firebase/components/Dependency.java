package com.google.firebase.components;

/**
 * Stand-in for Firebase's Dependency: an interface a component asks for, either one required
 * instance or the (optional, possibly empty) set of all set components providing it.
 */
public final class Dependency {
  private final Class<?> anInterface;
  private final boolean set;

  private Dependency(Class<?> anInterface, boolean set) {
    this.anInterface = anInterface;
    this.set = set;
  }

  /**
   * There is no optional dependency here, unlike Firebase.
   */
  public static Dependency required(Class<?> anInterface) { return new Dependency(anInterface, false); }

  public static Dependency setOf(Class<?> anInterface) { return new Dependency(anInterface, true); }

  public Class<?> getInterface() { return anInterface; }

  public boolean isRequired() { return !set; }

  public boolean isSet() { return set; }
}
