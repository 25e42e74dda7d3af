/*
 * Holds one audio entry's number, name, description and url as strings fixed at construction;
 * AudioListAdapter reads all four through these getters, two of which are package-private.
 */
package app.adapter;

public class AudioItem {

    private String number;
    private String name;
    private String description;
    private String url;

    public AudioItem(String number, String name, String description, String url) {
        this.number = number;
        this.name = name;
        this.description = description;
        this.url = url;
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

    String getDescription() {
        return this.description;
    }
}
