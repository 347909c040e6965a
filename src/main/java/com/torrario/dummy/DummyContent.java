/*
 * Builds a fixed, static map of items keyed by their string IDs, filled once when the class loads.
 */
package com.torrario.dummy;

import java.util.HashMap;
import java.util.Map;

/**
 * The items by ID; each one's picture is drawable "w" + id.
 */
public class DummyContent {

    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<>();

    static {
        // The IDs run from "1" to "3" with matching content; for example, ID "2" maps to "Item 2".
        for (int i = 1; i <= 3; i++) {
            DummyItem item = new DummyItem(String.valueOf(i), "Item " + i);
            ITEM_MAP.put(item.id, item);
        }
    }

    public static class DummyItem {
        public final String id;
        public final String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }
    }
}
