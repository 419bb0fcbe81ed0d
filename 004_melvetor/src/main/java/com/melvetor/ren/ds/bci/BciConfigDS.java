/*
 * Declares the service contract for BCI link configuration. It covers listing link summaries (all
 * links, serial links only, the single net link, or one link by name), and reading and updating
 * each link's upload, download and translation settings and character set. It also covers global
 * settings such as the net-link switch, the analysis system name and the Observa flag, and listing
 * translations. Most operations report failure as DSInternalException; the infection-site naming,
 * Observa flag and translation-list methods declare no checked exception.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidTranslationDSException;
import com.melvetor.ren.common.value.bci.BciDownloadParamsInfo;
import com.melvetor.ren.common.value.bci.BciLinkSummary;
import com.melvetor.ren.common.value.bci.BciTranslationMapInfo;
import com.melvetor.ren.common.value.bci.BciUploadParamsInfo;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciTranslation;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;
import java.util.List;

public interface BciConfigDS extends BS {
    EntityTypeEnum[] getTranslatableEntities() throws DSInternalException;
    BciLinkSummary[] getAllBciLinkSummaries() throws DSInternalException;
    BciLinkSummary[] getBciSerialLinkSummaries() throws DSInternalException;
    BciLinkSummary getBciNetLinkSummary() throws DSInternalException;
    BciLinkSummary getBciLinkSummaryByLinkName(String bciLinkName) throws DSInternalException;
    /**
     * The link summary picks whose parameters are read; the matching update also takes the
     * character set, the login ID of the user making the change and a QC-request flag.
     */
    BciUploadParamsInfo getUploadParameters(BciLinkSummary linkSummary) throws DSInternalException;
    void updateUploadParameters(BciLinkSummary linkSummary, BciUploadParamsInfo upload, CharacterSetEnum characterSet, String loginID, boolean isQCRequested) throws DSInternalException;
    BciDownloadParamsInfo getDownloadParameters(BciLinkSummary linkSummary) throws DSInternalException;
    void updateDownloadParameters(BciLinkSummary linkSummary, BciDownloadParamsInfo download, CharacterSetEnum characterSet, String loginID, boolean isQCRequested) throws DSInternalException;
    /**
     * The two-argument overload leaves out includeDownload; the value it implies is up to the
     * implementation.
     */
    BciTranslationMapInfo getTranslations(BciLinkSummary linkSummary, EntityTypeEnum entityEnum) throws DSInternalException;
    BciTranslationMapInfo getTranslations(BciLinkSummary linkSummary, EntityTypeEnum entityEnum, boolean includeDownload) throws DSInternalException;
    /**
     * The trailing flags say whether to update download-side translations too, whether to clear
     * existing entries first, and whether to notify the BCI; InvalidTranslationDSException is the
     * one extra checked failure.
     */
    void updateTranslations(BciLinkSummary linkSummary, EntityTypeEnum entityEnum, BciTranslationMapInfo translationMapInfo, CharacterSetEnum characterSet, String loginID, boolean updateDownloadTranslations, boolean clearExisting, boolean notifyBci) throws DSInternalException, InvalidTranslationDSException;
    CharacterSetEnum getCharacterSet(BciLinkSummary linkSummary) throws DSInternalException;
    CharacterSetEnum[] getCharacterSets() throws DSInternalException;
    String getAnalysisSystemName() throws DSInternalException;
    boolean isBciNetEnabled() throws DSInternalException;
    /**
     * Checks a single link by its numeric BCI id, while isDownloadIsolateEnabledForAnyBciLink asks
     * whether any link has it enabled.
     */
    boolean isDownloadIsolateEnabled(long idBCI) throws DSInternalException;
    Collection<FtpAccountInfo> getBciNetFtpAccounts() throws DSInternalException;
    /**
     * Both verify methods return nothing, so a failed check can only reach the caller as
     * DSInternalException.
     */
    void verifyBciNetIsRunning() throws DSInternalException;
    void verifyBciNetLinkNameNotAssignedToASerialLink() throws DSInternalException;
    void refreshBciConnections() throws DSInternalException;
    void setBciNetEnabled(boolean enabled) throws DSInternalException;
    void setAnalysisSystemName(String analysisSystemName) throws DSInternalException;
    
    void setCharacterSet(BciLinkSummary serialLink, CharacterSetEnum characterSet) throws DSInternalException;

    /**
     * Takes the translation's source together with its numeric id; the name says the entry is
     * marked rather than removed at once.
     */
    void markBciTranslationForDeletion(String source, long translationId) throws DSInternalException;
    
    boolean isDownloadIsolateEnabledForAnyBciLink() throws DSInternalException;
    
    String generateInfectionSiteNameForFit(String srclvl3) ;

    void syncWithObserva() throws DSInternalException;

    boolean isObservaEnabled();

    List<BciAntibioticTranslation> getAntibioticTranslations(boolean onlyActive);

    List<BciTranslation> getBciTranslations();
    
}
