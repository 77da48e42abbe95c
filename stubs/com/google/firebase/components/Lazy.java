package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Stand-in for Firebase's Lazy: asks its provider once, on the first get, and keeps the
 * result. Implements the raw Provider because ComponentRuntime casts a Lazy<Set<?>> to
 * Provider<Set<T>>.
 */
@SuppressWarnings("rawtypes")
class Lazy<T> implements Provider {
  private Provider<T> provider;
  private T instance;

  Lazy(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public synchronized T get() {
    if (provider != null) {
      instance = provider.get();
      provider = null;
    }
    return instance;
  }
}
