/*
 * Builds a dependency container from the event bus, each registrar's components and any extra
 * components. It checks the full list for cycles, then wraps each factory in a Lazy, so an
 * instance is made only when its provider is asked for. Value components are indexed by each
 * interface they provide, for getProvider. All other components are grouped per interface into set
 * providers, for setOfProvider. Required dependencies are checked once the value index exists.
 * initializeEagerComponents then builds eager components and opens event delivery.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.ExecutorSubscriber;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ComponentRuntime extends ComponentContainer {
  /**
   * The same Lazy object from this map is placed in the interface index or the set index, so both
   * reach one holder per component.
   */
  private final Map<Component<?>, Lazy<?>> components = new HashMap();

  /**
   * If several value components provide the same interface, the one visited last in HashMap order
   * wins.
   */
  private final Map<Class<?>, Lazy<?>> interfaceProviders = new HashMap();

  private final Map<Class<?>, Lazy<java.util.Set<?>>> setProviders = new HashMap();

  private final EventBus eventBus;

  /**
   * Lets setOfProvider return a provider, never null, for interfaces that nothing contributes to.
   */
  private static final Provider<java.util.Set<java.lang.Object>> emptySetProvider = () -> Collections.emptySet();

  public ComponentRuntime(Executor executor, Iterable<ComponentRegistrar> registrars,
      Component<?>... components) {
    this.eventBus = new EventBus(executor);
    List<Component<?>> processedComponents = new ArrayList<>();
    // The bus is added first, as a ready-made value under three interfaces, so other components
    // can declare it as a dependency.
    processedComponents.add(
        Component.of(this.eventBus, EventBus.class, Subscriber.class,
            ExecutorSubscriber.class));

    for (ComponentRegistrar registrar : registrars) {
      processedComponents.addAll(registrar.getComponents());
    }
    Collections.addAll(processedComponents, components);
    CycleDetector.detect(processedComponents);
    for (Component<?> component : processedComponents) {
      // The factory lambda runs only when this Lazy is first read. It receives this runtime
      // wrapped for the one component.
      this.components.put(component, new Lazy(
          () -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }
    // Order matters: validation runs at the end of indexValueComponents and checks only
    // interfaceProviders. A required dependency must therefore be met by a value component.
    indexValueComponents();
    indexSetComponents();
  }

  private void indexValueComponents() {
    for (Map.Entry<Component<?>, Lazy<?>> componentEntry : this.components.entrySet()) {
      Component<?> component = componentEntry.getKey();
      if (!component.isValue())
        continue;
      Lazy<?> lazyProvider = componentEntry.getValue();
      for (Class<?> intf : component.getProvidedInterfaces()) {
        this.interfaceProviders.put(intf, lazyProvider);
      }
    }
    validateDependencies();
  }

  private void indexSetComponents() {
    // components that are not values are collected per interface into set providers
    Map<Class<?>, java.util.Set<Lazy<?>>> setAggregate = new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> componentEntry : this.components.entrySet()) {
      Component<?> component = componentEntry.getKey();
      if (component.isValue())
        continue;
      Lazy<?> lazyProvider = componentEntry.getValue();
      for (Class<?> intf : component.getProvidedInterfaces()) {
        if (!setAggregate.containsKey(intf)) {
          setAggregate.put(intf, new HashSet<>());
        }
        setAggregate.get(intf).add(lazyProvider);
      }
    }
    for (Map.Entry<Class<?>, java.util.Set<Lazy<?>>> entry : setAggregate.entrySet()) {
      java.util.Set<Lazy<?>> providers = entry.getValue();
      // Members are built on the first get of the set, not here. The result is unmodifiable, and
      // equal instances collapse into one element.
      this.setProviders.put(entry.getKey(), new Lazy(() -> {
        java.util.Set<Object> values = new HashSet<>();
        for (Lazy<?> provider : providers) {
          values.add(provider.get());
        }
        return Collections.unmodifiableSet(values);
      }));
    }
  }

  private void validateDependencies() {
    for (Component<?> component : this.components.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only required dependencies are checked, and only against value providers. A missing one
        // stops construction with an exception.
        if (dependency.isRequired() && !this.interfaceProviders.containsKey(dependency.getInterface()))
          throw new DependencyException(String.format(
              "Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
      }
    }
  }

  public void initializeEagerComponents(boolean isDefaultApp) {
    for (Map.Entry<Component<?>, Lazy<?>> componentEntry : this.components.entrySet()) {
      Component<?> component = componentEntry.getKey();
      Lazy<?> provider = componentEntry.getValue();
      // A component eager only in the default app is built only when isDefaultApp is true. Others
      // stay lazy until requested.
      if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp))
        provider.get();
    }
    // Runs after eager components are built, so events they published during creation were queued
    // and are delivered now.
    this.eventBus.enablePublishingAndFlushPending();
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Returns null for an interface that no value component provides.
    return (Provider<T>) this.interfaceProviders.get(anInterface);
  }

  @Override
  public <T> Provider<java.util.Set<T>> setOfProvider(Class<T> anInterface) {
    Provider<java.util.Set<T>> provider = (Provider<java.util.Set<T>>) this.setProviders.get(
        anInterface);
    if (provider != null)
      return provider;
    return (Provider) emptySetProvider;
  }
}
