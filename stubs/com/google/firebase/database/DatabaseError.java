// Part of the in-memory replacement of the Firebase Realtime Database (see FirebaseDatabase):
// handed to onCancelled, which this replacement never calls, as nothing refuses a read here.
package com.google.firebase.database;

public class DatabaseError {
}
