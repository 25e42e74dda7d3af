package com.weldedex.app.functions;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the title a radio stream sends in its ICY metadata (StreamTitle='...').
 */
public class UrlChecker {
    private final String mediaUrl;
    private String streamTitle = "";

    public UrlChecker(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    // Reads the first metadata block of the stream; a stream without metadata gives "".
    public void refresh() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(this.mediaUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Icy-MetaData", "1");
        try {
            String metaInt = connection.getHeaderField("icy-metaint");
            String title = "";
            if (metaInt != null) {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
                byte[] metadata = new byte[in.readUnsignedByte() * 16];
                in.readFully(metadata);
                Matcher matcher = Pattern.compile("StreamTitle='(.*?)';").matcher(new String(metadata, "ISO-8859-1"));
                if (matcher.find()) {
                    title = matcher.group(1);
                }
            }
            this.streamTitle = title;
        } finally {
            connection.disconnect();
        }
    }

    public String getStreamTitle() {
        return this.streamTitle;
    }
}
