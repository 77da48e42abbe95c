package com.google.firebase.platforminfo;

/** Stand-in for Firebase's UserAgentPublisher: one string naming the libraries in use. */
public interface UserAgentPublisher {
  String getUserAgent();
}
