// Stand-in for Firebase Realtime Database (not served here): the in-memory tree lives exactly as long
// as its only client, this process, so on-disconnect writes never have anything left to change; not
// the real library.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    OnDisconnect() {
    }

    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }
}
