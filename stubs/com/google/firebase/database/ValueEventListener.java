package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database listener (see FirebaseDatabase).
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
