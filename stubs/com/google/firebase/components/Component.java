package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's Component: the interfaces a component provides, its dependencies, when it
 * is created and the factory that creates it. Value components are found by interface; set
 * components (intoSet) are gathered per interface.
 */
public final class Component<T> {
  private static final int LAZY = 0, ALWAYS = 1, EAGER_IN_DEFAULT_APP = 2;

  private final Set<Class<? super T>> providedInterfaces;
  private final Set<Dependency> dependencies;
  private final int instantiation;
  private final boolean value;
  private final ComponentFactory<T> factory;

  private Component(Builder<T> builder) {
    providedInterfaces = Collections.unmodifiableSet(new HashSet<>(builder.providedInterfaces));
    dependencies = Collections.unmodifiableSet(new HashSet<>(builder.dependencies));
    instantiation = builder.instantiation;
    value = builder.value;
    factory = builder.factory;
  }

  @SafeVarargs
  public static <T> Builder<T> builder(Class<T> anInterface, Class<? super T>... more) {
    return new Builder<>(anInterface, more);
  }

  /** A value component whose factory returns the given instance. */
  @SafeVarargs
  public static <T> Component<T> of(T value, Class<T> anInterface, Class<? super T>... more) {
    return builder(anInterface, more).factory(container -> value).build();
  }

  /** A set component: the instance is one member of the set for its interface. */
  public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
    Builder<T> builder = builder(anInterface).factory(container -> value);
    builder.value = false;
    return builder.build();
  }

  public Set<Class<? super T>> getProvidedInterfaces() { return providedInterfaces; }

  public Set<Dependency> getDependencies() { return dependencies; }

  public ComponentFactory<T> getFactory() { return factory; }

  public boolean isValue() { return value; }

  public boolean isAlwaysEager() { return instantiation == ALWAYS; }

  public boolean isEagerInDefaultApp() { return instantiation == EAGER_IN_DEFAULT_APP; }

  @Override
  public String toString() { return "Component" + providedInterfaces; }

  public static final class Builder<T> {
    private final Set<Class<? super T>> providedInterfaces = new HashSet<>();
    private final Set<Dependency> dependencies = new HashSet<>();
    private int instantiation = LAZY;
    private boolean value = true;
    private ComponentFactory<T> factory;

    private Builder(Class<T> anInterface, Class<? super T>[] more) {
      providedInterfaces.add(anInterface);
      Collections.addAll(providedInterfaces, more);
    }

    /**
     * Unlike Firebase, this does not reject a dependency on an interface the component provides
     * itself.
     */
    public Builder<T> add(Dependency dependency) { dependencies.add(dependency); return this; }

    public Builder<T> alwaysEager() { instantiation = ALWAYS; return this; }

    public Builder<T> eagerInDefaultApp() { instantiation = EAGER_IN_DEFAULT_APP; return this; }

    public Builder<T> factory(ComponentFactory<T> factory) { this.factory = factory; return this; }

    /**
     * Firebase throws when no factory was set; this stub builds without one.
     */
    public Component<T> build() { return new Component<>(this); }
  }
}
