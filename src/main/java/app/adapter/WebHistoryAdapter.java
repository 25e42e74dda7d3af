/*
 * Keeps two parallel lists in the same order: pairs of id and string that the drag library shows
 * and moves, and BookmarkItem records that supply each row's texts. Filtering works on indices
 * into both, so row n of the shown pair list and of filteredRecords describe the same entry. A tap
 * or long press maps the row back to its index in the full records and broadcasts it together with
 * the kind of click. The filter is built on first use and dropped by refresh.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.weldedex.app.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows history entries in a drag-reorderable list. Row taps are broadcast to
 * "<package>.receiver.<screen class name>" with the entry's index in the full list.
 */
public class WebHistoryAdapter extends DragItemAdapter<Pair<Long, String>, WebHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private int rowLayout;
    private int grabHandleId;
    private boolean dragOnLongPress;
    private boolean darkTheme;
    private boolean dragMode = false;
    /**
     * The caller's lists themselves, not copies. The unfiltered view and any drag in it act on
     * them.
     */
    private ArrayList<Pair<Long, String>> allItems;
    private List<BookmarkItem> allRecords;
    private List<BookmarkItem> filteredRecords;
    private Filter filter;

    public WebHistoryAdapter(Context context, ArrayList<Pair<Long, String>> list, List<BookmarkItem> records,
                             int rowLayoutId, int grabHandleId, boolean dragOnLongPress, boolean darkTheme) {
        this.context = context;
        allItems = list;
        allRecords = records;
        // Starts unfiltered, sharing the full list.
        filteredRecords = records;
        this.rowLayout = rowLayoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.darkTheme = darkTheme;
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drag library needs a stable id per row, taken from the pair's Long, so each pair
        // should carry a distinct id.
        return mItemList.get(position).first;
    }

    public void refresh() {
        // Drops the cached filter and any filtered records. The shown item list is left as it is.
        filter = null;
        filteredRecords = allRecords;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // The base class binds its drag state first.
        super.onBindViewHolder(holder, position);
        // Rows read filteredRecords while the drag library shows mItemList, so the two must keep
        // the same length and order.
        BookmarkItem item = filteredRecords.get(position);
        int logo = darkTheme ? R.drawable.ic_launcher_dark : R.drawable.ic_launcher;
        int dragLogo = darkTheme ? R.drawable.ic_updown_white_24dp : R.drawable.ic_updown_black_24dp;
        holder.logo.setImageResource(logo);
        // The drawable id is stored as the tag, so the icon a row shows can be read back from the
        // view.
        holder.logo.setTag(logo);
        holder.dragLogo.setImageResource(dragLogo);
        holder.dragLogo.setTag(dragLogo);
        // The handle icon shows only in drag mode. A change appears as rows are bound again.
        holder.dragLogo.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        holder.number.setText(item.getNumber());
        holder.name.setText(item.getName());
        holder.description.setText(item.getDescription());
        holder.date.setText(item.getDate());
        holder.url.setText(item.getUrl());
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    class HistoryViewHolder extends DragItemAdapter.ViewHolder {
        ImageView logo;
        ImageView dragLogo;
        TextView number;
        TextView name;
        TextView description;
        TextView date;
        TextView url;

        HistoryViewHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);
            logo = view.findViewById(R.id.WebHistoryLogo);
            dragLogo = view.findViewById(R.id.DragLogo);
            number = view.findViewById(R.id.WebHistoryNo);
            name = view.findViewById(R.id.WebHistoryName);
            description = view.findViewById(R.id.Description);
            date = view.findViewById(R.id.WebHistoryDate);
            url = view.findViewById(R.id.WebUrl);
        }

        private void send(String onItem) {
            int position = getAdapterPosition();
            // getAdapterPosition is -1 while a row is being removed or moved, and the filtered
            // list may have changed, so an out-of-range position sends nothing.
            if (position >= 0 && position < filteredRecords.size()) {
                // indexOf compares with equals, so when two records are equal, the first one's
                // index is sent.
                int index = allRecords.indexOf(filteredRecords.get(position));
                if (index > -1) {
                    Intent intent = new Intent();
                    // For a context of class Main in package com.example, the action is
                    // com.example.receiver.Main.
                    intent.setAction(context.getPackageName() + ".receiver." + context.getClass().getSimpleName());
                    intent.putExtra("onItem", onItem);
                    intent.putExtra("position", index);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onItemClicked(View view) {
            send("Clicked");
        }

        @Override
        public boolean onItemLongClicked(View view) {
            send("LongClicked");
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Case-insensitive match on name, description or URL over the full lists; an empty query
     * shows the full lists themselves, so a drag moves the caller's lists.
     */
    private class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the UI thread. For a null or empty query, values stays null, which
            // publishResults takes as show everything.
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                String query = constraint.toString().toLowerCase();
                List<Integer> matches = new ArrayList<>();
                for (int i = 0; i < allRecords.size(); i++) {
                    BookmarkItem item = allRecords.get(i);
                    if (item.getName().toLowerCase().contains(query) || item.getDescription().toLowerCase().contains(query)
                            || item.getUrl().toLowerCase().contains(query)) {
                        // Stores indices, not records. With three records and the query news
                        // matching the first and third, matches is [0, 2].
                        matches.add(i);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values == null) {
                filteredRecords = allRecords;
                setItemList(allItems);
                return;
            }
            // Fresh lists, so reordering a filtered view leaves the caller's lists untouched.
            ArrayList<Pair<Long, String>> items = new ArrayList<>();
            List<BookmarkItem> records = new ArrayList<>();
            for (int i : (List<Integer>) results.values) {
                items.add(allItems.get(i));
                records.add(allRecords.get(i));
            }
            filteredRecords = records;
            setItemList(items);
        }
    }
}
