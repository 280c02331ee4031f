package com.google.firebase.firestore;

import org.json.JSONObject;

/** Stand-in for Firestore's snapshot of a document found by a query. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, JSONObject fields) {
        super(id, fields);
    }
}
