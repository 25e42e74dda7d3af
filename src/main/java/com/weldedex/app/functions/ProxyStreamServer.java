/*
 * Resolves each request to a target address, fetches it with the stored headers and user agent
 * plus the caller's Range, and passes back the upstream status, body and range headers. Successful
 * playlist responses are read whole and rewritten through rewritePlaylist and proxyPath so that
 * each entry points back at this server: entries on mediaUrl's origin become plain paths and other
 * origins go under REMOTE_PATH. Local paths skip the network and go to MediaHttpServer.serveFile.
 */
package com.weldedex.app.functions;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relays the media source to the cast device with the source's headers and user agent. A request
 * path is fetched from the origin of mediaUrl, paths under /app/file/proxy/remote/ carry a whole
 * address and /app/file/proxy/local serves local files. HLS playlists are rewritten so that their
 * playlists, segments and keys are fetched through the proxy too.
 */
public class ProxyStreamServer extends LocalHttpServer {
    static final String LOCAL_PATH = "/app/file/proxy/local";
    static final String REMOTE_PATH = "/app/file/proxy/remote/";
    static final String PLAYLIST_SUFFIX = "-new-proxy-playlist.m3u8";
    private final String mediaUrl;
    private final String headers;
    private final String userAgent;

    public ProxyStreamServer(Context context, int port, String mediaUrl, String headers, String userAgent) {
        super(port);
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        String range = session.getHeaders().get("range");
        if (path.startsWith(LOCAL_PATH + "/")) {
            // The text after LOCAL_PATH is used as an absolute path, so
            // "/app/file/proxy/local/sdcard/a.mp4" serves "/sdcard/a.mp4".
            return MediaHttpServer.serveFile(new File(path.substring(LOCAL_PATH.length())), range);
        }
        try {
            String target;
            if (path.startsWith(REMOTE_PATH)) {
                target = path.substring(REMOTE_PATH.length());
            } else {
                URL source = new URL(this.mediaUrl);
                // PLAYLIST_SUFFIX is removed first, so "/live/index.m3u8-new-proxy-playlist.m3u8"
                // fetches "/live/index.m3u8" from the scheme and host of mediaUrl.
                target = source.getProtocol() + "://" + source.getAuthority() + path.replace(PLAYLIST_SUFFIX, "");
            }
            // Only spaces are escaped here; every other character of the target is passed on as it
            // is.
            target = target.replace(" ", "%20");
            if (session.getQueryParameterString() != null) {
                target = target + "?" + session.getQueryParameterString();
            }
            HttpURLConnection connection = new HttpHelper().openConnectionNoRedirects(target, null, this.headers, this.userAgent);
            // Redirects are followed on this request, and connection.getURL() then gives the final
            // address, which is the base for relative playlist entries.
            connection.setInstanceFollowRedirects(true);
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            int code = connection.getResponseCode();
            // Codes that NanoHTTPD has no status for are reported as 500, but the upstream body is
            // still relayed.
            Response.IStatus status = Response.Status.lookup(code);
            if (status == null) {
                status = Response.Status.INTERNAL_ERROR;
            }
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String contentType = connection.getContentType();
            String lowerPath = path.toLowerCase(Locale.ENGLISH);
            Response response;
            // Only 2xx and 3xx answers whose path ends in .m3u8 or whose content type contains
            // "mpegurl" are treated as playlists.
            if (code < 300 && (lowerPath.endsWith(".m3u8") || (contentType != null && contentType.toLowerCase(Locale.ENGLISH).contains("mpegurl")))) {
                String playlist = rewritePlaylist(new HttpHelper().readStream(in), connection.getURL());
                response = newFixedLengthResponse(status, MediaUtils.getMimeType("m3u8"), playlist);
            } else {
                long length = connection.getContentLength();
                // A content length of -1, meaning unknown, makes a chunked response.
                response = length >= 0 ? newFixedLengthResponse(status, contentType, in, length) : newChunkedResponse(status, contentType, in);
                // Copying Content-Range and Accept-Ranges lets the cast device keep seeking by
                // byte range through the proxy.
                for (String name : new String[]{"Content-Range", "Accept-Ranges"}) {
                    if (connection.getHeaderField(name) != null) {
                        response.addHeader(name, connection.getHeaderField(name));
                    }
                }
            }
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    // Points every URI line and URI="..." attribute at this proxy.
    private String rewritePlaylist(String playlist, URL base) {
        StringBuilder out = new StringBuilder();
        Pattern uriAttribute = Pattern.compile("URI=\"([^\"]*)\"");
        // Tag lines keep their text but each URI="..." attribute is replaced, as in an EXT-X-KEY
        // line; any other non-empty line is itself an entry; blank lines are kept as they are.
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#")) {
                Matcher matcher = uriAttribute.matcher(line);
                StringBuffer tag = new StringBuffer();
                while (matcher.find()) {
                    // quoteReplacement keeps any $ or \ in the new path literal instead of reading
                    // them as group references.
                    matcher.appendReplacement(tag, Matcher.quoteReplacement("URI=\"" + proxyPath(base, matcher.group(1)) + "\""));
                }
                line = matcher.appendTail(tag).toString();
            } else if (!line.isEmpty()) {
                line = proxyPath(base, line);
            }
            out.append(line).append("\n");
        }
        return out.toString();
    }

    private String proxyPath(URL base, String uri) {
        try {
            URL url = new URL(base, uri);
            URL source = new URL(this.mediaUrl);
            if (url.getProtocol().equals(source.getProtocol()) && url.getAuthority().equals(source.getAuthority())) {
                return url.getFile();
            }
            return REMOTE_PATH + url;
        } catch (Exception e) {
            // An entry that cannot be resolved as a URL is left unchanged.
            return uri;
        }
    }
}
