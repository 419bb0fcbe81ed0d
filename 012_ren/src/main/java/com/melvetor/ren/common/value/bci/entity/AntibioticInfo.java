/*
 * Data-management entity for one antibiotic. The constructor sets code, name and formulation, the
 * setters fill in version, parent and infection-site details, and accept hands the object to the
 * visitor's AntibioticInfo overload. Code and name are also read reflectively through getField,
 * using the AntibioticInfoFieldEnum constants.
 */
package com.melvetor.ren.common.value.bci.entity;


public class AntibioticInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * getCode and getName back the "code" and "name" properties that AntibioticInfoFieldEnum
     * names, so renaming these getters breaks getField for those fields.
     */
    private String code;
    private String name;
    private String versionName;
    private String versionNumber;
    private String parentCode;
    private String parentName;
    private String infectionSiteCode;
    private String infectionSiteName;
    private String formulation;

    /**
     * The version, parent and infection-site fields stay null until their setters run.
     */
    public AntibioticInfo(String code, String name, String formulation) {
        this.code = code;
        this.name = name;
        this.formulation = formulation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getInfectionSiteCode() {
        return infectionSiteCode;
    }

    public void setInfectionSiteCode(String infectionSiteCode) {
        this.infectionSiteCode = infectionSiteCode;
    }

    public String getInfectionSiteName() {
        return infectionSiteName;
    }

    public void setInfectionSiteName(String infectionSiteName) {
        this.infectionSiteName = infectionSiteName;
    }

    /**
     * The visit overload is chosen at compile time from the static type of this. This override is
     * therefore what routes the call to visit(AntibioticInfo) rather than to the base class's
     * empty accept.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
