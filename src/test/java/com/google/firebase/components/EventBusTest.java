/*
 * Checks the EventBus taken from a new ComponentRuntime. It holds published events until
 * initializeEagerComponents runs, then delivers each one through its subscriber's executor. Each
 * executor logs its name before running the task, so the log shows which executor carried each
 * event.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.ExecutorSubscriber;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void eventsQueueUntilInitializationThenRunOnTheSubscribersExecutors() {
        List<String> log = new ArrayList<>();
        Executor main = r -> { log.add("main"); r.run(); };
        Executor other = r -> { log.add("other"); r.run(); };
        ComponentRuntime runtime = new ComponentRuntime(main, List.of());
        runtime.getProvider(Subscriber.class).get().subscribe(String.class, e -> log.add("got " + e.getPayload()));
        runtime.getProvider(ExecutorSubscriber.class).get()
                .subscribe(Integer.class, other, e -> log.add("got " + e.getPayload()));
        EventBus bus = runtime.getProvider(EventBus.class).get();

        bus.publish(new Event<>(String.class, "early"));
        assertEquals(List.of(), log);
        runtime.initializeEagerComponents(false);
        // The String subscriber named no executor, so its held event went through main, the one
        // given to the runtime.
        assertEquals(List.of("main", "got early"), log);
        bus.publish(new Event<>(Integer.class, 7));
        // After initialization delivery is immediate, and the Integer event runs on other, the
        // executor named at subscription.
        assertEquals(List.of("main", "got early", "other", "got 7"), log);
    }
}
