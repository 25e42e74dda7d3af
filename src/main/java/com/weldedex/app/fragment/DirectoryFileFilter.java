/*
 * File filter that accepts only directories, for example to list the subfolders of a directory
 * with File.listFiles.
 */
package com.weldedex.app.fragment;

import java.io.File;
import java.io.FileFilter;

class DirectoryFileFilter implements FileFilter {

    final FileBrowserFragment fragment;

    DirectoryFileFilter(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
