/*
 * Maps each request path onto a file under root and returns the file whole, or the part that the
 * Range header asks for. serveFile is static because ProxyStreamServer reuses it for its local
 * paths. Successful responses carry Accept-Ranges and an open CORS header.
 */
package com.weldedex.app.functions;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves local files by their path under root, with byte ranges, so the cast device can play them.
 */
public class MediaHttpServer extends LocalHttpServer {
    private final String root;

    public MediaHttpServer(Context context, int port, String root) {
        super(port);
        this.root = root;
    }

    @Override
    public Response serve(IHTTPSession session) {
        return serveFile(new File(this.root, session.getUri()), session.getHeaders().get("range"));
    }

    static Response serveFile(File file, String range) {
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        String name = file.getName();
        // The MIME type comes from the lower-cased text after the last dot, so a name without a
        // dot passes its whole name.
        String mimeType = MediaUtils.getMimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH));
        long length = file.length();
        Response response;
        try {
            FileInputStream in = new FileInputStream(file);
            Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
            if (matcher != null && matcher.find()) {
                // On a 2000-byte file, "bytes=-500" gives 1500 to 1999 and "bytes=100-" gives 100
                // to 1999; an end past the file is cut to 1999.
                long start = matcher.group(1).isEmpty() ? Math.max(0, length - Long.parseLong(matcher.group(2))) : Long.parseLong(matcher.group(1));
                long end = matcher.group(1).isEmpty() || matcher.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(matcher.group(2)));
                if (start > end) {
                    in.close();
                    response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
                in.skip(start);
                // The length counts both ends, so "bytes=100-199" sends 100 bytes from the stream
                // after it has skipped to start.
                response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, in, end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } else {
                response = newFixedLengthResponse(Response.Status.OK, mimeType, in, length);
            }
        } catch (Exception e) {
            // A file that cannot be opened, or a range number too large for a long, becomes a 500
            // response with the exception text.
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }
}
