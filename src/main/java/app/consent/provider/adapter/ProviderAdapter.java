/*
 * Fills the platform's one-line list row with each provider's name. getView takes the TextView
 * that the base adapter inflates or recycles and overwrites its text.
 */
package app.consent.provider.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the ad providers of the consent form by name.
 */
public class ProviderAdapter extends ArrayAdapter<ProviderItem> {

    public ProviderAdapter(Activity activity, List<ProviderItem> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        text.setText(getItem(position).getName());
        return text;
    }
}
