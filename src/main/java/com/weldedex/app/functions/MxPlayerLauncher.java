package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Opens a media URL in MX Player, passing the user agent and the JSON headers as its "headers"
 * extra (name, value, name, value ...). Without MX Player any video app may take it.
 */
final class MxPlayerLauncher {
    static void launch(Context context, String url, String headers, String userAgent) {
        ArrayList<String> pairs = new ArrayList<>();
        if (userAgent != null && !userAgent.equals("")) {
            pairs.add("User-Agent");
            pairs.add(userAgent);
        }
        try {
            JSONObject jsonObject = new JSONObject(headers);
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equalsIgnoreCase("range") && !key.equalsIgnoreCase("user-agent")) {
                    pairs.add(key);
                    pairs.add(jsonObject.get(key).toString());
                }
            }
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra("headers", pairs.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String appPackage : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad", null}) {
            intent.setPackage(appPackage);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
