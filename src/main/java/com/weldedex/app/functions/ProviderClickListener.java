/*
 * Opens the privacy policy of the tapped ad provider. The click position indexes the same
 * ProviderItem list that backs the consent dialog's adapter, and that item's URL is sent in a VIEW
 * intent to whichever app handles it.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.consent.provider.adapter.ProviderItem;

import java.util.List;

final class ProviderClickListener implements AdapterView.OnItemClickListener {
    final List providers;
    final Activity activity;

    ProviderClickListener(List providers, Activity activity) {
        this.providers = providers;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProviderItem provider = (ProviderItem) this.providers.get(position);
        Intent browserIntent = new Intent("android.intent.action.VIEW");
        browserIntent.setData(Uri.parse(provider.getUrl()));
        this.activity.startActivity(browserIntent);
    }
}
