/*
 * Carries an instrument's code and serial number as plain nullable strings, and takes part in the
 * visitor pattern through accept.
 */
package com.melvetor.ren.common.value.bci.entity;

public class InstrumentInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String code;
    private String serialNumber;

    public InstrumentInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Double dispatch: the visit overload is chosen at compile time from the static type
     * InstrumentInfo, so the visitor receives this exact type.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
