package com.google.firebase.platforminfo;

/** Stand-in for Firebase's LibraryVersion: a library's name and version. */
public final class LibraryVersion {
  /**
   * Compared by identity here; Firebase's compares by value.
   */
  private final String libraryName;
  private final String version;

  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  public String getLibraryName() { return libraryName; }

  public String getVersion() { return version; }
}
