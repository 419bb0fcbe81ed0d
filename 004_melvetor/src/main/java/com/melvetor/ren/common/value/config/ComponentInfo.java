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
    private Object date;

    public ComponentInfo(String componentName, String version, Object date, String copyright, String buildNumber) {
        this.componentName = componentName;
        this.version = version;
        this.date = date;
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

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }
}
