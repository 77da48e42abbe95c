package com.google.firebase.events;

/** Stand-in for Firebase's EventListener: handles one published event. */
public interface EventListener<T> {
  void handle(Event<T> event);
}
