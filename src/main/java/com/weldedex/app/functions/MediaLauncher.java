/*
 * Decides how a media URL reaches the connected cast device, then starts it. castMedia picks the
 * route: a direct start after a short delay, a local proxy for Samsung-named or forced devices on
 * http(s) URLs, or transcoding for HLS on DLNA receivers other than Kodi, asking the user when no
 * stored choice matches the device. prepareAndStopCast works out a MIME type, saves the request,
 * builds MediaInfo and stops current playback; StopCastCallback then calls playMediaInfo.
 * retryOrStopCast falls back to the proxy on attempt 0 and otherwise stops the four helper
 * services. State shared between calls lives in CastCommunicationService.connectedDevice, the "DB"
 * preferences and lastCastTime.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.Toast;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.weldedex.app.R;
import com.weldedex.app.service.CastCommunicationService;
import com.weldedex.app.service.FFmpegTranscodeService;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class MediaLauncher {
    /**
     * Holds the low 32 bits of the wall clock at the last prepareAndStopCast call and is shared by
     * all callers. The int cast wraps, so the value can be negative.
     */
    static int lastCastTime = 0;

    /**
     * Waits 500 ms on the calling thread's Looper, then hands the full request, syncUserAgent and
     * attempt included, to SubtitleLaunchRunnable.
     */
    static void delayCastStart(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {
        new Handler().postDelayed(new SubtitleLaunchRunnable(mediaUrl, activity, mediaName, description, thumbUrl, mediaType, subtitleInfo, headers, userAgent, syncUserAgent, attempt), 500);
   }
	
    static void restartTranscode(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent) {

        // The old TranscodeService is stopped first. Its restart is posted 500 ms later and the
        // stream runnable at 1000 ms, so on the same Looper the service starts before the cast is
        // built. The stream runnable receives no mediaUrl.
        activity.stopService(new Intent(activity, TranscodeService.class));

        new Handler().postDelayed(new TranscodeServiceStarter(activity, mediaName, mediaUrl, headers, userAgent), 500);
        new Handler().postDelayed(new ProxyMpegStreamRunnable(activity, mediaName, description, thumbUrl, mediaType, subtitleInfo, headers, userAgent), 1000);
    }

    public static void prepareAndStopCast(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {

        String mimeType;
        lastCastTime = (int) System.currentTimeMillis();
        SharedPreferences preferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);

        // Shows a toast and returns when no device is connected, so nothing is saved or stopped.
        if (CastCommunicationService.connectedDevice == null || !CastCommunicationService.connectedDevice.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
            return;
        }

        // This default stays when no extension below matches, or when the URL cannot be parsed,
        // which the catch only logs.
        mimeType = "video/mp4";
        try {
            // getPath() drops the query, so "/a/Song.MP3?x=1" is checked as "/a/song.mp3". The
            // regex's query branch therefore only ever meets the end of the string.
            String lowerPath = new URL(mediaUrl).getPath().toLowerCase(Locale.ENGLISH);

            // All seven audio extensions map to the "mp3" type.
            if(lowerPath.matches("^.*(\\.mp3|\\.nsv|\\.wav|\\.aac|\\.flac|\\.ogg|\\.m4a)(\\?.*|$)")) {
                mimeType = MediaUtils.getMimeType("mp3");
            }
            else if(lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                mimeType = MediaUtils.getMimeType("gif");
            }
            else if (lowerPath.endsWith(".jpg") || lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".jpeg")) {
                mimeType = MediaUtils.getMimeType("jpg");
            } else if (lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".png")) {
                mimeType = MediaUtils.getMimeType("png");
            } else if (lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".m3u8") || (mediaType != null && mediaType.equals("m3u8"))) {
                // The mediaType hint counts only for m3u8 and mpd. An image extension wins over it
                // because those branches come first.
                mimeType = "video/m3u8";
            } else if (lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".mpd") || (mediaType != null && mediaType.equals("mpd"))) {
                mimeType = MediaUtils.getMimeType("mpd");
            } else if (lowerPath.toLowerCase(Locale.ENGLISH).endsWith(".ts")) {
                mimeType = MediaUtils.getMimeType("ts");
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (thumbUrl == null || thumbUrl.equals("")) {
            // Only a type equal to "audio/mp3" gets the audio cover; images and all other types
            // get the video cover.
            if (mimeType.equals("audio/mp3")) {
                thumbUrl = activity.getString(R.string.app_cover_audio);
            } else {
                thumbUrl = activity.getString(R.string.app_cover_video);
            }
        }
		
			// Saves the request under CastPlayer_ keys, together with the current "SubtitleList"
			// or "[]". apply() returns before the disk write finishes.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("CastPlayer_MediaName", mediaName);
			editor.putString("CastPlayer_ThumbUrl", thumbUrl);
			editor.putString("CastPlayer_MediaUrl", mediaUrl);
			
			editor.putString("CastPlayer_Headers", headers);
			editor.putString("CastPlayer_UserAgent", userAgent);
			editor.putString("CastPlayer_SubtitleFiles", preferences.getString("SubtitleList", "[]"));
			
			editor.apply();
			MediaInfo mediaInfo;

        if (subtitleInfo == null) {
            // With no subtitle, the cached subtitle.raw, .srt and .vtt files are deleted, unless
            // the directory lookup returned "error".
            String appDirectory = FileUtils.getAppDirectory(activity);
            if(!appDirectory.equals("error")) {
                FileUtils.deleteFile(appDirectory+"/subtitle.raw");
                FileUtils.deleteFile(appDirectory+"/subtitle.srt");
                FileUtils.deleteFile(appDirectory+"/subtitle.vtt");
            }

            // With HideMediaInfo set, only the app name is sent as the title, and the description
            // and icon are left out. Spaces in the URL become %20, so "a b.mp4" becomes
            // "a%20b.mp4"; other characters stay as they are.
            if (!preferences.getBoolean("HideMediaInfo", false)) {
                mediaInfo = new MediaInfo.Builder(mediaUrl.replace(" ", "%20"), mimeType).setTitle(mediaName).setDescription(description).setIcon(thumbUrl).build();
            } else {
                mediaInfo = new MediaInfo.Builder(mediaUrl.replace(" ", "%20"), mimeType).setTitle(activity.getString(R.string.app_name)).build();
            }

        } else if (!preferences.getBoolean("HideMediaInfo", false)) {
            mediaInfo = new MediaInfo.Builder(mediaUrl.replace(" ", "%20"), mimeType).setTitle(mediaName).setDescription(description).setIcon(thumbUrl).setSubtitleInfo(subtitleInfo).build();

        } else {
            mediaInfo = new MediaInfo.Builder(mediaUrl.replace(" ", "%20"), mimeType).setTitle(activity.getString(R.string.app_name)).setSubtitleInfo(subtitleInfo).build();
        }

        // Current playback is stopped before the new media is played, and StopCastCallback starts
        // playback on either answer. A device without MediaControl gets neither the stop nor
        // playback.
        MediaControl mediaControl = CastCommunicationService.connectedDevice.getCapability(MediaControl.class);
        if (mediaControl != null) {
            mediaControl.stop(new StopCastCallback(activity, mediaInfo, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent, syncUserAgent, attempt));
        }
    }

    static void startProxyCast(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent) {

        String proxyFile;
        activity.stopService(new Intent(activity, ProxyService.class));
			if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.getConnectedServiceNames() != null) {

			    com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent(CastCommunicationService.connectedDevice.getConnectedServiceNames() + " proxy started"));
			}
        try {
            // The rewrite below runs only when the URL lacks ".m3u8" and mediaType is exactly
            // "m3u8"; every other case keeps the original path.
            if (mediaUrl.contains(".m3u8") || (mediaType == null || !mediaType.equals("m3u8"))) {
                proxyFile = new URL(mediaUrl).getFile();
            } else {
                // an HLS playlist without ".m3u8" in its URL gets a proxy playlist path
                URL url = new URL(mediaUrl);
                String playlistUrl = url.getProtocol() + "://" + url.getHost();
                if (url.getPort() != -1) {
                    playlistUrl = playlistUrl + ":" + url.getPort();
                }
                playlistUrl = playlistUrl + url.getPath() + "-new-proxy-playlist.m3u8";
                if (url.getQuery() != null) {
                    playlistUrl = playlistUrl + "?" + url.getQuery();
                }
                proxyFile = new URL(playlistUrl).getFile();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A URL that cannot be parsed still schedules the proxy and the stream, with an empty
            // path.
            proxyFile = "";
        }

        // Uses the same 500 ms and 1000 ms staging as restartTranscode: the proxy service first,
        // the stream runnable second.
        new Handler().postDelayed(new ProxyServiceStarter(activity, mediaName, mediaUrl, headers, userAgent), 500);

        new Handler().postDelayed(new ProxyStreamRunnable(activity, mediaName, description, thumbUrl, proxyFile, mediaType, subtitleInfo, headers, userAgent), 1000);
    }

    public static void castMedia(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean forceProxy, boolean syncUserAgent, int attempt) {
        boolean useProxy = true;
        boolean isDlnaNotKodi;

        SharedPreferences preferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);

        if (CastCommunicationService.connectedDevice == null || !CastCommunicationService.connectedDevice.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
            return;
        }

            // This null check repeats the guard above. A device without a name is treated as
            // "Unknown", which never matches samsung or kodi.
            String friendlyName = (CastCommunicationService.connectedDevice == null || CastCommunicationService.connectedDevice.getFriendlyName() == null) ? "Unknown" : CastCommunicationService.connectedDevice.getFriendlyName();

        boolean samsungOrForced = friendlyName.toLowerCase().contains("samsung") || forceProxy;
        boolean isHttp = mediaUrl.startsWith("http://") || mediaUrl.startsWith("https://");
        if (!samsungOrForced || !isHttp) {
            useProxy = false;
        }
        //check if DLNA and  not Kodi
        isDlnaNotKodi = CastCommunicationService.connectedDevice.getConnectedServiceNames().equals("DLNA") && !friendlyName.toLowerCase(Locale.ENGLISH).startsWith("kodi (");
        // The service names must equal "DLNA" exactly. Names starting with "kodi (" in any case,
        // like "Kodi (Den)", are excluded. HLS is detected by ".m3u8" anywhere in the URL or by
        // the mediaType hint.
        if (isDlnaNotKodi && (mediaUrl.contains(".m3u8") || (mediaType != null && mediaType.equals("m3u8")))) {
            //HLS stream on such a device may need transcoding


            String md5Hex = AppUtils.md5Hex(friendlyName);
            // The stored choice is tied to the MD5 of the friendly name. A different device, or no
            // saved key (""), falls through to the dialog.
            String savedDeviceKey = preferences.getString("TranscodeDeviceKey", "");

            if (savedDeviceKey == null || savedDeviceKey.equals(md5Hex)) {

	            
                // A stored yes means transcoding. A stored no falls back to the same
                // proxy-or-direct choice that other devices get.
                if (preferences.getBoolean("TranscodeStatus", false)) {
                    restartTranscode(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent);

                } else if (useProxy) {
                    startProxyCast(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent);
                } else {
                    delayCastStart(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent, syncUserAgent, attempt);
                }
            }
            else {
            //no saved choice for this device: ask whether to transcode
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setView(R.layout.dialog_checkbox);
            builder.setTitle(activity.getString(R.string.convertmessage_Title));
            builder.setMessage(activity.getString(R.string.convertmessage_Message));
            // Both buttons carry the full request so the chosen route can start from the dialog.
            // The No path also gets useProxy, syncUserAgent and attempt.
            builder.setPositiveButton(activity.getString(R.string.convertmessage_Yes), new TranscodeEnableListener(preferences, activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent));
            builder.setNegativeButton(activity.getString(R.string.convertmessage_No), new TranscodeDisableListener(preferences, useProxy, activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent, syncUserAgent, attempt));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
                // Looked up after show(), once the dialog's custom layout exists. Ticking the box
                // hands the device hash to TranscodeDeviceListener.
                CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.skip);
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(new TranscodeDeviceListener(preferences, md5Hex));
        }
}
        } else if (useProxy) {

            startProxyCast(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent);
        } else {

            delayCastStart(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent, syncUserAgent, attempt);
        }
    }

    /**
     * Runs after the asynchronous stop, so the connection is checked again. MediaLaunchListener
     * receives the whole request so its callbacks can retry, and playMedia is called with
     * shouldLoop false.
     */
    static void playMediaInfo(Activity activity, MediaInfo mediaInfo, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, boolean syncUserAgent, int attempt) {

        SharedPreferences preferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);

        if (CastCommunicationService.connectedDevice == null || !CastCommunicationService.connectedDevice.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
            return;
        }

        MediaPlayer mediaPlayer = CastCommunicationService.connectedDevice.getCapability(MediaPlayer.class);
        if (mediaPlayer != null) {
            mediaPlayer.playMedia(mediaInfo, false, new MediaLaunchListener(syncUserAgent, activity, preferences, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent, attempt));
            // Logged only for attempt 0, so a retry does not count as a second start.
            if (attempt == 0 && CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.getConnectedServiceNames() != null) {
                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent(CastCommunicationService.connectedDevice.getConnectedServiceNames() + " cast started"));
            }
        }
    }

	
	
    /**
     * The first failure (attempt 0) retries through the proxy. Any later attempt stops the four
     * helper services, logs the failure and shows an error toast.
     */
    static void retryOrStopCast(Activity activity, String mediaName, String description, String thumbUrl, String mediaUrl, String mediaType, SubtitleInfo subtitleInfo, String headers, String userAgent, int attempt) {
        if (attempt == 0) {
		    startProxyCast(activity, mediaName, description, thumbUrl, mediaUrl, mediaType, subtitleInfo, headers, userAgent);
		}
		else {
            activity.stopService(new Intent(activity, FFmpegTranscodeService.class));
			activity.stopService(new Intent(activity, LocalMediaService.class));
			activity.stopService(new Intent(activity, ProxyService.class));
			activity.stopService(new Intent(activity, TranscodeService.class));
            if (CastCommunicationService.connectedDevice != null && CastCommunicationService.connectedDevice.getConnectedServiceNames() != null) {
            com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent(CastCommunicationService.connectedDevice.getConnectedServiceNames() + " cast failed"));
			}
            Toast.makeText(activity, activity.getString(R.string.player_Error), Toast.LENGTH_LONG).show();	
        }
	}
}
