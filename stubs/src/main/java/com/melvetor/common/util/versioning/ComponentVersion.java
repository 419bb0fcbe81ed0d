// Stand-in for the maker's common library (com.melvetor.common): one software component listed in the version checksum file.
package com.melvetor.common.util.versioning;

import java.io.Serializable;

public class ComponentVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String version;
    private final String date;
    private final String path;
    private final String checksum;

    public ComponentVersion(String name, String version, String date, String path, String checksum) {
        this.name = name;
        this.version = version;
        this.date = date;
        this.path = path;
        this.checksum = checksum;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    /** The component's file, relative to the checksum file's directory. */
    public String getPath() {
        return path;
    }

    /** SHA-256 of the component's file, in hex. */
    public String getChecksum() {
        return checksum;
    }
}
