package com.weldedex.app.functions;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the subtitle files the app can cast: .srt and .vtt.
 */
final class SubtitleFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        return file.isFile() && (name.endsWith(".srt") || name.endsWith(".vtt"));
    }
}
