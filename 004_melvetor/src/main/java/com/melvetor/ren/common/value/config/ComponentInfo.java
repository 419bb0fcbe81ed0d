package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class ComponentInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String version;
    private String componentName;
    private String copyright;
    private String buildNumber;
    private Date releaseDate;
    private String releaseDateText;

    /**
     * @param releaseDate the release date: a Date, or the date text of the version checksum file
     *            (kept as text); null when unknown
     */
    public ComponentInfo(String componentName, String version, Object releaseDate, String copyright, String buildNumber) {
        this.componentName = componentName;
        this.version = version;
        if (releaseDate instanceof Date) {
            this.releaseDate = (Date) releaseDate;
        } else if (releaseDate != null) {
            this.releaseDateText = releaseDate.toString();
        }
        this.copyright = copyright;
        this.buildNumber = buildNumber;
    }

    public String getVersion() {
        return version;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    /** The release date; null when unknown or only given as text. */
    public Date getReleaseDate() {
        return releaseDate;
    }
}
