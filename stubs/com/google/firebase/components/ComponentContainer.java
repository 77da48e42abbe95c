package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

/** Stand-in for Firebase's ComponentContainer: where a component's factory finds its dependencies. */
public abstract class ComponentContainer {
  public abstract <T> Provider<T> getProvider(Class<T> anInterface);

  public abstract <T> Provider<Set<T>> setOfProvider(Class<T> anInterface);

  public <T> Set<T> setOf(Class<T> anInterface) {
    return setOfProvider(anInterface).get();
  }
}
