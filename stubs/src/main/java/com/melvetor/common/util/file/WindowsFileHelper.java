// Stand-in for the maker's common library (com.melvetor.common): resolves file-system links (symbolic links / junctions) to the files they point at.
package com.melvetor.common.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** A file that does not exist (yet) resolves through its nearest existing parent. */
public class WindowsFileHelper {

    public WindowsFileHelper() {
    }

    public File getResolvedFile(String name) throws IOException {
        return getResolvedFile(new File(name));
    }

    public File getResolvedFile(File file) throws IOException {
        Path path = file.getAbsoluteFile().toPath();
        Path existing = path;
        while (existing != null && !Files.exists(existing)) {
            existing = existing.getParent();
        }
        if (existing == null) {
            return path.toFile();
        }
        return existing.toRealPath().resolve(existing.relativize(path)).toFile();
    }

    public boolean isLink(File file) throws IOException {
        return Files.isSymbolicLink(file.getAbsoluteFile().toPath());
    }

    /** The path the link points at (fully resolved). */
    public String getResolvedPath(File link) throws LinkResolutionException {
        try {
            return link.getAbsoluteFile().toPath().toRealPath().toString();
        } catch (IOException e) {
            throw new LinkResolutionException("Cannot resolve link " + link, e);
        }
    }
}
