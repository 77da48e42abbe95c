package com.google.firebase.events;

import java.util.concurrent.Executor;

/** Stand-in for Firebase's subscriber interface with an executor: the listener runs on that executor. */
public interface ExecutorSubscriber {
  <T> void subscribe(Class<T> type, Executor executor, EventListener<? super T> handler);
}
