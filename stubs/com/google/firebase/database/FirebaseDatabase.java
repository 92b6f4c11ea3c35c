// Working replacement of the Firebase Realtime Database client, in memory: one tree for the whole
// process, shared by every screen. setValue stores a copy of an object's properties, read through
// its public getters; value listeners get the value at their path at once, then again, posted to
// the main looper, after every change under it or above it, until they are removed. Nothing is
// kept on disk or sent out.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final Set<ValueEventListener> pending = new HashSet<>();
    private long lastKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A new key, later keys sorting after earlier ones, as children are ordered by key. */
    String newKey() {
        return String.format("-K%018d", ++lastKey);
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        listener.onDataChange(snapshot(path));
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    void setValue(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        Object tree = toTree(value);
        if (tree == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], tree);
        }
        for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
            String watched = entry.getValue();
            ValueEventListener listener = entry.getKey();
            boolean related = watched.equals(path) || watched.startsWith(path + "/")
                    || path.startsWith(watched + "/");
            // Changes made in one turn of the main looper reach a listener once, with their result.
            if (related && pending.add(listener)) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    pending.remove(listener);
                    if (listeners.containsKey(listener)) {
                        listener.onDataChange(snapshot(watched));
                    }
                });
            }
        }
    }

    private DataSnapshot snapshot(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(toTree(node));
    }

    /** Strings, numbers and booleans as they are; maps and objects as new maps of their properties. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfSet(tree, entry.getKey().toString(), entry.getValue());
            }
            return tree;
        }
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                    && method.getDeclaringClass() != Object.class) {
                try {
                    putIfSet(tree, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not read " + name + " of " + value.getClass(), e);
                }
            }
        }
        return tree;
    }

    private static void putIfSet(Map<String, Object> tree, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            tree.put(key, child);
        }
    }
}
