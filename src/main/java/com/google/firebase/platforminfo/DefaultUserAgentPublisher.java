/*
 * Builds a user-agent string of name/version pairs joined by spaces. The part from the
 * LibraryVersion component set is built once, at construction. Versions in the global registrar
 * are read and appended on every getUserAgent call.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String libraryInfoString;

  private final GlobalLibraryVersionRegistrar versionRegistrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> libraries,
      GlobalLibraryVersionRegistrar versionRegistrar) {
    this.libraryInfoString = buildLibraryInfoString(libraries);
    this.versionRegistrar = versionRegistrar;
  }

  private static String buildLibraryInfoString(Set<LibraryVersion> libraries) {
    StringBuilder info = new StringBuilder();
    // Example: libraries a with version 1 and b with version 2 give "a/1 b/2", in the set's
    // iteration order. An empty set gives an empty string.
    for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryVersion library = iterator.next();
      info.append(library.getLibraryName());
      info.append('/');
      info.append(library.getVersion());
      if (iterator.hasNext())
        info.append(' ');
    }
    return info.toString();
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder builder = Component.builder(UserAgentPublisher.class);
    // Declares the set dependency, so the factory can ask the container for every LibraryVersion.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // With no globally registered versions, the string prepared at construction is returned
    // unchanged.
    if (this.versionRegistrar.getRegisteredVersions().isEmpty())
      return this.libraryInfoString;
    return (new StringBuilder()).append(this.libraryInfoString).append(" ")
        .append(buildLibraryInfoString(this.versionRegistrar.getRegisteredVersions())).toString();
  }
}
