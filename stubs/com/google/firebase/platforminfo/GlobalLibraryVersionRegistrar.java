package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Firebase's GlobalLibraryVersionRegistrar: libraries registered at run time. */
public final class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

  private final Set<LibraryVersion> infos = new LinkedHashSet<>();

  public static GlobalLibraryVersionRegistrar getInstance() { return INSTANCE; }

  public synchronized void register(LibraryVersion info) { infos.add(info); }

  /** A copy of the entries registered so far, in registration order. */
  public synchronized Set<LibraryVersion> getRegisteredVersions() {
    return Collections.unmodifiableSet(new LinkedHashSet<>(infos));
  }
}
