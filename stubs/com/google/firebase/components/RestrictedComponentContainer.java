/*
 * Splits the component's declared dependencies into single and set interfaces; a request reaches
 * the delegate only if declared in that form, and otherwise throws DependencyException.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase's RestrictedComponentContainer: passes on only the dependencies a component declared. */
final class RestrictedComponentContainer extends ComponentContainer {
  private final Set<Class<?>> allowed = new HashSet<>();
  private final Set<Class<?>> allowedSets = new HashSet<>();
  private final ComponentContainer delegate;

  RestrictedComponentContainer(Component<?> component, ComponentContainer delegate) {
    for (Dependency dependency : component.getDependencies()) {
      (dependency.isSet() ? allowedSets : allowed).add(dependency.getInterface());
    }
    this.delegate = delegate;
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    check(allowed, anInterface);
    return delegate.getProvider(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    check(allowedSets, anInterface);
    return delegate.setOfProvider(anInterface);
  }

  private static void check(Set<Class<?>> declared, Class<?> anInterface) {
    if (!declared.contains(anInterface))
      throw new DependencyException("Attempting to request an undeclared dependency " + anInterface + ".");
  }
}
