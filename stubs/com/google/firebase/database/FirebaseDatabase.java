// Stand-in for Firebase Realtime Database (not served here): one in-memory tree for this process;
// value and child listeners hear every change on the main looper; not the real library.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.solvenix.tournamentserver.TournamentServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Inner nodes are maps; leaves are String, Long, Double or Boolean. */
    private final Map<String, Object> root = Values.newNode();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCounter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        // Every call also runs TournamentServer.start on this tree. The real getInstance does
        // nothing of the kind.
        TournamentServer.start(INSTANCE);
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Values.split(path));
    }

    static class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean active = true;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    synchronized Object read(List<String> path) {
        // For an empty path this returns a copy of the root map. That map is empty, not null, when
        // nothing is stored, so a root snapshot then exists and reads as an empty list. In the
        // real database, the snapshot of an empty root does not exist.
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return Values.copy(node);
    }

    /** Writes the converted value (null removes) at the path, then tells the listeners. */
    synchronized void write(List<String> path, Object value) {
        set(path, value);
        for (Registration registration : registrations) {
            deliverChanges(registration, read(registration.path));
        }
    }

    /** Push keys start with the time, so they sort in the order they were made. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        // Keys are a dash, 13 digits of milliseconds and a 6-digit counter. Real push keys are 20
        // characters ending in random characters, though they too sort by creation time.
        return String.format(Locale.US, "-%013d%06d", now, pushCounter);
    }

    synchronized void register(Registration registration) {
        registrations.add(registration);
        Object current = read(registration.path);
        if (registration.valueListener != null) {
            deliverValue(registration, current);
        } else if (current instanceof Map) {
            String previous = null;
            for (Map.Entry<?, ?> child : ((Map<?, ?>) current).entrySet()) {
                deliverChild(registration, (String) child.getKey(), child.getValue(), previous);
                previous = (String) child.getKey();
            }
        }
        registration.last = current;
    }

    synchronized void unregister(List<String> path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    void deliverValue(final Registration registration, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(Values.last(registration.path), node);
        post(registration, () -> registration.valueListener.onDataChange(snapshot));
    }

    private void deliverChanges(final Registration registration, Object now) {
        Object before = registration.last;
        registration.last = now;
        if (registration.valueListener != null) {
            if (!Objects.equals(before, now)) {
                deliverValue(registration, now);
            }
            return;
        }
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Values.newNode();
        Map<?, ?> current = now instanceof Map ? (Map<?, ?>) now : Values.newNode();
        for (Map.Entry<?, ?> child : old.entrySet()) {
            if (!current.containsKey(child.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot((String) child.getKey(), child.getValue());
                post(registration, () -> registration.childListener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<?, ?> child : current.entrySet()) {
            String key = (String) child.getKey();
            if (!old.containsKey(key)) {
                deliverChild(registration, key, child.getValue(), previous);
            } else if (!Objects.equals(old.get(key), child.getValue())) {
                final DataSnapshot snapshot = new DataSnapshot(key, child.getValue());
                final String previousKey = previous;
                post(registration, () -> registration.childListener.onChildChanged(snapshot, previousKey));
            }
            previous = key;
        }
    }

    private void deliverChild(final Registration registration, String key, Object node, final String previous) {
        final DataSnapshot snapshot = new DataSnapshot(key, node);
        post(registration, () -> registration.childListener.onChildAdded(snapshot, previous));
    }

    /** Runs on the main looper, unless the listener was removed in the meantime. */
    private static void post(final Registration registration, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                callback.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            // A value that is not a map, such as a String or Long, is dropped when written at the
            // root, leaving the tree empty. The real database stores it there.
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = Values.newNode();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(Values.last(path));
            prune(root, path, 0);
        } else {
            node.put(Values.last(path), value);
        }
    }

    /** A node left without children disappears, as in the real database. */
    @SuppressWarnings("unchecked")
    private static void prune(Map<String, Object> node, List<String> path, int index) {
        if (index >= path.size()) {
            return;
        }
        Object child = node.get(path.get(index));
        if (child instanceof Map) {
            prune((Map<String, Object>) child, path, index + 1);
            if (((Map<?, ?>) child).isEmpty()) {
                node.remove(path.get(index));
            }
        }
    }
}
