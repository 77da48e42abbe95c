/*
 * Checks how ComponentRuntime resolves components, given directly or through registrars. Value
 * components are found through each interface they provide, and set components are gathered per
 * interface. Eager components are created at initialization, depending on the default-app flag.
 * Bad dependency graphs are refused either when the runtime is built or when a provider is read.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ComponentRuntimeTest {

    /**
     * Runnable::run runs each task at once on the calling thread, and List.of() supplies no
     * registrars.
     */
    private static ComponentRuntime runtime(Component<?>... components) {
        return new ComponentRuntime(Runnable::run, List.of(), components);
    }

    @Test
    public void valueComponentIsFoundThroughEachInterfaceItProvides() {
        ComponentRegistrar registrar = () -> List.of(Component.of("x", String.class, CharSequence.class));
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, List.of(registrar));
        // assertSame shows both interfaces reach the one instance, not copies.
        assertSame("x", runtime.getProvider(String.class).get());
        assertSame("x", runtime.getProvider(CharSequence.class).get());
    }

    @Test
    public void setComponentsComeBackAsOneUnmodifiableSetPerInterface() {
        ComponentRuntime runtime = runtime(Component.intoSet("a", String.class),
                Component.intoSet("b", String.class), Component.intoSet(1, Integer.class));
        Set<String> strings = runtime.setOfProvider(String.class).get();
        assertEquals(Set.of("a", "b"), strings);
        assertEquals(Set.of(1), runtime.setOfProvider(Integer.class).get());
        // The returned set rejects additions, so callers cannot change what other consumers see.
        assertThrows(UnsupportedOperationException.class, () -> strings.add("c"));
    }

    @Test
    public void unknownInterfaceGivesNullProviderAndEmptySet() {
        ComponentRuntime runtime = runtime();
        // An unknown interface gives null from getProvider but an empty set from setOfProvider.
        assertNull(runtime.getProvider(Runnable.class));
        assertTrue(runtime.setOfProvider(Runnable.class).get().isEmpty());
    }

    @Test
    public void eagerComponentsAreCreatedByInitialization() {
        List<String> created = new ArrayList<>();
        Component<?>[] components = {
                Component.builder(Integer.class).alwaysEager().factory(c -> { created.add("always"); return 1; }).build(),
                Component.builder(Long.class).eagerInDefaultApp().factory(c -> { created.add("default"); return 2L; }).build(),
                Component.builder(Short.class).factory(c -> { created.add("lazy"); return (short) 3; }).build() };
        // With false only the alwaysEager factory runs; the lazy factory runs in neither case.
        runtime(components).initializeEagerComponents(false);
        assertEquals(List.of("always"), created);
        created.clear();
        // A new runtime counts only this initialization; true also creates the eagerInDefaultApp
        // component, and a HashSet is used because creation order is not checked.
        runtime(components).initializeEagerComponents(true);
        assertEquals(Set.of("always", "default"), new HashSet<>(created));
    }

    @Test
    public void requiredDependencyProvidedOnlyBySetComponentIsRefused() {
        // The lambda wraps the runtime's construction, so the refusal happens when the graph is
        // built.
        assertThrows(DependencyException.class, () -> runtime(Component.intoSet("a", String.class),
                Component.builder(Integer.class).add(Dependency.required(String.class)).factory(c -> 1).build()));
    }

    @Test
    public void dependencyCycleIsRefused() {
        assertThrows(DependencyException.class, () -> runtime(
                Component.builder(Integer.class).add(Dependency.required(String.class)).factory(c -> 1).build(),
                Component.builder(String.class).add(Dependency.required(Integer.class)).factory(c -> "s").build()));
    }

    @Test
    public void factoryAskingForUndeclaredDependencyIsRefused() {
        // Building succeeds here; the undeclared lookup is refused only when the factory runs on
        // get.
        ComponentRuntime runtime = runtime(Component.of("s", String.class),
                Component.builder(Integer.class).factory(c -> c.getProvider(String.class).get().length()).build());
        assertThrows(DependencyException.class, () -> runtime.getProvider(Integer.class).get());
    }

    @Test
    public void nullInterfaceIsRefused() {
        // A null interface throws NullPointerException rather than returning a null provider.
        assertThrows(NullPointerException.class, () -> runtime().getProvider(null));
    }
}
