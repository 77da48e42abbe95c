package com.google.firebase.platforminfo;

/** Stand-in for Firebase's platform info interface: one string naming the libraries in use. */
public interface PlatformInfo {
  String getInfoString();
}
