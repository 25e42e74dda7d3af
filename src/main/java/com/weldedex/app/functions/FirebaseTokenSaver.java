/*
 * Success listener for a Firebase instance-id request. It stores each returned token in the
 * SharedPreferences it was given and replaces any earlier value.
 */
package com.weldedex.app.functions;

import android.content.SharedPreferences;

/**
 * Stores result.getToken() under "firebaseToken". apply() writes asynchronously.
 */
final class FirebaseTokenSaver implements com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult> {

    /**
     * The creator chooses which preferences file this is; only the key is fixed.
     */
    final SharedPreferences preferences;

    FirebaseTokenSaver(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(com.google.firebase.iid.InstanceIdResult result) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("firebaseToken", result.getToken());
        edit.apply();
    }
}
