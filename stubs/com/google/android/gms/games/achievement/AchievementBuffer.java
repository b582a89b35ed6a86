// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: a closable list of achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement>, AutoCloseable {
    private final List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Iterator<Achievement> iterator() {
        return items.iterator();
    }

    @Override
    public void close() {
        items.clear();
    }
}
