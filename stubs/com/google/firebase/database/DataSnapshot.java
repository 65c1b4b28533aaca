package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase): objects are
 * HashMaps, arrays ArrayLists, scalars String, Long, Double or Boolean.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
