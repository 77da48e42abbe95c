/*
 * Routes events to handlers registered for the event's exact type, with each handler run on the
 * executor it registered with. Until enablePublishingAndFlushPending runs, publish only queues
 * events. After that the queue is null and delivery is immediate.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.ExecutorSubscriber;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, ExecutorSubscriber {
  private final Executor executor;

  /**
   * A concurrent map per type lets publish iterate handlers outside the lock while subscribe adds
   * new ones.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap();

  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> event) {
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribers.get(event.getType());
    if (handlers == null)
      return Collections.emptySet();
    return handlers.entrySet();
  }

  /**
   * The queue is swapped out under the lock but replayed outside it, so handlers never run while
   * the lock is held. A second call finds null and does nothing.
   */
  void enablePublishingAndFlushPending() {
    Queue<Event<?>> oldEvents;
    synchronized (this) {
      if (this.pendingEvents != null) {
        oldEvents = this.pendingEvents;
        this.pendingEvents = null;
      } else {
        oldEvents = null;
      }
    }
    if (oldEvents != null) {
      for (Event<?> event : oldEvents) {
        publish(event);
      }
    }
  }

  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // A non-null queue means publishing is not yet enabled.
      if (this.pendingEvents != null) {
        this.pendingEvents.add(event);
        return;
      }
    }
    for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    // Uses the executor given to the constructor.
    subscribe(type, this.executor, handler);
  }

  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!this.subscribers.containsKey(type)) {
      this.subscribers.put(type, new ConcurrentHashMap<>());
    }
    // Registering the same handler again for a type replaces its executor and doesn't add a second
    // entry.
    this.subscribers.get(type).put((EventHandler<Object>) handler, executor);
  }
}
