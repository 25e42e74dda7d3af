/*
 * First step of clearing user data from Settings: a click shows a yes/no confirmation dialog. Only
 * the yes button gets a ClearUserDataConfirmListener, and that listener starts the actual
 * clearing.
 */
package com.weldedex.app.activity;

import android.view.View;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

class ClearUserDataClickListener implements View.OnClickListener {

    final Settings settings;

    ClearUserDataClickListener(final Settings _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(final View v) {
        final ClearUserDataConfirmListener listener = new ClearUserDataConfirmListener(this);

        AppUtils.showConfirmDialog(settings, settings.getString(R.string.app_name), settings.getString(R.string.settings_ClearUserData_Message), settings.getString(android.R.string.yes), listener, settings.getString(android.R.string.no), null);
    }
}
