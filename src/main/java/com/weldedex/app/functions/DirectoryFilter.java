/*
 * File filter that accepts directories only, used to list a chooser's subfolders.
 */
package com.weldedex.app.functions;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
