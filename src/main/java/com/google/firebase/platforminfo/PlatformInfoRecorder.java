package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class PlatformInfoRecorder implements PlatformInfo {
  private final String libraryInfoString;

  private final LibraryInfoSource heartBeatController;

  PlatformInfoRecorder(Set<LibraryInfo> libraries, LibraryInfoSource heartBeatController) {
    this.libraryInfoString = buildLibraryInfoString(libraries);
    this.heartBeatController = heartBeatController;
  }

  /**
   * Builds "name/version" entries joined by single spaces, with no trailing space. Libraries a 1.0
   * and b 2.0 give "a/1.0 b/2.0"; an empty set gives "".
   */
  private static String buildLibraryInfoString(Set<LibraryInfo> libraries) {
    StringBuilder info = new StringBuilder();
    for (Iterator<LibraryInfo> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryInfo library = iterator.next();
      info.append(library.getLibraryName());
      info.append('/');
      info.append(library.getVersion());
      if (iterator.hasNext())
        info.append(' ');
    }
    return info.toString();
  }

  public static Component<PlatformInfo> component() {
    Component.Builder builder = Component.builder(PlatformInfo.class);
    builder.add(Dependency.setOf(LibraryInfo.class));
    builder.factory(container -> new PlatformInfoRecorder(container.setOf(LibraryInfo.class),
        LibraryInfoSource.getInstance()));
    return builder.build();
  }

  @Override
  public String getInfoString() {
    // The stored string is fixed at construction. Entries from the source are read on every call,
    // so ones added later are included, joined by one space only when present.
    if (this.heartBeatController.getLibraryInfos().isEmpty())
      return this.libraryInfoString;
    return (new StringBuilder()).append(this.libraryInfoString).append(" ")
        .append(buildLibraryInfoString(this.heartBeatController.getLibraryInfos())).toString();
  }
}
