// Stand-in for com.google.firebase.iid.FirebaseInstanceId (would call Google's servers): a per-install token,
// made once and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jaldavan.utility.AppController;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = AppController.getInstance().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            if (!prefs.contains("token"))
                prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        String token = prefs.getString("token", null);
        // Completes at once with a token made locally, unlike Firebase, whose token comes from its
        // servers.
        return Tasks.forResult(() -> token);
    }
}
