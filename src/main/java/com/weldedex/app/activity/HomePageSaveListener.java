package com.weldedex.app.activity;

import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import com.weldedex.app.R;

class HomePageSaveListener
        implements View.OnClickListener
{
    final Settings settings;
    HomePageSaveListener(Settings settings) { this.settings = settings; }
    @Override
    public void onClick(View v) {
        String url = this.settings.homePageField.getText().toString();
        if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
            this.settings.homePageField.setText(url);
            this.settings.prefsEditor.putString("HomePage", url);
            this.settings.prefsEditor.apply();
        } else if (URLUtil.isValidUrl("http://" + url) && Patterns.WEB_URL.matcher("http://" + url).matches()) {
            this.settings.homePageField.setText(this.settings.getString(R.string.http_prefix, url));
            this.settings.prefsEditor.putString("HomePage", "http://" + url);
            this.settings.prefsEditor.apply();
        }
        // This runs after a save and after a rejection; rejected text stays in the field without
        // being saved.
        this.settings.saveButton.setEnabled(false);
    }

}
