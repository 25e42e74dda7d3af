/*
 * Lists gallery files in a ListView, showing a type-based icon and text for each entry and, for
 * files, an image preview. Picture files go straight to the shared image loader; other files get a
 * thumbnail made in the background, saved under the app's Cache subdirectory and reused on later
 * views. Thumbnail tasks write into the row holder they were given, so each result is checked
 * against the row's current url before it is shown.
 */
package app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class GalleryFileAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private List<GalleryFileItem> items;
    private String cacheDir;

    public GalleryFileAdapter(Context context, List<GalleryFileItem> list) {

        // configure the image loader
        DisplayImageOptions.Builder optionsBuilder =
                new DisplayImageOptions.Builder();
        // Decoded previews are cached both in memory and on disk, and EXIF orientation is applied
        // when decoding.
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        imageOptions = optionsBuilder.build();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;

        // init cache directory
        String rootDir = FileUtils.getAppDirectory(context);
        // getAppDirectory signals failure with the string error; cacheDir then stays null and no
        // thumbnails are generated.
        if (!rootDir.equals("error")) {
            cacheDir = FileUtils.createSubdirectory(rootDir, "Cache");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {

        GalleryViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.galleryfilelistlistviewrow, container, false);
            holder = new GalleryViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.FileLogo);
            holder.number = (TextView) view.findViewById(R.id.FileNo);
            holder.name = (TextView) view.findViewById(R.id.FileName);
            holder.description = (TextView) view.findViewById(R.id.Description);
            holder.url = (TextView) view.findViewById(R.id.FileUrl);
            holder.type = (TextView) view.findViewById(R.id.FileType);
            view.setTag(holder);
        } else {
            holder = (GalleryViewHolder) view.getTag();
        }

        GalleryFileItem item = items.get(position);
        if (item != null) {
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

                    // The suffix match ignores case, so "photo.JPG" loads directly too.
                    String name = item.getName().toLowerCase(Locale.ENGLISH);
                    if (name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        ImageLoader.getInstance().displayImage("file://" + item.getUrl(), holder.icon, imageOptions);
                    } else {
                        // createSubdirectory may also return error, so both null and that marker
                        // turn thumbnail generation off while the row keeps its document icon.
                        if (cacheDir != null && !cacheDir.equals("error")) {
                            // A new task starts on every bind of a non-picture file, recycled rows
                            // included; an already cached thumbnail file keeps the task short.
                            new GalleryFileAdapter.GalleryThumbnailTask(cacheDir, imageOptions, item, holder).execute();
                        }
                    }
                    break;
                }
            }

            // The url text must be set here, in the same UI-thread call that started the task,
            // because onPostExecute compares against it to decide whether the row still belongs to
            // this entry.
            holder.number.setText(item.getNumber());
            holder.name.setText(item.getName());
            holder.description.setText(item.getDescription());
            holder.url.setText(item.getUrl());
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
    public GalleryFileItem getItem(int position) {
        return items.get(position);
    }

    private static class GalleryViewHolder {
        ImageView icon;
        TextView number;
        TextView name;
        TextView description;
        TextView url;
        TextView type;
    }

    private static class GalleryThumbnailTask extends AsyncTask<Void, Void, String> {

        /**
         * The fields carry what the background step and the UI step need; the holder is the row
         * that was bound when the task started.
         */
        String cacheDir;
        DisplayImageOptions imageOptions;
        GalleryViewHolder holder;
        GalleryFileItem item;

        GalleryThumbnailTask(String cacheDir, DisplayImageOptions imageOptions, GalleryFileItem item, GalleryViewHolder holder) {
            this.cacheDir = cacheDir;
            this.imageOptions = imageOptions;
            this.item = item;
            this.holder = holder;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The cache file name is AppUtils.md5Hex of the url plus .jpg, and the exists check
            // lets a later task that builds the same name skip generation and return the saved
            // file's path.
            File image = new File(cacheDir + "/" + AppUtils.md5Hex(item.getUrl()) + ".jpg");
            if (!image.exists()) {
                AppUtils.saveVideoThumbnail(item.getUrl(), image.getAbsolutePath());
            }
            return image.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A row recycled for another entry meanwhile keeps its own icon.
            if (!result.equals("") && holder.url.getText().toString().equals(item.getUrl())) {
                ImageLoader.getInstance().displayImage("file://" + result, holder.icon, imageOptions);
            }
        }
    }
}
