/*
 * Click handler for the consent dialog's back button: it shows the expanded consent layout again
 * and hides the provider-list layout, the reverse of HideConsentFormListener.
 */
package com.weldedex.app.functions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class ShowConsentFormListener implements View.OnClickListener {
    final LinearLayout expandedLayout;
    final RelativeLayout providerLayout;

    ShowConsentFormListener(LinearLayout expandedLayout, RelativeLayout providerLayout) {
        this.expandedLayout = expandedLayout;
        this.providerLayout = providerLayout;
    }

    @Override
    public void onClick(View v) {
        this.expandedLayout.setVisibility(View.VISIBLE);
        this.providerLayout.setVisibility(View.GONE);
    }
}
