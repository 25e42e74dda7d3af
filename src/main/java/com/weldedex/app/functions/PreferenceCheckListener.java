package com.weldedex.app.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Mirrors the checkbox into the boolean preference named prefKey in "DB", which MediaLauncher also
 * opens with mode 0, the same as MODE_PRIVATE.
 */
final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Context context;

    final String prefKey;

    PreferenceCheckListener(Context context, String string) {
        this.context = context;
        this.prefKey = string;
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean isChecked) {

        SharedPreferences preferences = this.context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.prefKey, isChecked);
        editor.apply();
    }
}
