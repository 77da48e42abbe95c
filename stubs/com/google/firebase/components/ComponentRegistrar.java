package com.google.firebase.components;

import java.util.List;

/** Stand-in for Firebase's ComponentRegistrar: hands a library's components to the runtime. */
public interface ComponentRegistrar {
  List<Component<?>> getComponents();
}
