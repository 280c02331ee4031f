package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the Cloud Firestore client and its server, which can't be had here. The database is
 * the JSON file that the system property "firestore.data" names: {collection: {documentId: {field:
 * value}}}. Every read takes the file as it is then; no file, or a missing collection, reads empty.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /**
     * Gives a plain Query, where Firestore gives a CollectionReference.
     */
    public Query collection(String path) {
        return new Query(path);
    }

    /** A path "collection/documentId". */
    public DocumentReference document(String path) {
        // The path is not checked, unlike Firestore, which throws IllegalArgumentException; no
        // slash fails in substring, and "a/b/c" gives id "b/c".
        int slash = path.indexOf('/');
        return new DocumentReference(path.substring(0, slash), path.substring(slash + 1));
    }

    /** The documents of a collection in id order, each id with its fields. */
    static SortedMap<String, JSONObject> read(String collection) {
        SortedMap<String, JSONObject> documents = new TreeMap<>();
        String path = System.getProperty("firestore.data");
        if (path == null || !new File(path).isFile()) {
            return documents;
        }
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONObject found = new JSONObject(text).optJSONObject(collection);
            if (found != null) {
                for (Iterator<String> ids = found.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    documents.put(id, found.getJSONObject(id));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable database " + path, e);
        }
        return documents;
    }
}
