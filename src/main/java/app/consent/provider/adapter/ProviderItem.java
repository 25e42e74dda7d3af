package app.consent.provider.adapter;

/**
 * One ad provider of the consent form: id, name and privacy policy address.
 */
public class ProviderItem {

    private String id;
    private String name;
    private String url;

    public ProviderItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
