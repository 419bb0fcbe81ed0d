// Stand-in for the maker's common library (com.melvetor.common): mapped network drive to UNC path.
package com.melvetor.common.util.file;

import java.io.File;

/**
 * Windows mapped drives (e.g. "Z:\dir") become their UNC name; the mapping is read from the
 * "net use" listing. On other systems (or for an unmapped drive) the file comes back unchanged.
 */
public final class MappedDriveUNCConverter {

    private MappedDriveUNCConverter() {
    }

    public static File convert(File file) {
        if (file == null || File.separatorChar != '\\') {
            return file;
        }
        String path = file.getAbsolutePath();
        if (path.length() < 2 || path.charAt(1) != ':') {
            return file;
        }
        String drive = path.substring(0, 2).toUpperCase();
        try {
            Process p = new ProcessBuilder("net", "use", drive).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            for (String line : out.split("\\r?\\n")) {
                int i = line.indexOf("\\\\");
                if (line.toLowerCase().startsWith("remote") && i >= 0) {
                    return new File(line.substring(i).trim() + path.substring(2));
                }
            }
        } catch (Exception e) {
            // not mapped or not known: keep the local path
        }
        return file;
    }
}
