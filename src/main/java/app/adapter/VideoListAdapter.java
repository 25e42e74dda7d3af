/*
 * Lists videos in a ListView, each row showing a launcher icon that a generated thumbnail replaces
 * once ready. Every bind starts a background task that makes or reuses a cached thumbnail file
 * named from the video url, then shows it through the shared image loader only if the row still
 * displays that url. Recycled rows keep their child views in a holder stored as the row's tag.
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

public class VideoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private List<VideoItem> items;
    private boolean darkIcons;
    private String cacheDir;

    public VideoListAdapter(Context context, List<VideoItem> list, boolean darkIcons) {
        // configure the image loader
        DisplayImageOptions.Builder optionsBuilder =
                new DisplayImageOptions.Builder();
        // Thumbnails are cached in memory and on disk, with EXIF orientation applied on decode.
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        imageOptions = optionsBuilder.build();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
        this.darkIcons = darkIcons;

        // init cache directory
        String rootDir = FileUtils.getAppDirectory(context);
        // When the app directory lookup returns error, cacheDir stays null and rows get no
        // thumbnails.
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

        VideoViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.galleryvideolistlistviewrow, container, false);
            holder = new VideoViewHolder();
            holder.logo = (ImageView) view.findViewById(R.id.VideoLogo);
            holder.number = (TextView) view.findViewById(R.id.VideoNo);
            holder.name = (TextView) view.findViewById(R.id.VideoName);
            holder.description = (TextView) view.findViewById(R.id.Description);
            holder.url = (TextView) view.findViewById(R.id.VideoUrl);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        // Setting the launcher icon first clears any thumbnail left by the row's previous video
        // until the new one arrives.
        if (darkIcons) {
            holder.logo.setImageResource(R.drawable.ic_launcher_dark);
        } else {
            holder.logo.setImageResource(R.drawable.ic_launcher);
        }

        VideoItem item = items.get(position);

        if (item != null) {

            // A recycled row starts a new task on each bind; when the cached file already exists
            // the task only returns its path.
            if (cacheDir != null && !cacheDir.equals("error")) {
                new VideoListAdapter.VideoThumbnailTask(cacheDir, imageOptions, item, holder).execute();
            }

            holder.number.setText(item.getNumber());
            holder.name.setText(item.getName());
            holder.description.setText(item.getDescription());
            // The url text serves as the row's identity: it is set in this UI-thread call, before
            // onPostExecute can run, and that method shows the thumbnail only if the text still
            // matches.
            holder.url.setText(item.getUrl());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable per entry.
        return position;
    }

    @Override
    public VideoItem getItem(int position) {
        return items.get(position);
    }

    private static class VideoViewHolder {
        ImageView logo;
        TextView number;
        TextView name;
        TextView description;
        TextView url;
    }

    /**
     * doInBackground may write a thumbnail file off the UI thread, and onPostExecute then updates
     * the captured holder on the UI thread.
     */
    private static class VideoThumbnailTask extends AsyncTask<Void, Void, String> {

        String cacheDir;
        DisplayImageOptions imageOptions;
        VideoItem item;
        VideoListAdapter.VideoViewHolder holder;

        VideoThumbnailTask(String cacheDir, DisplayImageOptions imageOptions, VideoItem item, VideoListAdapter.VideoViewHolder holder) {
            this.cacheDir = cacheDir;
            this.imageOptions = imageOptions;
            this.item = item;
            this.holder = holder;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The cache path is cacheDir, the md5Hex of the url and .jpg; the exists check skips
            // generation when that file is already saved.
            File image = new File(cacheDir + "/" + AppUtils.md5Hex(item.getUrl()) + ".jpg");
            if (!image.exists()) {
                AppUtils.saveVideoThumbnail(item.getUrl(), image.getAbsolutePath());
            }
            return image.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A row recycled for another video meanwhile keeps its own thumbnail.
            if (!result.equals("") && holder.url.getText().toString().equals(item.getUrl())) {
                ImageLoader.getInstance().displayImage("file://" + result, holder.logo, imageOptions);
            }
        }
    }
}
