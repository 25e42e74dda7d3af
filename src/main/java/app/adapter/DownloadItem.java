package app.adapter;

/**
 * A media link found on the page: title, address, format (such as m3u8, mpd, mp4), request headers
 * as JSON and user agent.
 */
public class DownloadItem {

    private String title;
    private String url;
    private String format;
    private String headers;
    private String userAgent;

    public DownloadItem(String title, String url, String format, String headers, String userAgent) {
        this.title = title;
        this.url = url;
        this.format = format;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFormat() {
        return this.format;
    }

    public String getHeaders() {
        return this.headers;
    }

    public String getUserAgent() {
        return this.userAgent;
    }
}
