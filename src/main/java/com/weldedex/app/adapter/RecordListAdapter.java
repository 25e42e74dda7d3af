/*
 * Adapts download records to list rows and filters them by case-insensitive substring. It keeps
 * two references: allRecords, the constructor's list, and records, the rows shown. Both point to
 * the same list until a filter result replaces records with a new list of matches. getItem and
 * getView read records, so positions refer to the filtered rows. resetFilter restores the full
 * list.
 */
package com.weldedex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldedex.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.DownloadRecord;

/**
 * Record list of the Downloads screen: thumbnail, name, description and date, with a filter over
 * name, description and file. getItem returns the record a (filtered) row shows.
 */
public class RecordListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private List<DownloadRecord> allRecords;
    /**
     * Rows currently shown: either allRecords itself or a list of matches built by the filter.
     */
    private List<DownloadRecord> records;
    private boolean darkTheme;
    /**
     * Created lazily by getFilter and set back to null by resetFilter.
     */
    private Filter filter;

    public RecordListAdapter(Context context, List<DownloadRecord> list, boolean darkTheme) {
        inflater = LayoutInflater.from(context);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        allRecords = list;
        records = list;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public DownloadRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.recordlistlistviewrow, container, false);
        }
        DownloadRecord record = records.get(position);
        ImageView logo = view.findViewById(R.id.RecordLogo);
        // The launcher icon is set first so that a recycled row does not keep another record's
        // thumbnail when this record has no thumbnail file.
        logo.setImageResource(darkTheme ? R.drawable.ic_launcher_dark : R.drawable.ic_launcher);
        // The thumbnail is shown through the shared ImageLoader from a file URL, with in-memory
        // caching, and only when the file exists.
        if (new File(record.getThumbPath()).exists()) {
            ImageLoader.getInstance().displayImage("file://" + record.getThumbPath(), logo, imageOptions);
        }
        ((TextView) view.findViewById(R.id.RecordName)).setText(record.getName());
        ((TextView) view.findViewById(R.id.Description)).setText(record.getDescription());
        ((TextView) view.findViewById(R.id.RecordDate)).setText(record.getDate());
        return view;
    }

    public void resetFilter() {
        filter = null;
        // No notifyDataSetChanged is called here, so the list view shows the full list only after
        // the caller refreshes it.
        records = allRecords;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new RecordFilter();
        }
        return filter;
    }

    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null or empty query returns allRecords itself, not a copy.
            List<DownloadRecord> matches = allRecords;
            if (constraint != null && constraint.length() > 0) {
                String query = constraint.toString().toLowerCase();
                matches = new ArrayList<>();
                for (DownloadRecord record : allRecords) {
                    // The query "mix" matches a record named "Summer Mix", since both sides are
                    // lowercased before contains is checked.
                    if (record.getName().toLowerCase().contains(query) || record.getDescription().toLowerCase().contains(query)
                            || record.getPlaylistFile().toLowerCase().contains(query)) {
                        matches.add(record);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread, so records is swapped and the view
            // notified there.
            records = (List<DownloadRecord>) results.values;
            notifyDataSetChanged();
        }
    }
}
