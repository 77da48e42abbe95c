package com.google.firebase.events;

import java.util.concurrent.Executor;

/**
 * Firebase Subscriber's subscribe with an executor, as an interface of its own: the handler runs on
 * that executor.
 */
public interface ExecutorSubscriber {
  <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
