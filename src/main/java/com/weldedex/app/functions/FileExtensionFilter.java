/*
 * File filter that accepts regular files whose names end with one of a set of suffixes.
 */
package com.weldedex.app.functions;

import java.io.File;
import java.io.FileFilter;

final class FileExtensionFilter implements FileFilter {

    private final String extensions;

    FileExtensionFilter(String extensions) {
        super();
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        // The literal "*" admits any regular file. Otherwise suffixes are split on "|" and matched
        // case-sensitively: with "srt|vtt", "a.srt" passes but "a.SRT" does not.
        if (this.extensions.equals("*")) {
            return file.isFile();
        }
        boolean fileAllowed = false;
        String[] extensions = this.extensions.split("\\|");
        for (String extension : extensions) {
            if (file.getName().endsWith(extension)) {
                fileAllowed = true;
                break;
            }
        }
        return (file.isFile() && fileAllowed);
    }

}
