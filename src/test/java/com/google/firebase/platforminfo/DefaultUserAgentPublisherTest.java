/*
 * Checks the user-agent string built by DefaultUserAgentPublisher from LibraryVersion set
 * components and the global registrar.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DefaultUserAgentPublisherTest {

    @Test
    public void infoStringJoinsLibraryComponentsAndSourceEntries() {
        // The registrar is a shared instance, so this entry persists for later tests in the same
        // run.
        GlobalLibraryVersionRegistrar.getInstance().register(new LibraryVersion("g", "3"));
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, List.of(), DefaultUserAgentPublisher.component(),
                Component.intoSet(new LibraryVersion("a", "1.0"), LibraryVersion.class),
                Component.intoSet(new LibraryVersion("b", "2.0"), LibraryVersion.class));
        String info = runtime.getProvider(UserAgentPublisher.class).get().getUserAgent();
        // Set order is not fixed, so either order of a and b is accepted; g/3 from the registrar
        // comes after both.
        assertTrue(info, Set.of("a/1.0 b/2.0 g/3", "b/2.0 a/1.0 g/3").contains(info));
    }
}
