/*
 * Defines a fixed set of named constants. Each pairs an upper-case code with a camel-case property
 * name and passes both to the EntityEnum constructor. The class holds no other state or behaviour
 * of its own.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link TestResultInfo} that are mapped to data-management (LIS) fields.
 */
public class TestResultInfoFieldEnum extends EntityEnum {

    /**
     * Fixes the serialized form's version, so written-out instances can be read back while the
     * class shape stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every constant follows one pattern: the code is the constant's own name and the property is
     * the same words in camel case, so TEST_GROUP_NAME pairs with "testGroupName". A new constant
     * should keep that pairing.
     */
    public static final TestResultInfoFieldEnum TEST_GROUP_NAME = new TestResultInfoFieldEnum("TEST_GROUP_NAME", "testGroupName");
    public static final TestResultInfoFieldEnum RELATIVE_NUMBER = new TestResultInfoFieldEnum("RELATIVE_NUMBER", "relativeNumber");
    public static final TestResultInfoFieldEnum TEST_STATUS_CODE = new TestResultInfoFieldEnum("TEST_STATUS_CODE", "testStatusCode");
    public static final TestResultInfoFieldEnum TEST_STATUS_NAME = new TestResultInfoFieldEnum("TEST_STATUS_NAME", "testStatusName");
    /**
     * The test has its own first and final reading dates, distinct from the card dates below and
     * from the extension card dates further down.
     */
    public static final TestResultInfoFieldEnum TEST_FIRST_READING_DATE = new TestResultInfoFieldEnum("TEST_FIRST_READING_DATE", "testFirstReadingDate");
    public static final TestResultInfoFieldEnum TEST_FINAL_READING_DATE = new TestResultInfoFieldEnum("TEST_FINAL_READING_DATE", "testFinalReadingDate");
    public static final TestResultInfoFieldEnum CARD_TYPE_NAME = new TestResultInfoFieldEnum("CARD_TYPE_NAME", "cardTypeName");
    public static final TestResultInfoFieldEnum CARD_BAR_CODE = new TestResultInfoFieldEnum("CARD_BAR_CODE", "cardBarCode");
    public static final TestResultInfoFieldEnum CARD_LOT_NUMBER = new TestResultInfoFieldEnum("CARD_LOT_NUMBER", "cardLotNumber");
    public static final TestResultInfoFieldEnum CARD_EXPIRATION_DATE = new TestResultInfoFieldEnum("CARD_EXPIRATION_DATE", "cardExpirationDate");
    public static final TestResultInfoFieldEnum CARD_FIRST_READING_DATE = new TestResultInfoFieldEnum("CARD_FIRST_READING_DATE", "cardFirstReadingDate");
    public static final TestResultInfoFieldEnum CARD_FINAL_READING_DATE = new TestResultInfoFieldEnum("CARD_FINAL_READING_DATE", "cardFinalReadingDate");
    public static final TestResultInfoFieldEnum TECHNOLOGIST_CODE = new TestResultInfoFieldEnum("TECHNOLOGIST_CODE", "technologistCode");
    public static final TestResultInfoFieldEnum TECHNOLOGIST_NAME = new TestResultInfoFieldEnum("TECHNOLOGIST_NAME", "technologistName");
    /**
     * The EXTENSION_CARD_ constants repeat the card and technologist constants above with an
     * "extension" prefix on both code and property, giving the second card its own set of fields.
     */
    public static final TestResultInfoFieldEnum EXTENSION_CARD_TYPE_NAME = new TestResultInfoFieldEnum("EXTENSION_CARD_TYPE_NAME", "extensionCardTypeName");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_BAR_CODE = new TestResultInfoFieldEnum("EXTENSION_CARD_BAR_CODE", "extensionCardBarCode");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_LOT_NUMBER = new TestResultInfoFieldEnum("EXTENSION_CARD_LOT_NUMBER", "extensionCardLotNumber");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_EXPIRATION_DATE = new TestResultInfoFieldEnum("EXTENSION_CARD_EXPIRATION_DATE", "extensionCardExpirationDate");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_FIRST_READING_DATE = new TestResultInfoFieldEnum("EXTENSION_CARD_FIRST_READING_DATE", "extensionCardFirstReadingDate");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_FINAL_READING_DATE = new TestResultInfoFieldEnum("EXTENSION_CARD_FINAL_READING_DATE", "extensionCardFinalReadingDate");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_TECHNOLOGIST_CODE = new TestResultInfoFieldEnum("EXTENSION_CARD_TECHNOLOGIST_CODE", "extensionCardTechnologistCode");
    public static final TestResultInfoFieldEnum EXTENSION_CARD_TECHNOLOGIST_NAME = new TestResultInfoFieldEnum("EXTENSION_CARD_TECHNOLOGIST_NAME", "extensionCardTechnologistName");
    /**
     * RESULT is the one constant outside the test, card, technologist and extension card groups.
     */
    public static final TestResultInfoFieldEnum RESULT = new TestResultInfoFieldEnum("RESULT", "result");

    /**
     * The private constructor means the constants declared here are the only instances this class
     * creates.
     */
    private TestResultInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
