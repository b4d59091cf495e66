// Stand-in for Realm's LinkView: the row indices stored in one link list cell.
package io.realm.internal;

import java.util.List;

public class LinkView {
    private final List<Long> targetRowIndices;

    LinkView(List<Long> targetRowIndices) {
        this.targetRowIndices = targetRowIndices;
    }

    public long size() {
        return targetRowIndices.size();
    }

    public long getTargetRowIndex(long position) {
        return targetRowIndices.get((int) position);
    }

    public void add(long rowIndex) {
        targetRowIndices.add(rowIndex);
    }

    public void clear() {
        targetRowIndices.clear();
    }
}
