/*
 * Click handler for the consent dialog's details text: it hides the expanded consent layout and
 * shows the provider-list layout, the reverse of ShowConsentFormListener.
 */
package com.weldedex.app.functions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class HideConsentFormListener implements View.OnClickListener {
    final LinearLayout expandedLayout;
    final RelativeLayout providerLayout;

    HideConsentFormListener(LinearLayout expandedLayout, RelativeLayout providerLayout) {
        this.expandedLayout = expandedLayout;
        this.providerLayout = providerLayout;
    }

    @Override
    public void onClick(View v) {
        this.expandedLayout.setVisibility(View.GONE);
        this.providerLayout.setVisibility(View.VISIBLE);
    }
}
