/*
 * Holds a file chooser entry's name, path and type string, set once; FileChooserAdapter switches
 * on the type to choose the row icon.
 */
package app.adapter;

public class FileChooserItem {

    private String name;
    private String path;
    private String type;

    public FileChooserItem(String name, String path, String type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }
}
