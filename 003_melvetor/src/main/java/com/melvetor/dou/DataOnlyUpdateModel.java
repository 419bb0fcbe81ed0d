package com.melvetor.dou;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

/**
 * Represents the supported features by the Data only update
 */
public class DataOnlyUpdateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Property names looked up in updateProperties. Lookups are case sensitive, so the update file
     * must use exactly these spellings.
     */
    private static final String RELEASE_KEY = "Release";
    private static final String ID_CHANGES_KEY = "IDChanges";
    private static final String AST_CHANGES_KEY = "ASTChanges";
    private static final String AES_CHANGES_KEY = "AESChanges";
    private static final String BIOART_CHANGES_KEY = "BioARTChanges";
    private static final String BREAKPOINT_CHANGES_KEY = "BreakpointChanges";
    private static final String SUPPORTED_VERSIONS_KEY = "SupportedVersions";
    private static final String HL7_CHANGES_KEY = "HL7Changes";
    private static final String AES_LIB_CHANGES_KEY = "AESLibChanges";
    private static final String TRANSLATION_CHANGES_KEY = "TranslationChanges";
    private static final String SOFTWARE_PATCH_KEY = "SoftwarePatch";

    /**
     * Not set by the constructor; null until setKnowledgeBaseDataFile is called.
     */
    private File knowledgeBaseDataFile;

    /**
     * Every getter reads this directly, so a null Properties makes them throw
     * NullPointerException.
     */
    private Properties updateProperties;

    /**
     * Constructor. The knowledge base data file has to be specified
     * separately.
     */
    public DataOnlyUpdateModel(Properties updateProperties) {
        this.updateProperties = updateProperties;
    }

    /**
     * @param knowledgeBaseDataFile
     *            The knowledge base data file.
     */
    public void setKnowledgeBaseDataFile(File knowledgeBaseDataFile) {
        this.knowledgeBaseDataFile = knowledgeBaseDataFile;
    }

    /**
     * @return The knowledge base data file.
     */
    public File getKnowledgeBaseDataFile() {
        return knowledgeBaseDataFile;
    }

    /**
     * @param updateProperties
     *            The update properties.
     */
    public void setUpdateProperties(Properties updateProperties) {
        this.updateProperties = updateProperties;
    }

    /**
     * @return The Release to update.
     */
    public String getRelease() {
        // Null when the file has no Release entry; getSupportedVersions behaves the same.
        return updateProperties.getProperty(RELEASE_KEY);
    }

    /**
     * @return The supported versions.
     */
    public String getSupportedVersions() {
        return updateProperties.getProperty(SUPPORTED_VERSIONS_KEY);
    }

    /**
     * @return <code>true</code> if contains AST changes.
     */
    public boolean hasASTChanges() {
        return hasChange(updateProperties.getProperty(AST_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains AES changes.
     */
    public boolean hasAESChanges() {
        return hasChange(updateProperties.getProperty(AES_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains BioART changes.
     */
    public boolean hasBioARTChanges() {
        return hasChange(updateProperties.getProperty(BIOART_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains Breakpoint changes.
     */
    public boolean hasBreakpointChanges() {
        return hasChange(updateProperties.getProperty(BREAKPOINT_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains ID changes.
     */
    public boolean hasIDChanges() {
        return hasChange(updateProperties.getProperty(ID_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains HL7 changes.
     */
    public boolean hasHl7Changes() {
        return hasChange(updateProperties.getProperty(HL7_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains AES Lib changes.
     */
    public boolean hasAESLibChanges() {
        return hasChange(updateProperties.getProperty(AES_LIB_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if contains translation changes.
     */
    public boolean hasTranslationChanges() {
        return hasChange(updateProperties.getProperty(TRANSLATION_CHANGES_KEY));
    }

    /**
     * @return <code>true</code> if the software patch key is set to true.
     */
    public boolean hasSoftwarePatch() {
        return hasChange(updateProperties.getProperty(SOFTWARE_PATCH_KEY));
    }

    /**
     * @param property
     *            The property value to check.
     * @return <code>true</code>
     *         if property is equals to "true" case insensitive
     */
    private boolean hasChange(String property) {
        // A missing key gives null and so false. "TRUE" or "True" count as true; "1", "yes" or
        // "true " with a trailing space count as false.
        return "true".equalsIgnoreCase(property);
    }
}
