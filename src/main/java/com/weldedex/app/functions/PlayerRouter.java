/*
 * Sends a media item to a player or action chosen by a player-type string. Activity players
 * (MainPlayer, WebPlayer, or MX Player when enabled) start at once with the item's details in
 * intent extras. The popup player, background player and download service are first stopped, then
 * restarted by a runnable posted 500 ms later. "openbrowser" hands the URL to any app through
 * ACTION_VIEW, falling back to WebPlayer for some schemes. "applaunch" checks that an app package
 * is installed before routing the rest as "openbrowser".
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.MainPlayer;
import com.weldedex.app.playertype.PopupPlayer;
import com.weldedex.app.playertype.WebPlayer;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerRouter {

    public static void launchPlayer(Context context, String playerType, String playerControl, String contentNo, String contentName, String contentUrl, String mediaType, String headers, String userAgent) {
        Pattern pattern;
        Matcher matcher;
        Intent intent;
        // A switch on a String throws NullPointerException for a null playerType; an unmatched
        // value matches no case and does nothing.
        switch (playerType) {
            case "mediaplayer":
            case "vitamioplayer":
            case "defaultplayer":
            case "mainplayer":
                // check use MX Player setting
                SharedPreferences settings = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
                // The "UseMXPlayer" flag from the private "DB" preferences sends all four
                // main-player types to MX Player instead of MainPlayer.
                boolean useMXPlayer = settings.getBoolean("UseMXPlayer", false);
                if (useMXPlayer) {
                    MxPlayerLauncher.launch(context, contentUrl, headers, userAgent);
                } else {
                    intent = new Intent(context, MainPlayer.class);
                    intent.putExtra("MediaNo", contentNo);
                    intent.putExtra("MediaName", contentName);
                    intent.putExtra("MediaUrl", contentUrl);
                    intent.putExtra("MediaType", mediaType);
                    intent.putExtra("PlayerControl", playerControl);
                    intent.putExtra("Headers", headers);
                    intent.putExtra("UserAgent", userAgent);
                    context.startActivity(intent);
                }
                break;
            case "popupplayer":
                // Stopping first and relaunching after 500 ms lets a new item replace the one
                // playing. new Handler() binds to the calling thread's Looper, so this method must
                // run on a thread that has one, such as the main thread, or it throws.
                context.stopService(new Intent(context, PopupPlayer.class));
                new Handler().postDelayed(new PopupPlayerLauncher(context, contentNo, contentName, contentUrl, mediaType, playerControl, headers, userAgent), 500);
                break;
            case "backgroundplayer":
            case "defaultserviceplayer":
            case "vitamioserviceplayer":
                context.stopService(new Intent(context, BackgroundPlayer.class));
                new Handler().postDelayed(new BackgroundPlayerLauncher(context, contentNo, contentName, contentUrl, mediaType, playerControl, headers, userAgent), 500);
                break;
            case "webplayer":
                intent = new Intent(context, WebPlayer.class);
                intent.putExtra("MediaNo", contentNo);
                intent.putExtra("MediaName", contentName);
                intent.putExtra("MediaUrl", contentUrl);
                intent.putExtra("MediaType", mediaType);
                intent.putExtra("PlayerControl", playerControl);
                intent.putExtra("Headers", headers);
                intent.putExtra("UserAgent", userAgent);
                context.startActivity(intent);
                break;
            case "openbrowser":
                // Requires "://" somewhere in the URL; for example "example.com" has none and gets
                // the incompatible-content toast.
                pattern = Pattern.compile("(.*?)://(.*?)$");
                matcher = pattern.matcher(contentUrl);
                if (matcher.find()) {
                    // When no installed app handles the URL, startActivity throws and the fallback
                    // below is tried.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(contentUrl));
                        context.startActivity(i);
                    } catch (Exception e) {
                        pattern = Pattern.compile("(.*?)://(.*?)[/|-](.*?)$");
                        matcher = pattern.matcher(contentUrl);
                        if (matcher.find()) {
                            // groupCount() reports the pattern's group count, which is always 3
                            // here, so only the scheme tests decide. Any scheme starting with
                            // "http" goes to WebPlayer with the URL unchanged.
                            if (matcher.groupCount() > 1 && matcher.group(1).startsWith("http")) {
                                intent = new Intent(context, WebPlayer.class);
                                intent.putExtra("MediaNo", contentNo);
                                intent.putExtra("MediaName", contentName);
                                intent.putExtra("MediaUrl", contentUrl);
                                intent.putExtra("MediaType", mediaType);
                                intent.putExtra("PlayerControl", playerControl);
                                intent.putExtra("Headers", headers);
                                intent.putExtra("UserAgent", userAgent);
                                context.startActivity(intent);
                            } else if (matcher.groupCount() == 3 && matcher.group(1).equals("fb") && !matcher.group(3).equals("")) {
                                intent = new Intent(context, WebPlayer.class);
                                intent.putExtra("MediaNo", contentNo);
                                intent.putExtra("MediaName", contentName);
                                intent.putExtra("MediaUrl", "https://www.facebook.com/" + matcher.group(3));
                                intent.putExtra("MediaType", mediaType);
                                intent.putExtra("PlayerControl", playerControl);
                                intent.putExtra("Headers", headers);
                                intent.putExtra("UserAgent", userAgent);
                                context.startActivity(intent);
                            } else if (matcher.groupCount() == 3 && matcher.group(1).equals("vnd.youtube") && !matcher.group(3).equals("")) {
                                intent = new Intent(context, WebPlayer.class);
                                intent.putExtra("MediaNo", contentNo);
                                intent.putExtra("MediaName", contentName);
                                intent.putExtra("MediaUrl", "https://www.youtube.com/watch?v=" + matcher.group(3));
                                intent.putExtra("MediaType", mediaType);
                                intent.putExtra("PlayerControl", playerControl);
                                intent.putExtra("Headers", headers);
                                intent.putExtra("UserAgent", userAgent);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.playertypes_IncompatibleContent), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.playertypes_IncompatibleContent), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.playertypes_IncompatibleContent), Toast.LENGTH_SHORT).show();
                }
                break;
            case "applaunch":
                pattern = Pattern.compile("(.*?)#(.*?)$");
                matcher = pattern.matcher(contentUrl);
                if (matcher.find()) {
                    PackageManager pm = context.getPackageManager();
                    String appPackage = matcher.group(1);
                    try {
                        // getPackageInfo throws when the package is not installed, which leads to
                        // the install prompt below. The catch also covers the recursive call, so
                        // an exception thrown while routing the URL shows the same prompt.
                        pm.getPackageInfo(appPackage, PackageManager.GET_META_DATA);
                        playerType = "openbrowser";
                        contentUrl = matcher.group(2);
                        launchPlayer(context, playerType, playerControl, contentNo, contentName, contentUrl, mediaType, headers, userAgent);
                    } catch (Exception e) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialogBuilder.setTitle(R.string.playertypes_app_Notinstalled);
                        alertDialogBuilder
                                .setMessage(R.string.playertypes_app_Message)
                                .setPositiveButton(R.string.playertypes_app_Install, new InstallAppClickListener(context, appPackage))
                                .setNegativeButton(R.string.playertypes_app_NotNow, null)
                                .show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.playertypes_IncompatibleContent), Toast.LENGTH_SHORT).show();
                }
                break;
            case "downloadservice":
                // Both the file download and HLS recording services are stopped before
                // DelayedDownloadStarter runs 500 ms later.
                context.stopService(new Intent(context, FileDownloadService.class));
                context.stopService(new Intent(context, HLSRecordService.class));
                new Handler().postDelayed(new DelayedDownloadStarter(context, contentUrl, mediaType, contentNo, contentName, headers, userAgent), 500);
                break;
        }
    }
}
