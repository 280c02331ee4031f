package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/** Stand-in for Firestore's document snapshot: an id with its fields, or none for a missing document. */
public class DocumentSnapshot {
    private final String id;
    private final JSONObject fields;

    DocumentSnapshot(String id, JSONObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        try {
            return fields == null || fields.isNull(field) ? null : fields.getString(field);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new object of the class, each field handed to its setter; a missing document gives null. */
    public <T> T toObject(Class<T> type) {
        if (fields == null) {
            return null;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            // Only public setters are used, so raw JSON values must fit them, unlike Firestore,
            // which also fills public fields and converts numbers.
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (fields.has(field)) {
                        method.invoke(object, fields.isNull(field) ? null : fields.get(field));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("Document " + id + " does not fit " + type.getName(), e);
        }
    }
}
