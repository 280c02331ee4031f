package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firestore's document reference: one document of the FirebaseFirestore stand-in's file. */
public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    /** A missing document gives a snapshot whose fields all read null. */
    public Task<DocumentSnapshot> get() {
        // The task is already complete, unlike Firestore, which first reads the server or cache.
        return Tasks.forResult(new DocumentSnapshot(id, FirebaseFirestore.read(collection).get(id)));
    }
}
