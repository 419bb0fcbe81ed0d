// Stand-in for the maker's common library (com.melvetor.common): accepts directories only.
package com.melvetor.common.util.file.filter;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFileFilter implements FileFilter {

    public DirectoryFileFilter() {
    }

    public boolean accept(File file) {
        return file.isDirectory();
    }
}
