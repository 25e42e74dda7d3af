package app.adapter;

/**
 * A media link found on the page: title, address, format (such as m3u8, mpd, mp4), request headers
 * as JSON and user agent.
 */
public class DownloadItem {

    private String title;
    private String url;
    private String format;
    private String cookies;
    private String referer;

    public DownloadItem(String title, String url, String format, String cookies, String referer) {
        this.title = title;
        this.url = url;
        this.format = format;
        this.cookies = cookies;
        this.referer = referer;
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

    public String getCookies() {
        return this.cookies;
    }

    public String getReferer() {
        return this.referer;
    }
}
