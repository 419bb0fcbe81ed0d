// Stand-in for the maker's common library (com.melvetor.common): accepts everything but directories.
package com.melvetor.common.util.file.filter;

import java.io.File;
import java.io.FileFilter;

public class NotDirectoryFileFilter implements FileFilter {

    public NotDirectoryFileFilter() {
    }

    public boolean accept(File file) {
        return !file.isDirectory();
    }
}
