/*
 * Adapts a list of downloadable media items to list rows and reuses recycled row views. Each row
 * shows the item's title with its format in parentheses, followed by its URL. The constructor
 * keeps the list it is given rather than a copy, so later changes to that list appear once the
 * adapter is notified.
 */
package com.weldedex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldedex.app.R;

import java.util.List;

import app.adapter.DownloadItem;

/**
 * Rows of the found-media dialog: title with format, and the address.
 */
public class MediaListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DownloadItem> items;

    public MediaListAdapter(Context context, List<DownloadItem> list) {
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DownloadItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // Null means no recycled row is available; otherwise the text of the old row is
        // overwritten.
        if (view == null) {
            view = inflater.inflate(R.layout.medialistlistviewrow, container, false);
        }
        DownloadItem item = items.get(position);
        ((TextView) view.findViewById(R.id.MediaName)).setText(item.getTitle() + " (" + item.getFormat() + ")");
        ((TextView) view.findViewById(R.id.MediaUrl)).setText(item.getUrl());
        return view;
    }
}
