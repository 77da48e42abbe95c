package com.google.firebase.events;

/** Stand-in for Firebase's EventHandler: handles one published event. */
public interface EventHandler<T> {
  void handle(Event<T> event);
}
