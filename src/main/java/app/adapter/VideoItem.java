/*
 * Holds one video entry's number, name, description and url, set once; VideoListAdapter shows all
 * four and uses the url as the thumbnail source and cache key.
 */
package app.adapter;

public class VideoItem {

    private String number;
    private String name;
    private String description;
    private String url;

    public VideoItem(String number, String name, String description, String url) {
        this.number = number;
        this.name = name;
        this.description = description;
        this.url = url;
    }

    String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    String getNumber() {
        return this.number;
    }

    public String getUrl() {
        return this.url;
    }
}
