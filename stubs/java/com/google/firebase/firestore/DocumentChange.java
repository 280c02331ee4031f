package com.google.firebase.firestore;

/** Stand-in for Firestore's document change; the stand-in only reports documents as ADDED. */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final QueryDocumentSnapshot document;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, int newIndex) {
        this.document = document;
        this.newIndex = newIndex;
    }

    /**
     * Always ADDED here; Firestore reports each change's actual type.
     */
    public Type getType() {
        return Type.ADDED;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getNewIndex() {
        return newIndex;
    }

    /** -1: an added document had no place before. */
    public int getOldIndex() {
        return -1;
    }
}
