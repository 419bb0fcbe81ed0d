package com.melvetor.ren.ds.externalization.backup;

import java.util.Locale;

/**
 * Provides the contract for all control operations on the <b>languages</b>.<br>
 *
 */
public interface LangChangeDS {

    /**
     * Inject properties data.
     * @param localizationFolder the path to the properties folder
     * @param newAppliLanguage the new language
     * @throws Exception in case of a problem during injection
     */
    public void dataInject(String localizationFolder, String newAppliLanguage) throws Exception;

    /**
     * Writes the audit for change language operation
     * @param oldLangCountry the old language
     * @param newLangCountry the new language
     * @param user the user who started the operation
     */
    public void auditLangChange(Locale oldLangCountry, Locale newLangCountry, String user);

}
