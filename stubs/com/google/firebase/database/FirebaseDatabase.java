package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the Firebase Realtime Database (not served by any registry): the database is a
 * local JSON document that the setting firebase_database_url names (see DatabaseReference).
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(app.getApplicationContext());
    }
}
