package com.google.firebase.inject;

/** Stand-in for Firebase's Provider: hands out an instance when asked. */
public interface Provider<T> {
  T get();
}
