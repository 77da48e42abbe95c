package com.google.firebase.events;

/** Stand-in for Firebase's Event: a payload tagged with the type subscribers listen for. */
public class Event<T> {
  private final Class<T> type;
  private final T payload;

  public Event(Class<T> type, T payload) {
    this.type = type;
    this.payload = payload;
  }

  public Class<T> getType() { return type; }

  public T getPayload() { return payload; }
}
