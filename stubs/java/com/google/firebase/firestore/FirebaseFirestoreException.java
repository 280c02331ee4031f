package com.google.firebase.firestore;

/** Stand-in for Firestore's error; the stand-in reports none to listeners. */
public class FirebaseFirestoreException extends Exception {
}
