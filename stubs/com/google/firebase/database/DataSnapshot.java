// Stand-in for Firebase Realtime Database (not served here): a copy of one location of the in-memory tree; not the real library.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map or List, as stored. */
    public Object getValue() {
        return Values.plain(node);
    }

    /** Maps the value onto the class through its public fields and setters (names from @PropertyName). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.fromTree(node, valueType);
    }

    public DataSnapshot child(String path) {
        Object child = node;
        List<String> keys = Values.split(path);
        for (String childKey : keys) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(childKey) : null;
        }
        return new DataSnapshot(keys.isEmpty() ? key : Values.last(keys), child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
