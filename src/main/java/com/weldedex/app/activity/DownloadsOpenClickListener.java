/*
 * Opens Downloads from Main when storage permissions are granted. Otherwise it shows the
 * permission dialog, and nothing here retries after the user grants them.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.view.View;

import com.weldedex.app.functions.MediaUtils;

class DownloadsOpenClickListener implements View.OnClickListener {

    final Main main;

    DownloadsOpenClickListener(final Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        if (MediaUtils.hasStoragePermissions(main)) main.startActivity(new Intent(main, Downloads.class));
        else MediaUtils.showPermissionDialog(main);
    }
}
