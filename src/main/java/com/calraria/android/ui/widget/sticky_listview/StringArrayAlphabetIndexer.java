package com.calraria.android.ui.widget.sticky_listview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Data Indexer for list with sections. It will use
 * {@link StringArrayAlphabetIndexer.AlphaBetSection} section. It's like
 * {@link android.widget.AlphabetIndexer} but works for {@link String} array
 */
public class StringArrayAlphabetIndexer extends SectionedSectionIndexer {

    /**
     * Constructs the indexer by given array of strings, where every first
     * letter is important. Creates the list of sections by these strings.
     *
     * @param sourceArray             Array of {@link String}s to index and show by
     * @param useOnlyUppercaseHeaders If true, section headers are the upper-cased
     *                                first letters, so items differing only in case
     *                                share a section
     */
    public StringArrayAlphabetIndexer(String[] sourceArray, boolean useOnlyUppercaseHeaders) {
        // The sections must exist before the super call, so a static helper builds them.
        super(createSectionsFromStrings(sourceArray, useOnlyUppercaseHeaders));
    }

    /**
     * Creates a list of {@link AlphaBetSection}s for our alphabet indexer, sorted by section name.
     * Empty strings go to a section named " ".
     *
     * @param strings                Array of {@link String}s to index and show by
     * @param onlyUppercasedSections If true, section names are the upper-cased first letters
     */
    private static SimpleSection[] createSectionsFromStrings(String[] strings, boolean onlyUppercasedSections) {
        Map<String, ArrayList<String>> sectionNamesMap = new HashMap<>();
        // TreeSet orders names by their chars: " " comes first and uppercase before lowercase. For
        // example, {"banana", "Apple", ""} gives " ", "A", "b".
        Set<String> alphabetSet = new TreeSet<>();

        for (String currentString : strings) {
            String currentSectionName;
            // isEmpty is also true for null, so null entries land in the " " section as null
            // items.
            if (TextUtils.isEmpty(currentString)) {
                currentSectionName = " ";
            } else if (onlyUppercasedSections) {
                // Case mapping follows the default locale, so headers can differ between devices.
                currentSectionName = currentString.substring(0, 1).toUpperCase(Locale.getDefault());
            } else {
                currentSectionName = currentString.substring(0, 1);
            }

            ArrayList<String> currentStringsArray = sectionNamesMap.get(currentSectionName);
            if (currentStringsArray == null) {
                currentStringsArray = new ArrayList<>();
                sectionNamesMap.put(currentSectionName, currentStringsArray);
            }
            // Items keep their input order within a section. Duplicates are kept.
            currentStringsArray.add(currentString);
            alphabetSet.add(currentSectionName);
        }

        // One section per distinct name; an empty input array gives no sections.
        SimpleSection[] alphabet = new SimpleSection[alphabetSet.size()];
        int sectionIndex = 0;
        for (String letter : alphabetSet) {
            // Never null, since every name in the set was also put in the map.
            ArrayList<String> stringsArray = sectionNamesMap.get(letter);
            SimpleSection section = new AlphaBetSection(stringsArray);
            section.setName(letter);
            alphabet[sectionIndex++] = section;
        }

        return alphabet;
    }

    public static class AlphaBetSection extends SimpleSection {
        private ArrayList<String> items;

        /**
         * Keeps the given list itself; only the enclosing indexer creates these.
         */
        private AlphaBetSection(ArrayList<String> sectionItems) {
            items = sectionItems;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int posInSection) {
            // posInSection must be in 0..getItemsCount()-1.
            return items.get(posInSection);
        }
    }
}
