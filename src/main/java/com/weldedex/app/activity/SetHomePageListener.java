/*
 * Makes the page in Main's WebView the home page. It updates main.homePage, saves it under
 * HomePage with apply(), and shows a toast with the url filled into the completion message.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.weldedex.app.R;

class SetHomePageListener implements DialogInterface.OnClickListener {
    final Main main;

    SetHomePageListener(Main main) {
        this.main = main;
    }

    public void onClick(DialogInterface dialog, int which) {
        main.homePage = main.webView.getUrl();
        SharedPreferences.Editor editor = main.prefs.edit();
        editor.putString("HomePage", main.homePage);
        editor.apply();
        Toast.makeText(main, main.getString(R.string.sethomepage_Completed, main.homePage), Toast.LENGTH_SHORT).show();
    }
}
