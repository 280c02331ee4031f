package com.google.firebase.firestore;

/** Stand-in for Firestore's choice of metadata-only changes; the stand-in has none to report. */
public enum MetadataChanges { EXCLUDE, INCLUDE }
