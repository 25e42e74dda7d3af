/*
 * Binds bookmark records to drag-reorderable rows and lets the user narrow them with a text
 * filter. The drag base class renders whatever list setItemList last received, while
 * filteredRecords supplies each row's texts at the same index; the filter replaces both filtered
 * lists together when it publishes. Clicks are not handled here: the row's position in the
 * filtered view is mapped back to the record's index in the full list, and that index goes out in
 * a broadcast.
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
 * Shows bookmarks in a drag-reorderable list. Each row is described twice: by an element of the
 * item list given to the drag base class and by a BookmarkItem at the same index. Both lists must
 * therefore stay the same length and order.
 */
public class BookmarkListAdapter extends DragItemAdapter<Pair<Long, String>, BookmarkListAdapter.BookmarkViewHolder> {

    private Context context;
    private int rowLayout;
    private boolean dragOnLongPress;
    private int grabHandleId;
    private boolean darkTheme;
    private boolean dragLogoVisible = false;
    /**
     * allItems and allRecords keep the unfiltered lists; filteredItems and filteredRecords start
     * as the same references and are replaced by new lists on each non-empty filter pass.
     */
    private ArrayList<Pair<Long, String>> allItems;
    private ArrayList<Pair<Long, String>> filteredItems;
    private List<BookmarkItem> allRecords;
    private List<BookmarkItem> filteredRecords;
    /**
     * Created lazily by getFilter and dropped by resetFilter.
     */
    private Filter filter;

    public BookmarkListAdapter(Context context, ArrayList<Pair<Long, String>> list, List<BookmarkItem> records,
                               int rowLayoutId, int grabHandleId, boolean dragOnLongPress, boolean darkTheme) {
        this.context = context;
        this.filteredItems = list;
        allItems = list;
        filteredRecords = records;
        allRecords = records;
        this.rowLayout = rowLayoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.darkTheme = darkTheme;
        setItemList(filteredItems);
    }

    @Override
    public long getUniqueItemId(int position) {
        // mItemList is the list last passed to setItemList; a null id becomes 0.
        Long itemId = mItemList.get(position).first;
        return itemId == null ? 0L : itemId;
    }

    /**
     * Points the filtered lists back at the full ones and forgets the filter, so the next
     * getFilter builds a fresh one; it neither calls setItemList nor notifies, so the visible rows
     * stay as they are until setItemList is next called, as publishResults does.
     */
    public void resetFilter() {
        filter = null;
        filteredItems = allItems;
        filteredRecords = allRecords;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        BookmarkViewHolder holder = new BookmarkViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BookmarkViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {

            // If position is past the end of filteredRecords, get throws and the catch below
            // leaves the row unfilled.
            BookmarkItem entry = filteredRecords.get(position);
            holder.context = context;
            // The adapter position is cached so the click handlers can look up the same filtered
            // record later.
            holder.position = holder.getAdapterPosition();

            if (dragLogoVisible) {
                holder.dragLogo.setVisibility(View.VISIBLE);
            } else {
                holder.dragLogo.setVisibility(View.GONE);
            }

            if (darkTheme == true) {
                holder.logo.setImageResource(R.drawable.ic_launcher_dark);
                // Each image view also gets the drawable id as its tag, so the icon on show can be
                // read back from the view.
                holder.logo.setTag(R.drawable.ic_launcher_dark);
                holder.dragLogo.setImageResource(R.drawable.ic_updown_white_24dp);
                holder.dragLogo.setTag(R.drawable.ic_updown_white_24dp);
            } else {
                holder.logo.setImageResource(R.drawable.ic_launcher);
                holder.logo.setTag(R.drawable.ic_launcher);
                holder.dragLogo.setImageResource(R.drawable.ic_updown_black_24dp);
                holder.dragLogo.setTag(R.drawable.ic_updown_black_24dp);
            }

            holder.number.setText(entry.getNumber());
            holder.name.setText(entry.getName());
            holder.description.setText(entry.getDescription());
            holder.date.setText(entry.getDate());
            holder.url.setText(entry.getUrl());

        } catch (Exception e) {
            // Any failure while binding is only printed; the row keeps whatever the recycled
            // holder last showed.
            e.printStackTrace();
        }
    }

    /**
     * Takes effect as rows are next bound; rows already on screen are not refreshed.
     */
    public void setDragLogoVisible(boolean dragLogoVisible) {
        this.dragLogoVisible = dragLogoVisible;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new BookmarkFilter();
        }
        return filter;
    }

    class BookmarkViewHolder extends DragItemAdapter.ViewHolder {

        ImageView logo;
        ImageView dragLogo;
        TextView number;
        TextView name;
        TextView description;
        TextView date;
        TextView url;
        Context context;
        int position = 0;

        BookmarkViewHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);

            logo = (ImageView) view.findViewById(R.id.BookmarkLogo);
            dragLogo = (ImageView) view.findViewById(R.id.DragLogo);
            number = (TextView) view.findViewById(R.id.BookmarkNo);
            name = (TextView) view.findViewById(R.id.BookmarkName);
            description = (TextView) view.findViewById(R.id.Description);
            date = (TextView) view.findViewById(R.id.BookmarkDate);
            url = (TextView) view.findViewById(R.id.WebUrl);
        }

        @Override
        public void onItemClicked(View view) {
            // The bounds check covers a position cached before a filter shrank the list. indexOf
            // compares with equals, which BookmarkItem does not override, so it finds the same
            // object in the full list; for example, with the full list B0 to B9 filtered to B3 and
            // B7, tapping the second row sends index 7.
            if (position < filteredRecords.size()) {
                int index = allRecords.indexOf(filteredRecords.get(position));
                if (index > -1) {
                    Intent intent = new Intent();
                    // The action is the app's package name plus a fixed suffix, and the extras
                    // carry the gesture and the full-list index.
                    intent.setAction(context.getPackageName() + ".receiver.Bookmark");
                    intent.putExtra("onItem", "Clicked");
                    intent.putExtra("position", index);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            if (position < filteredRecords.size()) {
                int index = allRecords.indexOf(filteredRecords.get(position));
                if (index > -1) {
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName() + ".receiver.Bookmark");
                    intent.putExtra("onItem", "LongClicked");
                    intent.putExtra("position", index);
                    context.sendBroadcast(intent);
                }
            }
            // Returning true consumes the long press even when no broadcast was sent.
            return true;
        }
    }

    private class BookmarkFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread, so it only builds new lists and leaves the
            // adapter's fields for publishResults to change.
            FilterResults results = new FilterResults();
            // An empty or null query returns a plain list, not a Pair, so the instanceof test in
            // publishResults skips it.
            if (constraint == null || constraint.length() == 0) {
                results.values = allRecords;
                results.count = allRecords.size();
            } else {
                ArrayList<Pair<Long, String>> filteredItemsList = new ArrayList<>();
                List<BookmarkItem> filteredRecordsList = new ArrayList<>();
                int i = -1;
                // Searches the current filtered records, not the full ones, so each query narrows
                // the previous result until resetFilter restores the full lists. i counts the loop
                // so the item at the same index in filteredItems is copied along with the record.
                for (BookmarkItem entry : filteredRecords) {
                    i++;
                    String title = entry.getName();
                    String description = entry.getDescription();
                    String url = entry.getUrl();
                    // Matching is a case-insensitive substring test on name, description or url;
                    // for example the query Rec matches a bookmark named recipes.
                    if (title.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            description.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            url.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItemsList.add(filteredItems.get(i));
                        filteredRecordsList.add(entry);
                    }
                }
                results.values = Pair.create(filteredItemsList, filteredRecordsList);
                results.count = filteredRecordsList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered lists change here, on the UI thread, so rows and clicks never see them
            // half replaced. An empty constraint leaves them as they are.
            if (results.values instanceof Pair) {
                Pair<ArrayList<Pair<Long, String>>, List<BookmarkItem>> lists = (Pair<ArrayList<Pair<Long, String>>, List<BookmarkItem>>) results.values;
                filteredItems = lists.first;
                filteredRecords = lists.second;
            }
            // setItemList runs even for an empty query, reapplying the unchanged filtered list.
            setItemList(filteredItems);
            notifyDataSetChanged();
        }
    }
}
