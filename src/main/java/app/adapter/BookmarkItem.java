/*
 * Holds one bookmark's number, name, description, date and url as mutable strings, each with a
 * getter and a setter; BookmarkListAdapter reads them through the getters when binding rows and
 * when filtering.
 */
package app.adapter;

public class BookmarkItem {

    private String number;
    private String name;
    private String date;
    private String description;
    private String url;

    /**
     * Parameters arrive as number, name, description, date, url, which is not the field order, so
     * callers must pass description before date.
     */
    public BookmarkItem(String number, String name, String description, String date, String url) {
        this.number = number;
        this.name = name;
        this.date = date;
        this.description = description;
        this.url = url;
    }

    public String getDate() {
        return this.date;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBookmarkNo(String number) {
        this.number = number;
    }

    public void setBookmarkName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBookmarkDate(String date) {
        this.date = date;
    }

    public void setWebUrl(String url) {
        this.url = url;
    }
}
