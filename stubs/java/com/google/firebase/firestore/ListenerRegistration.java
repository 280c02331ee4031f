package com.google.firebase.firestore;

/** Stand-in for Firestore's listener handle: remove() stops a delivery that has not run yet. */
public interface ListenerRegistration {
    void remove();
}
