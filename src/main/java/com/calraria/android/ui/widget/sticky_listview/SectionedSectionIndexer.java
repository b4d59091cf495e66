/*
 * Maps flat list positions to sections and back for a list built from SimpleSection objects. The
 * constructor computes each section's start and the total count once. The SectionIndexer methods
 * and getItem then look positions up in that table, so later changes to a section's item count are
 * not seen.
 */
package com.calraria.android.ui.widget.sticky_listview;

import android.widget.SectionIndexer;

/**
 * Indexes a list made of the given sections' items, one after another in section order. The
 * sections are their names; positions and section indexes out of range are clipped.
 */
public class SectionedSectionIndexer implements SectionIndexer {
    private final SimpleSection[] sections;
    private final String[] sectionNames;
    /**
     * Position of each section's first item.
     */
    private final int[] sectionStarts;
    private final int count;

    public SectionedSectionIndexer(SimpleSection[] sections) {
        this.sections = sections;
        sectionNames = new String[sections.length];
        sectionStarts = new int[sections.length];
        int position = 0;
        for (int i = 0; i < sections.length; i++) {
            sectionNames[i] = sections[i].getName();
            // For item counts 3, 0, 2 the starts are 0, 3, 3 and count is 5.
            sectionStarts[i] = position;
            position += sections[i].getItemsCount();
        }
        count = position;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sections.length == 0) {
            return 0;
        }
        return sectionStarts[Math.max(0, Math.min(sectionIndex, sections.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // The last section starting at or before the position.
        for (int i = 1; i < sections.length; i++) {
            if (sectionStarts[i] <= position) {
                section = i;
            }
        }
        return section;
    }

    /**
     * Number of items of all sections.
     */
    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        // Position 4 with starts 0, 3, 3 gives section 2 and in-section index 1.
        return sections[section].getItem(position - sectionStarts[section]);
    }
}
