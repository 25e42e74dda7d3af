/*
 * Static helpers used across the app: URL resolution and cleanup, MIME and time formatting,
 * ad-request and consent-dialog setup, ExoPlayer source selection, service starting and background
 * history saving. Most methods read only their arguments; buildAdRequest reads the consent status
 * that ConsentDeclineListener writes from the dialog built by showConsentForm. showConsentForm,
 * showTapTarget and shareMedia hand the user's later action to small listener classes in this
 * package, some of which call back into a caller-supplied Handler.Callback. Failures are mostly
 * caught and printed, and resolveUrl and getLocalIpAddress return the string "error" instead of
 * throwing.
 */
package com.weldedex.app.functions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.ads.AdRequest;
import com.weldedex.app.R;

import app.consent.provider.adapter.ProviderAdapter;
import app.consent.provider.adapter.ProviderItem;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUtils {
    /**
     * Resolves relativeUrl against baseUrl the way a browser resolves a link. Absolute http/https
     * links pass through, protocol-relative "//host/x" takes the base's scheme, root-relative "/x"
     * joins the base's origin, and anything else replaces the last path segment of the base and is
     * normalized. Null or empty input, or a parse failure, leaves the result as "error".
     */
    public static String resolveUrl(String baseUrl, String relativeUrl) {
        String resolved = "error";
        if (!(relativeUrl == null || relativeUrl.equals(""))) {
            if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
                resolved = relativeUrl;
            } else if (relativeUrl.startsWith("//")) {
                try {
                    resolved = new URL(baseUrl).getProtocol() + ":" + relativeUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    URL base = new URL(baseUrl);
                    String baseOrigin = base.getProtocol() + "://" + base.getHost();
                    // getPort() is -1 when the base URL names no port, so default ports are not
                    // written into the origin.
                    if (base.getPort() > 0) {
                        baseOrigin = baseOrigin + ":" + base.getPort();
                    }
                    if (relativeUrl.startsWith("/")) {
                        resolved = baseOrigin + relativeUrl;
                    } else {
                        String basePath = base.getPath();
                        resolved = baseOrigin + new URI(null, null, basePath.substring(0, basePath.lastIndexOf("/") + 1) + relativeUrl, null).normalize().getPath();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return resolved;
    }

    public static void saveWebHistory(SharedPreferences sharedPreferences, String historyNo, String historyName, String description, String historyDate, String webUrl) {
        // Each call starts its own thread and nobody waits for it, so saves from separate calls
        // are not ordered. WebHistorySaver takes webUrl first, unlike MediaHistorySaver, which
        // takes it last.
        new Thread(new WebHistorySaver(webUrl, sharedPreferences, historyNo, historyName, description, historyDate)).start();
    }

    // Maps a file extension to its MIME type.
    static String getMimeType(String extension) {
        // Matching is exact and case-sensitive, so "MP4" or ".mp4" fall through to the
        // octet-stream default. A null extension throws NullPointerException from the string
        // switch.
        switch (extension) {
            case "gif":
                return "image/gif";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "3g2":
                return "video/3gpp2";
            case "3gp":
                return "video/3gpp";
            case "asf":
                return "video/x-ms-asf";
            case "avi":
                return "video/x-msvideo";
            case "dat":
                return "video/mpeg";
            case "divx":
                return "video/divx";
            case "flv":
                return "video/x-flv";
            case "m3u8":
                return "application/vnd.apple.mpegurl";
            case "m4v":
                return "video/x-m4v";
            case "mkv":
                return "video/x-mkv";
            case "mp3":
                return "audio/mp3";
            case "mp4":
                return "video/mp4";
            case "mpd":
                return "application/dash+xml";
            case "mov":
                return "video/quicktime";
            case "mpg":
            case "mpeg":
                return "video/mpeg";
            case "mts":
                return "video/vnd.dlna.mpeg-tts";
            case "rm":
                return "application/vnd.rn-realmedia";
            case "rmvb":
                return "application/vnd.rn-realmedia-vbr";
            case "srt":
                return "text/srt";
            case "ts":
                return "video/MP2T";
            case "wmv":
                return "video/x-ms-wmv";
            case "vob":
                return "video/mpeg";
            case "vtt":
                return "text/vtt";
            case "txt":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    public static String getResolutionLabel(String resolution) {
        // "1920x1080" splits into "1920" and "1080" and returns "1080p". A string with no "x"
        // comes back unchanged.
        String[] split = resolution.split("x");
        if (split.length > 1) {
            return split[1] + "p";
        }
        return resolution;
    }

    public static void showPermissionDialog(Context context) {
        PermissionSettingsClickListener positiveListener = new PermissionSettingsClickListener(context);
        NoOpClickListener negativeListener = new NoOpClickListener();
        // Shows a two-button confirm dialog with the permission-settings title and message. OK is
        // bound to a PermissionSettingsClickListener built with this context, and Cancel to a
        // NoOpClickListener.
        AppUtils.showConfirmDialog(
                context,
                context.getString(R.string.permissionsettings_Popup_Title),
                context.getString(R.string.permissionsettings_Popup_Message),
                context.getString(android.R.string.ok),
                positiveListener,
                context.getString(android.R.string.cancel),
                negativeListener
        );
    }

    // Parses "HH:MM:SS" into seconds; parts that fail to parse count as zero.
    public static int parseTimeToSeconds(String input) {
        // Example: "01:02:03" gives 3600 + 120 + 3 = 3723. Parsing stops at the first part that
        // throws, and the parts already read are kept.
        String[] split = input.split(":");
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        try {
            hours = Integer.parseInt(split[0]);
            minutes = Integer.parseInt(split[1]);
            seconds = Integer.parseInt(split[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (hours * 60 * 60) + (minutes * 60) + seconds;
    }

    public static boolean hasStoragePermissions(Context context) {
        // True only when both storage permissions are granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Returns the first non-loopback IPv4 address of this device.
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The same "error" sentinel comes back when enumeration throws and when no interface has a
        // non-loopback IPv4 address.
        return "error";
    }

    public static AdRequest buildAdRequest(Context context) {
        // Both branches cap the content rating at "G". Only the NON_PERSONALIZED status also adds
        // "npa"="1", so any other status, including unknown, builds the request without it.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            return builder.build();
        }
        Bundle extras2 = new Bundle();
        extras2.putString("max_ad_content_rating", "G");
        AdRequest.Builder builder2 = new AdRequest.Builder();
        builder2.addNetworkExtrasBundle(AdMobAdapter.class, extras2);
        return builder2.build();
    }

    public static void saveMediaHistory(SharedPreferences sharedPreferences, String historyNo, String historyName, String description, String historyDate, String webUrl) {
        // Like saveWebHistory, each call runs on its own unjoined thread. Here webUrl is passed
        // last to the saver.
        new Thread(new MediaHistorySaver(sharedPreferences, historyNo, historyName, description, historyDate, webUrl)).start();
    }

    public static String stripFragment(String rawUrl) {
        try {
            URL parsed = new URL(rawUrl);
            String cleaned = parsed.getProtocol() + "://" + parsed.getHost();
            if (parsed.getPort() != -1) {
                cleaned = cleaned + ":" + parsed.getPort();
            }
            String withPath = cleaned + parsed.getPath();
            if (parsed.getQuery() != null) {
                return withPath + "?" + parsed.getQuery();
            }
            return withPath;
        } catch (Exception e) {
            return rawUrl;
        }
    }

    public static String getCurrentTimestamp() {
        // Formats the current time as day.month.year with 24-hour hours, minutes and seconds,
        // using the device locale.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Integer division drops leftover milliseconds. Example: 3,725,000 ms is 3725 s, which is 1
     * hour plus 125 s, or 2 min 5 s, giving "01:02:05". 65,000 ms gives "01:05" with no hour
     * field. Locale.ENGLISH keeps the digits ASCII.
     */
    public static String formatDuration(int durationMs) {
        int totalSeconds = durationMs / 1000;
        int hours = totalSeconds / 3600;
        int remaining = totalSeconds % 3600;
        int minutes = remaining / 60;
        int seconds = remaining % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * Picks an ExoPlayer MediaSource from the URL's scheme and extension, prepares the player with
     * it, and starts playback only when playWhenReady is the string "true", so that argument must
     * not be null. Non-HTTP URLs detect HLS or DASH only by ".m3u8" or ".mpd" in the URL. HTTP(S)
     * URLs also accept formatId "m3u8" or "mpd" and can carry extra headers.
     */
    public static void playMedia(Context context, com.google.android.exoplayer2.SimpleExoPlayer player, String mediaUrl, String formatId, String headers, String userAgentOverride, String playWhenReady) {
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        String effectiveUserAgent = userAgentOverride;
        // A null or empty override falls back to ExoPlayer's default user agent, built from the
        // app name.
        if (effectiveUserAgent == null || effectiveUserAgent.equals("")) {
            effectiveUserAgent = com.google.android.exoplayer2.util.Util.getUserAgent(context, context.getString(R.string.app_name));
        }
        if (!mediaUrl.startsWith("http://") && !mediaUrl.startsWith("https://")) {
            // Any scheme beginning with "rtmp" goes through the RTMP extension with a progressive
            // extractor. The user agent is not applied on this path.
            if (mediaUrl.startsWith("rtmp")) {
                com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory rtmpDataSourceFactory = new com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory();
                mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
            } else {
                // Non-HTTP, non-RTMP URIs, such as local files or content URIs, use the default
                // data source factory, which receives the user agent for any HTTP it reaches.
                com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, effectiveUserAgent);
                if (mediaUrl.contains(".m3u8")) {
                    mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
                } else if (mediaUrl.contains(".mpd")) {
                    com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory dashChunkSource = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory);
                    mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dashChunkSource, dataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
                } else {
                    mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
                }
            }
        } else {
            // Headers are added as default request properties of this factory, so every request
            // made through it carries them, including HLS segments and DASH chunks.
            HttpDataSource.Factory httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(effectiveUserAgent);
            // headers is a JSON object string that maps header names to values, and each value is
            // sent as its toString form. A JSONException stops adding further headers, but
            // playback still proceeds with those already set.
            if (headers != null && !headers.equals("")) {
                try {
                    JSONObject headerJson = new JSONObject(headers);
                    for (int index = 0; index < headerJson.length(); index++) {
                        String key = headerJson.names().getString(index);
                        // Range and User-Agent are managed by the player itself
                        if (!key.toLowerCase(Locale.ENGLISH).equals("range") && !key.toLowerCase(Locale.ENGLISH).equals("user-agent")) {
                            httpDataSourceFactory.getDefaultRequestProperties().set(headerJson.names().getString(index), headerJson.get(headerJson.names().getString(index)).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // HLS is tested before DASH, so a URL that contains both ".m3u8" and ".mpd" plays as
            // HLS.
            if (mediaUrl.contains(".m3u8") || (formatId != null && formatId.equals("m3u8"))) {
                mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
            } else if (mediaUrl.contains(".mpd") || (formatId != null && formatId.equals("mpd"))) {
                com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory dashChunkSource2 = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(httpDataSourceFactory);
                mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dashChunkSource2, httpDataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
            } else {
                mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(mediaUrl));
            }
        }
        // prepare runs on every call. When playWhenReady is not "true", the player keeps whatever
        // play-when-ready state it already had.
        player.prepare(mediaSource);
        if (playWhenReady.equals("true")) {
            player.setPlayWhenReady(true);
        }
    }

    public static void startServiceCompat(Context context, Intent intent) {
        // From Android O (API 26), a service started from the background must use
        // startForegroundService and then call startForeground promptly, or the system stops it.
        // Older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Shows a non-cancelable consent dialog that lists the given ad providers. Views are looked up
     * after show() so the dialog's content is already inflated. If any of the seven views is
     * missing, the dialog still appears but no buttons or list handlers are attached.
     */
    public static void showConsentForm(Activity activity, List<AdProvider> providers, ConsentInformation consentInformation, Handler.Callback onHide) {
        List<ProviderItem> items = new ArrayList<>();
        // The same items list backs both the adapter and ProviderClickListener, so a click
        // position maps to the provider shown at that row.
        for (AdProvider provider : providers) {
            items.add(new ProviderItem(provider.getId(), provider.getName(), provider.getPrivacyPolicyUrlString()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back presses and outside touches do not close the dialog, so only the button handlers
        // can end it. The reject handler dismisses it.
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_admob_consentform);
        AlertDialog dialog = builder.create();
        dialog.show();
        LinearLayout expandedView = (LinearLayout) dialog.findViewById(R.id.adMobConsentForm);
        RelativeLayout collapsedView = (RelativeLayout) dialog.findViewById(R.id.adMobProviderLayout);
        ListView providerList = (ListView) dialog.findViewById(R.id.adProviders);
        Button acceptButton = (Button) dialog.findViewById(R.id.accept);
        Button backButton = (Button) dialog.findViewById(R.id.back);
        Button rejectButton = (Button) dialog.findViewById(R.id.reject);
        TextView detailsButton = (TextView) dialog.findViewById(R.id.details);
        if (expandedView != null && collapsedView != null && providerList != null && acceptButton != null && backButton != null && rejectButton != null && detailsButton != null) {
            acceptButton.setOnClickListener(new ConsentAcceptListener(dialog, consentInformation, onHide));
            rejectButton.setOnClickListener(new ConsentDeclineListener(dialog, consentInformation, onHide));
            backButton.setOnClickListener(new ShowConsentFormListener(expandedView, collapsedView));
            detailsButton.setOnClickListener(new HideConsentFormListener(expandedView, collapsedView));
            providerList.setAdapter(new ProviderAdapter(activity, items));
            providerList.setOnItemClickListener(new ProviderClickListener(items, activity));
        }
    }

    /**
     * Highlights the view with anchorViewId using TapTargetView. Because the target is not
     * cancelable, it ends only through a tap on the target, which TapTargetDismissCallback
     * forwards to onDismiss; a null onDismiss just lets the tap dismiss the view.
     */
    public static void showTapTarget(Activity activity, int anchorViewId, String title, String description, Handler.Callback onDismiss) {
        TapTarget tapTarget = TapTarget.forView(activity.findViewById(anchorViewId), title, description);
        // The color setters take color resource IDs, which the library resolves itself.
        tapTarget.outerCircleColor(R.color.colorRed);
        tapTarget.outerCircleAlpha(0.96f);
        tapTarget.targetCircleColor(R.color.colorWhite);
        tapTarget.titleTextSize(16);
        tapTarget.titleTextColor(R.color.colorWhite);
        tapTarget.descriptionTextSize(12);
        tapTarget.descriptionTextColor(R.color.colorRed);
        tapTarget.textColor(R.color.colorWhite);
        tapTarget.textTypeface(Typeface.SANS_SERIF);
        tapTarget.dimColor(R.color.colorBlack);
        tapTarget.drawShadow(true);
        tapTarget.cancelable(false);
        tapTarget.tintTarget(true);
        tapTarget.transparentTarget(false);
        // The target radius is given in dp.
        tapTarget.targetRadius(60);
        TapTargetView.showFor(activity, tapTarget, new TapTargetDismissCallback(onDismiss));
    }

    public static void shareMedia(Activity activity, String mediaTitle, String mediaPath) {
        // Any path containing ".m3u8" is refused with a toast. Other paths go to the media scanner
        // first so that ShareScanListener can share the content URI the scan yields. The null MIME
        // type leaves the scanner to infer the type from the file extension.
        if (!mediaPath.contains(".m3u8")) {
            MediaScannerConnection.scanFile(
                    activity,
                    new String[]{mediaPath},
                    null,
                    new ShareScanListener(mediaTitle, activity)
            );
        } else {
            Toast.makeText(activity, activity.getString(R.string.share_Error), Toast.LENGTH_LONG).show();
        }
    }
}
