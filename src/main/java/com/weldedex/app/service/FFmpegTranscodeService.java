/*
 * An empty service that refuses binding by returning null; CastCommunicationService stops it in
 * its onDestroy.
 */
package com.weldedex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FFmpegTranscodeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
