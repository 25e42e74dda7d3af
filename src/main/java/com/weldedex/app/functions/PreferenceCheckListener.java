/*
 * Change listener that stores a checkbox's state each time it flips, so the stored flag follows
 * the box.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Mirrors the checkbox into the boolean preference named prefKey in the "DB" preferences.
 */
final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Context context;

    final String prefKey;

    PreferenceCheckListener(Context context, String prefKey) {
        this.context = context;
        this.prefKey = prefKey;
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean isChecked) {

        // Opens the preferences from the stored context on each change. Unchecking stores false
        // rather than removing the key, so a getBoolean with a default reads false, not the
        // default.
        SharedPreferences preferences = this.context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.prefKey, isChecked);
        editor.apply();
    }
}
