package com.google.firebase.firestore;

import java.util.List;

/** Stand-in for Firestore's query result: the changes since the last one, here always a fresh one. */
public class QuerySnapshot {
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        // Ignores the argument, which in Firestore adds metadata-only changes.
        return changes;
    }
}
