package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Firebase's global library version registry: libraries registered at run time. */
public final class LibraryInfoSource {
  private static final LibraryInfoSource INSTANCE = new LibraryInfoSource();

  private final Set<LibraryInfo> infos = new LinkedHashSet<>();

  public static LibraryInfoSource getInstance() { return INSTANCE; }

  public synchronized void register(LibraryInfo info) { infos.add(info); }

  /** A copy of the entries registered so far, in registration order. */
  public synchronized Set<LibraryInfo> getLibraryInfos() {
    return Collections.unmodifiableSet(new LinkedHashSet<>(infos));
  }
}
