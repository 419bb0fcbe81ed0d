/*
 * Exposes BCI link configuration to callers as value objects and forwards edits to the injected
 * BciConfigBS, which does the reading and persisting. Read methods fetch BciConfiguration and
 * translation configuration entities by link id. Private convert methods then copy those entities
 * into link summaries, upload and download parameter infos, and translation maps. Write methods
 * pass the caller's infos straight through to the business service. Many public methods catch
 * Throwable and rethrow a DSInternalException, using a RuntimeSystemException's system message
 * when one is present. Collaborators arrive through setters, except the retry helper, which is
 * built with the object, and miscBS, which getMiscBS can look up itself.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBS;
import com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBSImpl;
import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.bci.BciCommunicationBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciConfigBSRetryUtil;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.common.value.bci.BciDownloadParamsInfo;
import com.melvetor.ren.common.value.bci.BciFieldConfigurationInfo;
import com.melvetor.ren.common.value.bci.BciFieldInfo;
import com.melvetor.ren.common.value.bci.BciLinkSummary;
import com.melvetor.ren.common.value.bci.BciTranslationInfo;
import com.melvetor.ren.common.value.bci.BciTranslationMapInfo;
import com.melvetor.ren.common.value.bci.BciTranslationSecondaryCodeListInfo;
import com.melvetor.ren.common.value.bci.BciUploadParamsInfo;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.ds.bioart.BioARTConfigDS;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data-service facade over the BCI business services; it keeps no BCI data of its own, only
 * references to collaborators, so each call reads current values through them.
 */
public class BciConfigDSImpl extends RenBaseBS implements BciConfigDS {

    /**
     * Built with the object rather than injected; refreshBciConnections hands it the current
     * bciConfigBS on each call.
     */
    private final BciConfigBSRetryUtil bciConfigBSRetryUtil = new BciConfigBSRetryUtil();
    /**
     * Main collaborator for the BCI reads and writes below; it must be set through setBciConfigBS
     * before those methods run, or they fail with a NullPointerException, which is wrapped in
     * DSInternalException where a try block surrounds the call.
     */
    private BciConfigBS bciConfigBS;
    /**
     * Read only while building upload parameters, to get the preliminary-results view setting.
     */
    private ASTConfigBS astConfigBS;
    /**
     * Used only by syncWithObserva, together with bioArtConfigDS, which supplies the drug family
     * tree that this service sends.
     */
    private BciCommunicationBS bciCommunicationBS;
    private BioARTConfigDS bioArtConfigDS;
    private RenSessionAuditRetrievalDS sessionAuditRetrievalDS;
    private AesMiscellaneousBSImpl miscBS;
    /**
     * Used only by generateInfectionSiteNameForFit.
     */
    private BciCodeGenerator bciCodeGenerator;


    /**
     * @param miscBS
     *            the miscBS to set
     */
    public void setMiscBS(AesMiscellaneousBSImpl miscBS) {
        this.miscBS = miscBS;
    }

    /**
     * This method is used to lookup
     * {@link com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBSImpl}
     * business service and return it for processing.
     *
     * @return the business service
     */
    public AesMiscellaneousBSImpl getMiscBS() {
        // Resolves the bean from the Spring application context on first use when no setter
        // supplied it; the lookup uses the AesMiscellaneousBS interface name and casts to the
        // implementation class, so a bean of another implementation type fails here with
        // ClassCastException.
        if (miscBS == null) {
            miscBS = (AesMiscellaneousBSImpl) BSLookupUtil.getApplicationContext().getBean(
                    AesMiscellaneousBS.class.getName());
        }
        return miscBS;
    }

    @Override
    @Transactional
    public BciLinkSummary[] getAllBciLinkSummaries() throws DSInternalException {
        try {
            // Any failure while listing or converting is wrapped again in a new
            // DSInternalException, including the DSInternalException that a nested summary
            // conversion may already have thrown.
            return convertToBciLinkSummaries(bciConfigBS.getAllBciConfigurations());
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public BciLinkSummary[] getBciSerialLinkSummaries() throws DSInternalException {
        try {
            // Same conversion as getAllBciLinkSummaries, applied only to the configurations that
            // the business service returns for serial links.
            return convertToBciLinkSummaries(bciConfigBS.getBciConfigurationsForBciSerial());
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public BciLinkSummary getBciNetLinkSummary() throws DSInternalException {
        try {
            // Starts as null so that the method returns null, not an exception, when the business
            // service finds no BCI Net configuration.
            BciLinkSummary bciLinkSummary = null;
            BciConfiguration bciLink = bciConfigBS.getBciConfigurationForBciNet();
            if (bciLink != null) {
                bciLinkSummary = convertToBciLinkSummary(bciLink);
            }

            return bciLinkSummary;
        } catch (Throwable e) {
            // Every failure here carries this fixed message, including one raised while converting
            // a configuration that does exist.
            throw new DSInternalException("BCI Net is not enabled", e);
        }
    }

    @Override
    @Transactional
    public BciLinkSummary getBciLinkSummaryByLinkName(String bciLinkName) throws DSInternalException {
        try {
            BciLinkSummary bciLinkSummary = null;
            // An unknown link name yields null rather than an error; the message below is attached
            // only when the lookup or the conversion throws.
            BciConfiguration bciLink = bciConfigBS.getBciConfigurationByLinkName(bciLinkName);
            if (bciLink != null) {
                bciLinkSummary = convertToBciLinkSummary(bciLink);
            }

            return bciLinkSummary;
        } catch (Throwable e) {
            throw new DSInternalException("BCI Link name not found [" + bciLinkName + "]", e);
        }
    }

    @Override
    @Transactional
    public BciUploadParamsInfo getUploadParameters(BciLinkSummary link) throws DSInternalException {
        try {
            // A null link throws NullPointerException when its id is read, and the catch wraps it
            // without a system message.
            return convertToBciUploadParamsInfo(bciConfigBS.getBciConfiguration(link.getBciConfigId()));
        } catch (Throwable t) {
            // The system message of a RuntimeSystemException becomes the wrapper's message so
            // callers can show it directly; any other Throwable is wrapped as the cause only.
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    @Transactional
    public BciDownloadParamsInfo getDownloadParameters(BciLinkSummary link) throws DSInternalException {
        try {
            // Mirrors getUploadParameters; building the download info needs no AST configuration.
            return convertToBciDownloadParamsInfo(bciConfigBS.getBciConfiguration(link.getBciConfigId()));
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public void updateUploadParameters(BciLinkSummary link, BciUploadParamsInfo bciUpload,
            CharacterSetEnum characterSet, String analysisSystemName, boolean enableBciNet) throws DSInternalException {
        try {
            // Passes the caller's values through unchanged, leaving validation and persisting to
            // bciConfigBS; its RuntimeSystemException messages reach the caller through the
            // wrapper below.
            bciConfigBS.updateUploadParameters(link, bciUpload, characterSet, analysisSystemName, enableBciNet);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public void updateDownloadParameters(BciLinkSummary link, BciDownloadParamsInfo bciDownload,
            CharacterSetEnum characterSet, String analysisSystemName, boolean enableBciNet) throws DSInternalException {
        try {
            // Same pass-through and wrapping as updateUploadParameters, for the download side.
            bciConfigBS.updateDownloadParameters(link, bciDownload, characterSet, analysisSystemName, enableBciNet);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public EntityTypeEnum[] getTranslatableEntities() throws DSInternalException {
        try {
            // Copies the business service's collection into an array; the zero-length argument
            // lets toArray allocate an array of the right size.
            return bciConfigBS.getTranslationTypes().toArray(new EntityTypeEnum[0]);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public BciTranslationMapInfo getTranslations(BciLinkSummary link, EntityTypeEnum entityType)
            throws DSInternalException {
        // Defaults to including translations marked for deletion; the flag affects only the
        // ANTIBIOTIC branch.
        return getTranslations(link, entityType, true);
    }

    @Override
    @Transactional
    public BciTranslationMapInfo getTranslations(BciLinkSummary link, EntityTypeEnum entityType,
            boolean includeMarkedForDeletion) throws DSInternalException {

        BciTranslationMapInfo result = null;
        // Dispatches on the entity type by reference comparison, which suits enum constants; each
        // branch reads a different kind of translation configuration for the same link id.
        if (entityType == EntityTypeEnum.OFFLINE_TEST) {
            result = getOfflineTestTranslations(link);
        } else if (entityType == EntityTypeEnum.OFFLINE_TEST_RESULT) {
            result = getOfflineTestResultTranslations(link);
        } else if (entityType == EntityTypeEnum.ANTIBIOTIC) {
            result = getAntibioticTranslations(link, includeMarkedForDeletion);
        } else if (entityType == EntityTypeEnum.ORGANISM) {
            result = getOrganismTranslations(link);
        } else if (entityType == EntityTypeEnum.ORGANISM_QUANTITY) {
            result = getOrgQtyTranslations(link);
        } else {
            // Any other type, including null, is reported as an IllegalArgumentException wrapped
            // in DSInternalException.
            throw new DSInternalException(new IllegalArgumentException("entity type unknown: " + entityType));
        }

        return result;
    }

    private BciTranslationMapInfo getOrganismTranslations(BciLinkSummary link) {
        // No try block here, so runtime failures from the business service reach the caller
        // unwrapped, unlike the offline-test and antibiotic branches.
        List<BciTranslationConfiguration> bciTranslationConfigurations = bciConfigBS
                .getTranslationConfigurations(link.getBciConfigId());
        // The link's configuration is loaded a second time only to read whether several organism
        // host codes are allowed; if it comes back null, the next line throws
        // NullPointerException.
        BciConfiguration bciConfig = bciConfigBS.getBciConfiguration(link.getBciConfigId());
        BciTranslationMapInfo result = convertToBciTranslationMapInfo(bciTranslationConfigurations,
                bciConfig.isMultiOrganismHostCodesAllowed());
        return result;
    }

    private BciTranslationMapInfo getOrgQtyTranslations(BciLinkSummary link) throws DSInternalException {
        // Like the organism branch this has no try block, although the method declares
        // DSInternalException.
        List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations = bciConfigBS
                .getOrgQtyTranslationConfigurations(link.getBciConfigId());
        BciTranslationMapInfo result = convertToBciOrgQtyTranslationMapInfo(bciOrgQtyTranslationConfigurations);
        return result;
    }

    private BciTranslationMapInfo getOfflineTestTranslations(BciLinkSummary link) throws DSInternalException {
        try {
            // Because the catch takes Throwable, any failure leaves this method as a
            // DSInternalException.
            List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigurations = bciConfigBS
                    .getOfflineTestTranslationConfigurations(link.getBciConfigId());
            return convertOfflineTestToBciTranslationMapInfo(bciOfflineTestTranslationConfigurations);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    private BciTranslationMapInfo getOfflineTestResultTranslations(BciLinkSummary link) throws DSInternalException {
        try {
            List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestResultTranslationConfigurations = bciConfigBS
                    .getOfflineTestResultTranslationConfigurations(link.getBciConfigId());
            return convertOfflineTestResultToBciTranslationMapInfo(bciOfflineTestResultTranslationConfigurations);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    private BciTranslationMapInfo getAntibioticTranslations(BciLinkSummary link, boolean includeMarkedForDeletion)
            throws DSInternalException {
        try {
            Long bciConfigId = link.getBciConfigId();
            List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations = bciConfigBS
                    .getAntibioticTranslationConfigurations(bciConfigId);
            // The deletion flag goes to the converter, which decides for each translation whether
            // to keep it.
            return convertAntibioticToBciTranslationMapInfo(bciAntibioticTranslationConfigurations,
                    includeMarkedForDeletion);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public void updateTranslations(BciLinkSummary link, EntityTypeEnum entityType,
            BciTranslationMapInfo bciTranslationMapInfo, CharacterSetEnum characterSet, String analysisSystemName,
            boolean enableBciNet, boolean enableDownloadIsolate, boolean includeMarkedForDeletion)
            throws DSInternalException {
        try {
            // The entity type tells the business service which kind of translation the map holds;
            // the BCI Net, character set and download-isolate values travel with it unchanged.
            bciConfigBS.updateTranslations(link, entityType, bciTranslationMapInfo, characterSet, analysisSystemName,
                    enableBciNet, enableDownloadIsolate, includeMarkedForDeletion);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public CharacterSetEnum[] getCharacterSets() {
        // No try block: failures propagate unwrapped, unlike most sibling methods.
        return bciConfigBS.getCharacterSets().toArray(new CharacterSetEnum[0]);
    }

    @Override
    @Transactional
    public CharacterSetEnum getCharacterSet(BciLinkSummary link) throws DSInternalException {
        try {
            // The link is resolved only by its configuration id; a null link becomes a wrapped
            // NullPointerException.
            return bciConfigBS.getCharacterSet(link.getBciConfigId());
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    @Transactional
    public void setCharacterSet(BciLinkSummary link, CharacterSetEnum charSet) throws DSInternalException {
        try {
            // Stores the new character set against the link's configuration id.
            bciConfigBS.updateCharacterSet(link.getBciConfigId(), charSet);
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    @Transactional
    public String getAnalysisSystemName() throws DSInternalException {
        try {
            // Reads the name from the BCI Net configuration; if the business service returns null,
            // the resulting NullPointerException is wrapped like any other failure.
            return bciConfigBS.getBciNetConfiguration().getAnalysisSystemName();
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    public void setAnalysisSystemName(String analysisSystemName) throws DSInternalException {
        try {
            // The String overload updates the analysis system name; setBciNetEnabled uses the
            // boolean overload of the same call.
            bciConfigBS.updateBciNetConfiguration(analysisSystemName);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public boolean isBciNetEnabled() throws DSInternalException {
        try {
            return bciConfigBS.getBciNetConfiguration().isBciNetEnabled();
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public boolean isDownloadIsolateEnabled(long id) throws DSInternalException {
        try {
            // id is the BCI configuration id, the same value that link summaries expose through
            // getBciConfigId.
            return bciConfigBS.getBciConfiguration(id).isDownloadIsolateEnabled();
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    public void setBciNetEnabled(boolean enableBciNet) throws DSInternalException {
        try {
            bciConfigBS.updateBciNetConfiguration(enableBciNet);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public Collection<FtpAccountInfo> getBciNetFtpAccounts() throws DSInternalException {
        try {
            // Returns the business service's collection as it is, with no copy made here.
            return bciConfigBS.getBciNetFtpAccounts();
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional
    public void verifyBciNetIsRunning() throws DSInternalException {
        try {
            // Returns normally when the status check passes; any failure becomes a
            // DSInternalException, keeping a system message when one is present.
            bciConfigBS.verifyBciNetStatusIsAvailable();
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    @Transactional
    public void verifyBciNetLinkNameNotAssignedToASerialLink() throws DSInternalException {
        try {
            // Same check-and-wrap pattern as verifyBciNetIsRunning, for the rule named by the
            // method.
            bciConfigBS.verifyBciNetLinkNameNotAssignedToASerialLink();
        } catch (Throwable t) {
            if (t instanceof RuntimeSystemException) {
                throw new DSInternalException(((RuntimeSystemException)t).getSystemMessage(), t);
            }
            throw new DSInternalException(t);
        }
    }

    @Override
    public void refreshBciConnections() throws DSInternalException {
        try {
            // The helper receives the business service as an argument on every call, so it uses
            // whichever bciConfigBS the setter last installed.
            bciConfigBSRetryUtil.refreshBciConnections(bciConfigBS);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isDownloadIsolateEnabledForAnyBciLink() throws DSInternalException {
        // No try block: exceptions from the business service propagate without wrapping, despite
        // the declared DSInternalException.
        return bciConfigBS.isDownloadIsolateEnabledForAnyBciLink();
    }

    @Override
    @Transactional
    public void markBciTranslationForDeletion(String bmxCode, long bciConfigId) throws DSInternalException {
        try {
            // Only antibiotic translations are marked here; the entry is identified by its bmx
            // code within the given configuration.
            bciConfigBS.markBciAntibioticTranslationForDeletion(bmxCode, bciConfigId);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isObservaEnabled() {
        // Observa counts as enabled exactly when the business service returns a sync link; no
        // other flag is checked.
        return bciConfigBS.getObservaSyncLink() != null;
    }

    @Override
    @Transactional
    public void syncWithObserva() throws DSInternalException {
        try {
            // The drug family tree is read first and then handed to the communication service;
            // only a ReadDSException from that read is wrapped, so other runtime failures
            // propagate as they are.
            bciCommunicationBS.syncWithObserva(bioArtConfigDS.getDrugFamilyTreeInfo());
        } catch (ReadDSException e) {
            throw new DSInternalException(e);
        }
    }

    private BciLinkSummary[] convertToBciLinkSummaries(List<BciConfiguration> bciConfigurations)
            throws DSInternalException {
        // Keeps the input order; an empty list yields a zero-length array.
        List<BciLinkSummary> bciLinkSummaries = new ArrayList<BciLinkSummary>();
        for (BciConfiguration bciConfig : bciConfigurations) {
            bciLinkSummaries.add(convertToBciLinkSummary(bciConfig));
        }

        return bciLinkSummaries.toArray(new BciLinkSummary[bciLinkSummaries.size()]);
    }

    private BciLinkSummary convertToBciLinkSummary(BciConfiguration bciConfig) throws DSInternalException {
        // Each summary re-reads the analysis system name and the FTP account list through this
        // class's own public methods, so converting n configurations makes n calls to each; a
        // failure there throws DSInternalException out of the conversion.
        return new BciLinkSummary(bciConfig.getId(), bciConfig.getPosition(), getAnalysisSystemName(), bciConfig
                .getBciLinkName(), bciConfig.getBciCommunicationPort(), getBciNetFtpAccounts(), bciConfig
                .getBciLinkType(), bciConfig.isDownloadIsolateEnabled(), bciConfig.isSendingToObserva());
    }

    private BciDownloadParamsInfo convertToBciDownloadParamsInfo(BciConfiguration bciConfiguration) {
        // Download fields appear only for serial links, because
        // convertToBciFieldConfigurationInfos returns an empty array for other link types.
        return new BciDownloadParamsInfo(bciConfiguration.getDownloadDateFormat(), bciConfiguration
                .isUpdateDuplicateDemographics(), bciConfiguration.isDownloadIsolateEnabled(),
                convertToBciFieldConfigurationInfos(bciConfiguration.getBciDownloadFields(), bciConfiguration
                        .getBciLinkType()));
    }

    private BciFieldInfo convertToBciFieldInfo(BciFieldConfiguration bciFieldConfiguration) {
        // The id, code, description and required flag come from the shared field definition, while
        // the direction comes from the per-link field configuration.
        return new BciFieldInfo(bciFieldConfiguration.getBciField().getId(), bciFieldConfiguration.getBciField()
                .getFieldCode(), bciFieldConfiguration.getBciField().getFieldDescription(), bciFieldConfiguration
                .getBciField().isRequired(), bciFieldConfiguration.getBciDirection());
    }

    private BciTranslationMapInfo convertToBciTranslationMapInfo(List<BciTranslationConfiguration> translationConfigs,
            boolean multiOrganismHostCodesAllowed) {
        // Both maps use the same key object for each configuration, so a caller can find primary
        // and secondary host codes with one translation key.
        Map<BciTranslationInfo, String> hostCodeByBciFieldValue = new HashMap<BciTranslationInfo, String>();

        Map<BciTranslationInfo, BciTranslationSecondaryCodeListInfo> secondaryHostCodeByBciFieldValue = new HashMap<BciTranslationInfo, BciTranslationSecondaryCodeListInfo>();

        for (BciTranslationConfiguration bciTranslationConfiguration : translationConfigs) {
            // Organism keys take their source type from the stored translation and always pass
            // false as the final flag.
            BciTranslationInfo currentTranslationInfo = new BciTranslationInfo(bciTranslationConfiguration
                    .getBciTranslation().getBmxCode(), bciTranslationConfiguration.getBciTranslation().getName(),
                    bciTranslationConfiguration.getBciTranslation().getId(), EntityTypeEnum.ORGANISM,
                    bciTranslationConfiguration.getBciTranslation().getSourceType(), false);

            // Because this is a HashMap put, a later configuration whose key equals an earlier one
            // replaces that host code.
            hostCodeByBciFieldValue.put(currentTranslationInfo, bciTranslationConfiguration.getHostCode());

            BciTranslationSecondaryCodeListInfo bciTranslationSecondaryCodeListInfo = new BciTranslationSecondaryCodeListInfo(
                    bciTranslationConfiguration.getSecondaryHostCodes());

            secondaryHostCodeByBciFieldValue.put(currentTranslationInfo, bciTranslationSecondaryCodeListInfo);
        }

        return new BciTranslationMapInfo(hostCodeByBciFieldValue, secondaryHostCodeByBciFieldValue,
                multiOrganismHostCodesAllowed);
    }

    private BciTranslationMapInfo convertToBciOrgQtyTranslationMapInfo(
            List<BciOrgQtyTranslationConfiguration> translationConfigs) {
        Map<BciTranslationInfo, String> hostCodeByBciFieldValue = new HashMap<BciTranslationInfo, String>();

        for (BciOrgQtyTranslationConfiguration bciTranslationConfiguration : translationConfigs) {
            OrgModifier orgModifier = bciTranslationConfiguration.getOrgModifier();
            // Modifiers flagged as deleted are skipped entirely and never appear in the returned
            // map.
            if (!orgModifier.isDeleted()) {
                // The code comes from the modifier and the name from its quantity; predefined
                // modifiers are marked REN_KB, while others get a null source type.
                BciTranslationInfo currentTranslationInfo = new BciTranslationInfo(orgModifier.getOrgModifier(),
                        orgModifier.getOrgQuantity(), orgModifier.getId(), EntityTypeEnum.ORGANISM_QUANTITY, orgModifier
                                .isPredefined() ? SourceTypeEnum.REN_KB : null, false);
                hostCodeByBciFieldValue.put(currentTranslationInfo, bciTranslationConfiguration.getHostCode());
            }
        }

        // Built from the host-code map only, unlike the organism case, which also supplies
        // secondary codes and the multi-code flag.
        return new BciTranslationMapInfo(hostCodeByBciFieldValue);
    }

    private BciTranslationMapInfo convertOfflineTestToBciTranslationMapInfo(
            List<BciOfflineTestTranslationConfiguration> translationConfigs) {
        Map<BciTranslationInfo, String> hostCodeByBciFieldValue = new HashMap<BciTranslationInfo, String>();

        for (BciOfflineTestTranslationConfiguration bciOfflineTestTranslationConfiguration : translationConfigs) {
            // Every offline test key gets source type REN_KB and a final flag of true, whatever
            // the stored translation holds.
            BciTranslationInfo currentTranslationInfo = new BciTranslationInfo(
                    bciOfflineTestTranslationConfiguration.getBciOfflineTestTranslation().getBmxCode(),
                    bciOfflineTestTranslationConfiguration.getBciOfflineTestTranslation().getName(),
                    bciOfflineTestTranslationConfiguration.getBciOfflineTestTranslation().getId(),
                    EntityTypeEnum.OFFLINE_TEST, SourceTypeEnum.REN_KB, true);

            hostCodeByBciFieldValue.put(currentTranslationInfo, bciOfflineTestTranslationConfiguration.getHostCode());
        }

        return new BciTranslationMapInfo(hostCodeByBciFieldValue);
    }

    private BciTranslationMapInfo convertOfflineTestResultToBciTranslationMapInfo(
            List<BciOfflineTestResultTranslationConfiguration> translationConfigs) {
        Map<BciTranslationInfo, String> hostCodeByBciFieldValue = new HashMap<BciTranslationInfo, String>();

        for (BciOfflineTestResultTranslationConfiguration bciOfflineTestResultTranslationConfiguration : translationConfigs) {
            // The display name comes from the parent offline test, so results of one test share a
            // name and differ by the result value set below.
            BciTranslationInfo currentTranslationInfo = new BciTranslationInfo(
                    bciOfflineTestResultTranslationConfiguration.getBciOfflineTestResultTranslation().getBmxCode(),
                    bciOfflineTestResultTranslationConfiguration.getBciOfflineTestResultTranslation()
                            .getOfflineTest().getName(),
                    bciOfflineTestResultTranslationConfiguration.getBciOfflineTestResultTranslation().getId(),
                    EntityTypeEnum.OFFLINE_TEST_RESULT, SourceTypeEnum.REN_KB, true);
            currentTranslationInfo.setResult(bciOfflineTestResultTranslationConfiguration
                    .getBciOfflineTestResultTranslation().getResult());
            hostCodeByBciFieldValue.put(currentTranslationInfo, bciOfflineTestResultTranslationConfiguration
                    .getHostCode());
        }

        return new BciTranslationMapInfo(hostCodeByBciFieldValue);
    }

    private BciTranslationMapInfo convertAntibioticToBciTranslationMapInfo(
            List<BciAntibioticTranslationConfiguration> translationConfigs, boolean includeMarkedForDeletion) {

        Map<BciTranslationInfo, String> hostCodeByBciFieldValue = new HashMap<BciTranslationInfo, String>();

        for (BciAntibioticTranslationConfiguration bciAntibioticTranslationConfiguration : translationConfigs) {
            BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationConfiguration
                    .getBciAntibioticTranslation();
            // With includeMarkedForDeletion true, include is false but the second operand keeps
            // every row; with it false, a row marked for deletion gives include false and is
            // skipped, while an unmarked row gives include true and is kept.
            boolean include = !includeMarkedForDeletion && !bciAntibioticTranslation.isMarkedForDeletion();
            if (include || includeMarkedForDeletion) {
                // The final argument carries whether AES uses the antibiotic, whereas the other
                // entity types pass a constant there.
                BciTranslationInfo currentTranslationInfo = new BciTranslationInfo(bciAntibioticTranslation
                        .getBmxCode(), bciAntibioticTranslation.getName(), bciAntibioticTranslation.getId(),
                        EntityTypeEnum.ANTIBIOTIC, bciAntibioticTranslation.getSourceType(), bciAntibioticTranslation
                                .isUsedByAes());
                hostCodeByBciFieldValue.put(currentTranslationInfo, bciAntibioticTranslationConfiguration
                        .getHostCode());
            }
        }

        return new BciTranslationMapInfo(hostCodeByBciFieldValue);
    }

    private BciUploadParamsInfo convertToBciUploadParamsInfo(BciConfiguration bciConfiguration) {

        // The preliminary-results view setting comes from the AST configuration, not from the
        // link, so every link's upload parameters report the same value.
        ViewPrelimResultsEnum viewPrelimRes = astConfigBS.getASTConfig().getViewPrelimResults();

        // Upload fields, like download fields, are listed only for serial links.
        return new BciUploadParamsInfo(bciConfiguration.getFieldLength(), bciConfiguration.getCaseOfData(),
                bciConfiguration.getUploadDateFormat(), bciConfiguration.isAutomaticTransfer(), bciConfiguration
                        .isSendDeducedDrugs(), bciConfiguration.isSendSuppressedDrugs(), bciConfiguration
                        .isSendSuppressedTests(), bciConfiguration.isSendSuppressedMIC(), bciConfiguration
                        .isSendDisabledWithCommentDrugs(), bciConfiguration.isSendDrugForIEInterpretation(),
                bciConfiguration.isSendDrugForDashInterpretation(), bciConfiguration.isSendPreliminaryResults(),
                viewPrelimRes.isViewPrelimEnabled(), bciConfiguration.isSendingToObserva(), bciConfiguration
                        .isBciUploadEnabled(), isLinkSendableToObserva(bciConfiguration), bciConfiguration
                        .getMinimumLabIDWidth(), convertToBciFieldConfigurationInfos(bciConfiguration
                        .getBciUploadFields(), bciConfiguration.getBciLinkType()));
    }

    private boolean isLinkSendableToObserva(BciConfiguration bciConfiguration) {
        // The business service decides whether the link may send to Observa; this is separate from
        // the stored isSendingToObserva flag reported next to it.
        return bciConfigBS.isLinkSendableToObserva(bciConfiguration);
    }

    private BciFieldConfigurationInfo convertToBciFieldConfigurationInfo(BciFieldConfiguration bciFieldConfiguration) {
        // Pairs the field description with the link's selection flag and the id of the
        // configuration row.
        return new BciFieldConfigurationInfo(convertToBciFieldInfo(bciFieldConfiguration), bciFieldConfiguration
                .isSelected(), bciFieldConfiguration.getId());
    }

    private BciFieldConfigurationInfo[] convertToBciFieldConfigurationInfos(
            Collection<BciFieldConfiguration> bciFieldConfigurations, BciLinkTypeEnum bciLinkType) {
        Collection<BciFieldConfigurationInfo> fieldEnableInfos = new ArrayList<BciFieldConfigurationInfo>();

        // Only BCI_SERIAL links expose configurable fields; any other link type, or null, returns
        // an empty array, and for serial links the collection must not be null.
        if (BciLinkTypeEnum.BCI_SERIAL.equals(bciLinkType)) {
            for (BciFieldConfiguration bciFieldConfiguration : bciFieldConfigurations) {
                fieldEnableInfos.add(convertToBciFieldConfigurationInfo(bciFieldConfiguration));
            }
        }

        return fieldEnableInfos.toArray(new BciFieldConfigurationInfo[fieldEnableInfos.size()]);
    }

    @Override
    @Transactional
    public String generateInfectionSiteNameForFit(String infectionSiteCode) {
        // Delegates to the code generator without further checks on the code.
        return bciCodeGenerator.generateInfectionSiteName(infectionSiteCode);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<BciAntibioticTranslation> getAntibioticTranslations(boolean markedForDeletion) {
        // Passes the flag straight to the business service, which decides how it filters; this
        // path does not use the per-link filtering in convertAntibioticToBciTranslationMapInfo.
        return bciConfigBS.getAntibioticTranslations(markedForDeletion);

    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<BciTranslation> getBciTranslations() {
        return bciConfigBS.getBciTranslations();
    }

    /**
     * @return the bciConfigBS
     */
    public BciConfigBS getBciConfigBS() {
        return bciConfigBS;
    }

    /**
     * @param bciConfigBS the bciConfigBS to set
     */
    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        // Setter injection point; it must run before any method that uses bciConfigBS.
        this.bciConfigBS = bciConfigBS;
    }

    /**
     * @return the astConfigBS
     */
    public ASTConfigBS getAstConfigBS() {
        return astConfigBS;
    }

    /**
     * @param astConfigBS the astConfigBS to set
     */
    public void setAstConfigBS(ASTConfigBS astConfigBS) {
        this.astConfigBS = astConfigBS;
    }

    public void setBioArtConfigDS(BioARTConfigDS newDS) {
        this.bioArtConfigDS = newDS;
    }

    public void setBciCommunicationBS(BciCommunicationBS newBS) {
        this.bciCommunicationBS = newBS;
    }

    /**
     * @param sessionAuditRetrievalDS the sessionAuditRetrievalDS to set
     */
    public void setSessionAuditRetrievalDS(RenSessionAuditRetrievalDS sessionAuditRetrievalDS) {
        this.sessionAuditRetrievalDS = sessionAuditRetrievalDS;
    }

    /**
     * @return the sessionAuditRetrievalDS
     */
    public RenSessionAuditRetrievalDS getSessionAuditRetrievalDS() {
        return sessionAuditRetrievalDS;
    }

    /**
     * @param bciCodeGenerator the bciCodeGenerator to set
     */
    public void setBciCodeGenerator(BciCodeGenerator bciCodeGenerator) {
        this.bciCodeGenerator = bciCodeGenerator;
    }

}
