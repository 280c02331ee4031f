package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's query: a whole collection of the FirebaseFirestore stand-in's file. */
public class Query {
    private final String collection;

    Query(String collection) {
        this.collection = collection;
    }

    public Task<QuerySnapshot> get() {
        // The task is already complete, unlike Firestore, which first reads the server or cache.
        return Tasks.forResult(snapshot());
    }

    /** Delivers one snapshot on the main thread, read when it is delivered; there are no updates. */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<QuerySnapshot> listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Runnable delivery = () -> listener.onEvent(snapshot(), null);
        mainThread.post(delivery);
        return () -> mainThread.removeCallbacks(delivery);
    }

    /** A fresh result: every document ADDED at its index. */
    private QuerySnapshot snapshot() {
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, JSONObject> document : FirebaseFirestore.read(collection).entrySet()) {
            QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(document.getKey(), document.getValue());
            changes.add(new DocumentChange(snapshot, changes.size()));
        }
        return new QuerySnapshot(changes);
    }
}
