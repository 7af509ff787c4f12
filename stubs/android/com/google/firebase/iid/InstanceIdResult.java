// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID would call Google's servers).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
