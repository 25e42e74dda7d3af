/*
 * Shows FileChooserItem entries in a ListView, reusing recycled rows through a holder kept in each
 * row's tag. Each row gets an icon picked from the entry's type string, plus its name, path and
 * type as text.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldedex.app.R;

import java.util.List;

public class FileChooserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileChooserItem> items;

    /**
     * Only the inflater and the caller's list are kept; the activity itself is not retained.
     */
    public FileChooserAdapter(Activity activity, List<FileChooserItem> list) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        FileChooserViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.filechooserlistlistviewrow, container, false);
            holder = new FileChooserViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.Icon);
            holder.name = (TextView) view.findViewById(R.id.Name);
            holder.path = (TextView) view.findViewById(R.id.Path);
            holder.type = (TextView) view.findViewById(R.id.Type);
            view.setTag(holder);
        } else {
            holder = (FileChooserViewHolder) view.getTag();
        }

        FileChooserItem item = items.get(position);
        // A null entry leaves the recycled row's contents unchanged.
        if (item != null) {

            // The type string selects the icon: Up shows an up arrow, Directory a folder and File
            // a document icon; any other value sets no icon, so a recycled row keeps its previous
            // one. The type must not be null, since a switch on a null String throws.
            switch (item.getType()) {
                case "Up": {
                    holder.icon.setImageResource(R.drawable.baseline_arrow_upward_black_48);
                    break;
                }
                case "Directory": {
                    holder.icon.setImageResource(R.drawable.baseline_folder_black_48);
                    break;
                }
                case "File": {
                    holder.icon.setImageResource(R.drawable.baseline_description_black_48);
                    break;
                }
            }
            holder.name.setText(item.getName());
            holder.path.setText(item.getPath());
            holder.type.setText(item.getType());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable per entry.
        return position;
    }

    @Override
    public FileChooserItem getItem(int position) {
        return items.get(position);
    }

    private static class FileChooserViewHolder {
        ImageView icon;
        TextView name;
        TextView path;
        TextView type;
    }
}
