package com.google.firebase.platforminfo;

import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PlatformInfoRecorderTest {

    @Test
    public void infoStringJoinsLibraryComponentsAndSourceEntries() {
        LibraryInfoSource.getInstance().register(new LibraryInfo("g", "3"));
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, List.of(), PlatformInfoRecorder.component(),
                Component.intoSet(new LibraryInfo("a", "1.0"), LibraryInfo.class),
                Component.intoSet(new LibraryInfo("b", "2.0"), LibraryInfo.class));
        String info = runtime.getProvider(PlatformInfo.class).get().getInfoString();
        assertTrue(info, Set.of("a/1.0 b/2.0 g/3", "b/2.0 a/1.0 g/3").contains(info));
    }
}
