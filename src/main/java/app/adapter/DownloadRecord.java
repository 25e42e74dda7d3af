package app.adapter;

/**
 * One saved recording or download, as described by the info.txt in its folder. The playlist file
 * path is relative to the app directory.
 */
public class DownloadRecord {

    private String no;
    private String name;
    private String description;
    private String date;
    private String thumbPath;
    private String playlistFile;

    public DownloadRecord(String no, String name, String description, String date, String thumbPath, String playlistFile) {
        this.no = no;
        this.name = name;
        this.description = description;
        this.date = date;
        this.thumbPath = thumbPath;
        this.playlistFile = playlistFile;
    }

    public String getNo() {
        return this.no;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDate() {
        return this.date;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getPlaylistFile() {
        return this.playlistFile;
    }
}
