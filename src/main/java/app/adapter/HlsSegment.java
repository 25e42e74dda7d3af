package app.adapter;

/**
 * One media segment of an HLS playlist: the key line in force, its #EXTINF line, its address and
 * its media sequence number.
 */
public class HlsSegment {

    private String keyTag;
    private String extinf;
    private String uri;
    private Integer sequence;

    public HlsSegment(String keyTag, String extinf, String uri, Integer sequence) {
        this.keyTag = keyTag;
        this.extinf = extinf;
        this.uri = uri;
        this.sequence = sequence;
    }

    public String getKeyTag() {
        return this.keyTag;
    }

    public String getExtinf() {
        return this.extinf;
    }

    public String getUri() {
        return this.uri;
    }

    public Integer getSequence() {
        return this.sequence;
    }
}
