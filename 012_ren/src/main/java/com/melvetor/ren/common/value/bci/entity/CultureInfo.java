/*
 * Data-management entity describing a culture by its id, type code, name, encoding and text, and a
 * relative number. All are strings filled through setters after the no-argument constructor, and
 * accept routes visitors to visit(CultureInfo).
 */
package com.melvetor.ren.common.value.bci.entity;

public class CultureInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is null until its setter runs, and nothing is parsed or checked.
     */
    private String id;
    private String typeCode;
    private String typeName;
    private String typeEncoding;
    private String typeText;
    private String relativeNumber;

    public CultureInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeEncoding() {
        return typeEncoding;
    }

    public void setTypeEncoding(String typeEncoding) {
        this.typeEncoding = typeEncoding;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getRelativeNumber() {
        return relativeNumber;
    }

    public void setRelativeNumber(String relativeNumber) {
        this.relativeNumber = relativeNumber;
    }

    /**
     * Without this override the base class's empty accept would run and visitors would skip
     * cultures.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
