package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error (see FirebaseDatabase).
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
