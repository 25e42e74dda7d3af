/*
 * Holds one gallery entry's number, name, description, url and type strings, set once.
 * GalleryFileAdapter switches on the type, matches picture suffixes against the name and uses the
 * url both as the file path and as the thumbnail cache key.
 */
package app.adapter;

public class GalleryFileItem {

    private String number;
    private String name;
    private String description;
    private String url;
    private String type;

    public GalleryFileItem(String number, String name, String description, String url, String type) {
        this.number = number;
        this.name = name;
        this.description = description;
        this.url = url;
        this.type = type;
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

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }
}
