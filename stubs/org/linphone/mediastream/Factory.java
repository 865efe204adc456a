// Stand-in for the Linphone SDK 4.x org.linphone.mediastream.Factory: the media filters of a Core, each enabled or not by name.
package org.linphone.mediastream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Got from Core.getMediastreamerFactory(); a filter never named here counts as enabled. */
public class Factory {

    private final Map<String, Boolean> filters = new ConcurrentHashMap<>();

    public void enableFilterFromName(String name, boolean enable) {
        if (name != null) filters.put(name, enable);
    }

    public boolean filterFromNameEnabled(String name) {
        Boolean enabled = name == null ? null : filters.get(name);
        return enabled == null || enabled;
    }
}
