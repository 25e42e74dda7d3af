/*
 * On any dialog button, builds an Intent whose action is the settings package name plus
 * .receiver.WebBrowserClearData and broadcasts it through owner.settings.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ClearBrowserDataListener implements DialogInterface.OnClickListener {
    final ClearDataClickListener owner;
    ClearBrowserDataListener(ClearDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(owner.settings.getPackageName() + ".receiver.WebBrowserClearData");
        owner.settings.sendBroadcast(intent);
    }
}
