package com.google.firebase.platforminfo;

/** Stand-in for Firebase's library version entry: a library's name and version. */
public final class LibraryInfo {
  private final String libraryName;
  private final String version;

  public LibraryInfo(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  public String getLibraryName() { return libraryName; }

  public String getVersion() { return version; }
}
