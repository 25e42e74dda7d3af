package app.adapter;

/**
 * A subtitle found for the media: display name, address, request headers as JSON and user agent.
 */
public class SubtitleEntry {

    private String name;
    private String url;
    private String headers;
    private String userAgent;

    public SubtitleEntry(String name, String url, String headers, String userAgent) {
        this.name = name;
        this.url = url;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getHeaders() {
        return this.headers;
    }

    public String getUserAgent() {
        return this.userAgent;
    }
}
