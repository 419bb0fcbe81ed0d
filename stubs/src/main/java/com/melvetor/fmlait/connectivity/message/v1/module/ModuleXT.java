// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// description of a module and its sub-modules.
package com.melvetor.fmlait.connectivity.message.v1.module;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v0.shared.PropertiesXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_module_moduleXT", propOrder = { "identifier", "name", "location", "moduleType", "moduleVersion", "serialNumber", "station", "subModules", "properties" })
public class ModuleXT {

    private String identifier;
    private String name;
    private String location;
    private String moduleType;
    private String moduleVersion;
    private String serialNumber;
    private StationXT station;
    private SubModulesXT subModules;
    private PropertiesXT properties;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public StationXT getStation() {
        return station;
    }

    public void setStation(StationXT station) {
        this.station = station;
    }

    public SubModulesXT getSubModules() {
        return subModules;
    }

    public void setSubModules(SubModulesXT subModules) {
        this.subModules = subModules;
    }

    public PropertiesXT getProperties() {
        return properties;
    }

    public void setProperties(PropertiesXT properties) {
        this.properties = properties;
    }
}
