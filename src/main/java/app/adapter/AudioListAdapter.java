/*
 * Feeds a list of AudioItem entries to a ListView, one row per entry. getView reuses a recycled
 * row when it gets one, finding the child views once and keeping them in an AudioViewHolder stored
 * as the row's tag, then fills the icon and the four text fields from the entry at that position.
 * The adapter keeps a reference to the caller's list, so changes to that list appear once the list
 * view refreshes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldedex.app.R;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AudioItem> items;
    private boolean darkIcons;

    public AudioListAdapter(Context context, List<AudioItem> list, boolean darkIcons) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
        this.darkIcons = darkIcons;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        AudioViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.galleryaudiolistlistviewrow, container, false);
            holder = new AudioViewHolder();
            holder.logo = (ImageView) view.findViewById(R.id.AudioLogo);
            holder.number = (TextView) view.findViewById(R.id.AudioNo);
            holder.name = (TextView) view.findViewById(R.id.AudioName);
            holder.description = (TextView) view.findViewById(R.id.Description);
            holder.url = (TextView) view.findViewById(R.id.AudioUrl);
            view.setTag(holder);
        } else {
            holder = (AudioViewHolder) view.getTag();
        }

        // The icon is set on every call, recycled rows included; darkIcons, fixed at construction,
        // picks the dark launcher variant.
        if (darkIcons) {
            holder.logo.setImageResource(R.drawable.ic_launcher_dark);
        } else {
            holder.logo.setImageResource(R.drawable.ic_launcher);
        }

        AudioItem item = items.get(position);

        // A null entry leaves the row's texts as the recycled view last showed them.
        if (item != null) {

            holder.number.setText(item.getNumber());
            holder.name.setText(item.getName());
            holder.description.setText(item.getDescription());
            holder.url.setText(item.getUrl());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a row, not a stable entry.
        return position;
    }

    @Override
    public AudioItem getItem(int position) {
        return items.get(position);
    }

    private static class AudioViewHolder {
        ImageView logo;
        TextView number;
        TextView name;
        TextView description;
        TextView url;
    }
}
