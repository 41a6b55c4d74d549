// Stand-in for Firebase Realtime Database (not served here): the in-memory tree never cancels a
// listener, so no error is ever made or delivered; not the real library.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
