// Stand-in for the maker's reporting library (com.melvetor.reporting): hands out a new, empty working directory
// for each report export, under a base directory.
package com.melvetor.reporting.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExportReportExternalizationDir {

    private final Path baseDir;

    /**
     * Directories are made under "reportExport" in the JVM's temporary directory.
     */
    public ExportReportExternalizationDir() {
        this(Paths.get(System.getProperty("java.io.tmpdir"), "reportExport").toString());
    }

    public ExportReportExternalizationDir(String baseDir) {
        this.baseDir = Paths.get(baseDir);
    }

    /**
     * @return a new empty directory
     */
    public File getNextDir() throws IOException {
        Files.createDirectories(baseDir);
        return Files.createTempDirectory(baseDir, "export").toFile();
    }
}
