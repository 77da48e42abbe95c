package com.google.firebase.components;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's CycleDetector: a depth-first walk from each component to the components
 * that provide its dependencies; reaching a component still being walked is a cycle.
 */
class CycleDetector {
  static void detect(List<Component<?>> components) {
    Map<Component<?>, Boolean> done = new HashMap<>();
    for (Component<?> component : components) {
      visit(component, components, done);
    }
  }

  private static void visit(Component<?> component, List<Component<?>> all,
      Map<Component<?>, Boolean> done) {
    Boolean state = done.get(component);
    if (state == Boolean.TRUE)
      return;
    if (state != null)
      throw new DependencyException("Dependency cycle detected at " + component);
    done.put(component, false);
    for (Dependency dependency : component.getDependencies()) {
      for (Component<?> other : all) {
        if (other.getProvidedInterfaces().contains(dependency.getInterface())
            && other.isValue() != dependency.isSet())
          visit(other, all, done);
      }
    }
    done.put(component, true);
  }
}
