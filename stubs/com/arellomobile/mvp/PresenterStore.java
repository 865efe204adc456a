// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Process-wide store of presenters by key, each with the tags of the delegates that hold it. */
final class PresenterStore {
    private static final class Entry {
        final MvpPresenter<?> presenter;
        final Set<String> holders = new HashSet<>();

        Entry(MvpPresenter<?> presenter) {
            this.presenter = presenter;
        }
    }

    private static final Map<String, Entry> sEntries = new HashMap<>();

    private PresenterStore() {
    }

    /** The presenter kept under key, now also held by holder; null when none is kept. */
    static synchronized MvpPresenter<?> hold(String key, String holder) {
        Entry entry = sEntries.get(key);
        if (entry == null) {
            return null;
        }
        entry.holders.add(holder);
        return entry.presenter;
    }

    /** Keeps presenter under key for holder, unless one is kept already; returns the kept one. */
    static synchronized MvpPresenter<?> put(String key, String holder, MvpPresenter<?> presenter) {
        Entry entry = sEntries.get(key);
        if (entry == null) {
            entry = new Entry(presenter);
            sEntries.put(key, entry);
        }
        entry.holders.add(holder);
        return entry.presenter;
    }

    /** Drops holder from every entry and destroys the presenters nobody holds any more. */
    static void release(String holder) {
        List<MvpPresenter<?>> dropped = new ArrayList<>();
        synchronized (PresenterStore.class) {
            for (Iterator<Entry> it = sEntries.values().iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.holders.remove(holder) && entry.holders.isEmpty()) {
                    it.remove();
                    dropped.add(entry.presenter);
                }
            }
        }
        for (MvpPresenter<?> presenter : dropped) {
            presenter.onDestroy();
        }
    }
}
