/*
 * Holds a patient's identifiers, names, location, physician and comment, each as a code/text pair
 * where the data has both, plus the patient's specimens, making it the root of a patient, specimen
 * and culture chain of entity objects. All fields start null and are plain get/set pairs with no
 * validation.
 */
package com.melvetor.ren.common.value.bci.entity;

public class PatientInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Stored and returned as the same array reference, so changing an element through the getter's
     * result changes this patient's specimens too; null means no array was set, which differs from
     * an empty array.
     */
    private SpecimenInfo[] specimens;
    private String commentCode;
    private String altId;
    private String firstName;
    private String lastName;
    private String locationCode;
    private String primaryPhysicianCode;
    /**
     * A single name string held independently of firstName and lastName; no code here builds one
     * from the others, so the two forms can disagree unless whoever fills the object keeps them in
     * step.
     */
    private String name;
    private String primaryPhysicianText;
    private String locationText;
    private String commentText;

    public PatientInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SpecimenInfo[] getSpecimens() {
        return specimens;
    }

    public void setSpecimens(SpecimenInfo[] specimens) {
        this.specimens = specimens;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public String getAltId() {
        return altId;
    }

    public void setAltId(String altId) {
        this.altId = altId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getPrimaryPhysicianCode() {
        return primaryPhysicianCode;
    }

    public void setPrimaryPhysicianCode(String primaryPhysicianCode) {
        this.primaryPhysicianCode = primaryPhysicianCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimaryPhysicianText() {
        return primaryPhysicianText;
    }

    public void setPrimaryPhysicianText(String primaryPhysicianText) {
        this.primaryPhysicianText = primaryPhysicianText;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * Only this patient is passed to the visitor; accept does not walk the specimens itself, so
     * any descent into them is left to the visitor.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
