package com.weldedex.app.functions;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.FileOutputStream;

/**
 * Runs one FFmpeg command for the Transcoder. When FFmpeg ends without having opened the pipe,
 * the pipe is opened and closed here, so the reader waiting on it gets an empty stream.
 */
final class TranscodeRunnable implements Runnable {
    final String[] command;
    final String pipe;
    volatile boolean readerOpened;

    TranscodeRunnable(String[] command, String pipe) {
        this.command = command;
        this.pipe = pipe;
    }

    @Override
    public void run() {
        FFmpeg.execute(this.command);
        if (!this.readerOpened) {
            try {
                new FileOutputStream(this.pipe).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
