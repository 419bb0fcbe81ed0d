// Stand-in for the maker's common library (com.melvetor.common): reads the version checksum file.
package com.melvetor.common.util.versioning;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The file has one component a line: name;version;date;path;sha256 (path relative to the
 * file's directory). Empty lines and lines starting with # are skipped.
 */
public class VersioningFilter {

    private final String file;

    public VersioningFilter(String file) {
        this.file = file;
    }

    public ComponentVersion[] getAll() throws VersioningFilterException {
        if (file == null) {
            throw new VersioningFilterException("No version checksum file given");
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new VersioningFilterException("Cannot read " + file, e);
        }
        List<ComponentVersion> result = new ArrayList<ComponentVersion>();
        int n = 0;
        for (String line : lines) {
            n++;
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#")) {
                continue;
            }
            String[] f = l.split(";", -1);
            if (f.length != 5) {
                throw new VersioningFilterException(file + " line " + n + ": expected name;version;date;path;sha256");
            }
            result.add(new ComponentVersion(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim()));
        }
        return result.toArray(new ComponentVersion[result.size()]);
    }
}
