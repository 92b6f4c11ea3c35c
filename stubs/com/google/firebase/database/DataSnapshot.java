// Part of the in-memory replacement of the Firebase Realtime Database (see FirebaseDatabase):
// a copy of the value at a path, taken when it is delivered.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** A new object of the class, through its no-argument constructor, with the fields of the stored names filled. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + value.getClass() + " to " + valueType);
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                for (Class<?> type = valueType; type != null; type = type.getSuperclass()) {
                    try {
                        Field field = type.getDeclaredField(entry.getKey().toString());
                        field.setAccessible(true);
                        field.set(object, entry.getValue());
                        break;
                    } catch (NoSuchFieldException e) {
                        // Not declared here: look in the superclass.
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Can't convert the value to " + valueType, e);
        }
    }
}
