// Stand-in for mobile-ffmpeg's Config: named pipes and the log callback.
package com.arthenica.mobileffmpeg;

import android.content.Context;

import java.io.File;

public class Config {
    static volatile LogCallback logCallback;
    private static int pipes;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static synchronized String registerNewFFmpegPipe(Context context) {
        File pipe = new File(context.getCacheDir(), "mf_pipe_" + (++pipes));
        pipe.delete();
        try {
            if (new ProcessBuilder("mkfifo", pipe.getAbsolutePath()).start().waitFor() != 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return pipe.getAbsolutePath();
    }

    static void log(String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(text));
        }
    }
}
