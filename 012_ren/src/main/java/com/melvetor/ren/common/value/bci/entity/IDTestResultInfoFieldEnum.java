/*
 * Names five fields of an identification test result as constants, each pairing a code string with
 * a property-name string, for the data-management (LIS) field mapping.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link IDTestResultInfo} that are mapped to data-management (LIS) fields.
 */
public class IDTestResultInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final IDTestResultInfoFieldEnum ISOLATE_NUMBER = new IDTestResultInfoFieldEnum("ISOLATE_NUMBER", "isolateNumber");
    public static final IDTestResultInfoFieldEnum FINAL_ORGANISM = new IDTestResultInfoFieldEnum("FINAL_ORGANISM", "finalOrganism");
    public static final IDTestResultInfoFieldEnum FINAL_BIONUMBER = new IDTestResultInfoFieldEnum("FINAL_BIONUMBER", "finalBionumber");
    public static final IDTestResultInfoFieldEnum PERCENT_PROBABILITY = new IDTestResultInfoFieldEnum("PERCENT_PROBABILITY", "percentProbability");
    public static final IDTestResultInfoFieldEnum ID_CONFIDENCE_TEXT = new IDTestResultInfoFieldEnum("ID_CONFIDENCE_TEXT", "idConfidenceText");

    /**
     * Private, so the constants declared here are the only instances; another mapped field needs
     * another constant with its own code and property name.
     */
    private IDTestResultInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
