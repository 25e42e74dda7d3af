package com.weldedex.app.functions;

import android.content.SharedPreferences;

/**
 * Stores result.a() under "firebaseToken". apply() writes asynchronously.
 */
final class FirebaseTokenSaver implements com.google.android.gms.tasks.e<com.google.firebase.iid.a_2> {

    final SharedPreferences preferences;

    FirebaseTokenSaver(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(com.google.firebase.iid.a_2 result) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("firebaseToken", result.a());
        edit.apply();
    }
}
