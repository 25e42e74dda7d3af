package com.weldedex.app.activity;

import java.io.File;
import java.util.Comparator;

/**
 * Orders record folders newest first by their last-modified time.
 */
class FileModifiedComparator implements Comparator<File> {
    final Downloads downloads;

    FileModifiedComparator(Downloads downloads) {
        this.downloads = downloads;
    }

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
