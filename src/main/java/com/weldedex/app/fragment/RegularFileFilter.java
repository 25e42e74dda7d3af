/*
 * File filter that accepts only regular files, leaving out directories and other special entries,
 * for use with File.listFiles.
 */
package com.weldedex.app.fragment;

import java.io.File;
import java.io.FileFilter;

class RegularFileFilter implements FileFilter {

    final FileBrowserFragment fragment;

    RegularFileFilter(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
