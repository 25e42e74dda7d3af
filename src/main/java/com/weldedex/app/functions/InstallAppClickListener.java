package com.weldedex.app.functions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Install button of the "app not installed" dialog: opens the package's store page, or its web
 * page when no store app is there.
 */
final class InstallAppClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String appPackage;

    InstallAppClickListener(Context context, String appPackage) {
        this.context = context;
        this.appPackage = appPackage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.appPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.appPackage));
            try {
                this.context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
