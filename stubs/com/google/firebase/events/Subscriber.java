package com.google.firebase.events;

/** Stand-in for Firebase's Subscriber: listens for events of a type on the bus's own executor. */
public interface Subscriber {
  <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
