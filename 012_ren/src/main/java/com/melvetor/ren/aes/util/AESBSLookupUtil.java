package com.melvetor.ren.aes.util;

import com.melvetor.aes.bs.AdvancedExpertSystemBS;
import com.melvetor.aes.bs.answer.AesAnswerBS;
import com.melvetor.aes.bs.document.AesGuidelineBS;
import com.melvetor.aes.bs.miscellaneous.AesMiscellaneousBS;
import com.melvetor.aes.bs.parameter.AesParameterSetBS;
import com.melvetor.aes.bs.transfer.out.AesCacheExportUserDefinedDataBS;
import com.melvetor.aes.bs.version.AesVersionBS;
import com.melvetor.aes.ds.expert.AdvancedExpertSystemVOBS;
import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.aes.ds.pgr.AesPhenotypeGraphicalRepresentationVOBS;
import com.melvetor.aes.ds.transfer.update.AesUpdateBmxDataDS;
import com.melvetor.aes.ds.version.AesVersionVOBS;
import com.melvetor.common.util.bs.DatabaseManagerBS;
import com.melvetor.common.util.bs.LockBS;
import com.melvetor.common.util.context.AtbgApplicationContextSpringBased;
import com.melvetor.common.util.entrypoint.AesEntryPoint;
import com.melvetor.common.util.entrypoint.AesEntryPointFactory;
import com.melvetor.common.util.entrypoint.AesInitialisationDataProvider;
import com.melvetor.common.util.entrypoint.AesTemporaryStaticEntryPointHolder;
import com.melvetor.common.util.entrypoint.dataprovider.AesDefaultInitialisationDataProvider;
import com.melvetor.microbio.antibiogram.bs.breakpoint.AtbgBreakpointBS;
import com.melvetor.microbio.antibiogram.bs.phenotype.AtbgPhenotypeBS;
import com.melvetor.microbio.antibiogram.bs.reagent.AtbgEnvironmentClassificationBS;
import com.melvetor.microbio.antibiogram.ds.common.reagent.AtbgDrugVOBS;
import com.melvetor.microbio.antibiogram.ds.common.taxonomy.AtbgTaxonVOBS;
import com.melvetor.microbio.antibiogram.ds.computation.AtbgModalityScaleVOBS;
import com.melvetor.microbio.antibiogram.ds.result.AtbgInterpretativeCategoryVOBS;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.exception.AtbgException;
import com.melvetor.ren.aes.exceptions.RenAesAppException;

import fr.melvetor.pepito.fwk.exception.runtime.InvalidStateException;

import org.springframework.context.ApplicationContext;

/**
 * Provides methods to get the spring beans.
 * 
 * if {@link AESBSLookupUtil#EMBED_AES} is false (default = true), then the appContext should be set before calling getters of this object with {@link AESBSLookupUtil#initialize(ApplicationContext)} method
 * if true, then the AES entry point is created on first use, or explicitly with {@link AESBSLookupUtil#initialize()} method
 */
public class AESBSLookupUtil {
    /**
     * Java PgmPackageBody statement for version control.
     */
    public static final String __SCCVersion = "com.melvetor.ren.aes.util.AESBSLookupUtil $Revision: $"; //$NON-NLS-1$

    /**
     * System property that indicates whether AES is embedded.
     * Default value is true, which means AES is embedded.
     * The value is read when the class is loaded.
     */
    private static final String REN_EMBEDDED_AES_PROPERTY = "REN.embedded.aes";
    /**
     * Read once when the class loads, so later changes to the property have no effect. An unset
     * property counts as true. Any value other than "true", in any letter case, turns embedded
     * mode off.
     */
    private static final boolean EMBED_AES = Boolean.parseBoolean(System.getProperty(REN_EMBEDDED_AES_PROPERTY,
            Boolean.TRUE.toString()));

    // Was the application context initialized
    private static boolean initialized = false;
    /**
     * Assigned only on the embedded path, so it stays null in non-embedded mode.
     */
    private static AesEntryPoint entryPoint;
    /**
     * Only used when AES is not embedded (see EMBED_AES). See {@link #initialize(ApplicationContext)}, {@link #initialize()}
     */
    private static ApplicationContext context;

    /**
     * Initializes the AESBSLookupUtil with an already set up spring application context.<br>
     * This method sets context to <br>
     * the given one.
     * 
     * @param context
     *            the Spring application context.
     */
    public static void initialize(ApplicationContext context) {
        // Marks the class initialized whatever EMBED_AES is, so a later initialize() skips the
        // default setup. A null context is accepted here; in non-embedded mode getBS then throws.
        AESBSLookupUtil.context = context;
        initialized = true;
    }

    /**
     * Initializes the AESBSLookupUtil with a new spring application context by default implementation.
     * 
     * @throws RenAesAppException
     *             in case of exception occures during spring context initialization
     */
    public static synchronized void initialize() throws RenAesAppException {
        // The method is synchronized, so concurrent first callers build the default entry point
        // only once.
        if (!initialized) {
            // In non-embedded mode the caller must already have passed a context through
            // initialize(ApplicationContext). Otherwise this fails with a runtime
            // InvalidStateException rather than RenAesAppException.
            if (!EMBED_AES) {
                throw new InvalidStateException("AES embedded mode is disabled: AES should not be initialized within VITEK.");
            }
            // The default provider is set up as not distributed, with no distribution registry and
            // with BS container compatibility on.
            AesDefaultInitialisationDataProvider l_init = new AesDefaultInitialisationDataProvider();
            l_init.setBooleanProperty("INIT_PROPERTY_IS_DISTRIBUTED", false);
            l_init.setBooleanProperty("INIT_PROPERTY_IS_DISTRIBUTION_REGISTERY_NEEDED", false);
            l_init.setBooleanProperty("INIT_PROPERTY_COMPATIBILITY_USE_BSCONTAINER", true);
            // The provider overload sets initialized only after the entry point starts, so a
            // failed start is retried on the next call.
            initialize(l_init);
        }
    }

    /**
     * Initializes the AES spring application context creating and starting the entyPoint using a specific {@link AesInitialisationDataProvider}.
     * <p>
     * Can be called more than once. If already initialized, the entry point held by {@link AesTemporaryStaticEntryPointHolder} is reused.
     * </p>
     * 
     * @param a_initDataProvider
     *            data provider used to initialise the appContext
     * @return the AES spring application context
     * @throws RenAesAppException
     *             in case of exception occures during entry point initialization
     */
    public static ApplicationContext initialize(AesInitialisationDataProvider a_initDataProvider) throws RenAesAppException {
        ApplicationContext aesContext = null;

        if (EMBED_AES) {
            if (!initialized) {
                try {
                    // The field is assigned before initialisation runs. If initialisation throws,
                    // initialized stays false and the AtbgException is wrapped in
                    // RenAesAppException.
                    entryPoint = AesEntryPointFactory.getInstance().createEntryPoint(a_initDataProvider);
                    entryPoint.initialisation();
                    initialized = true;
                } catch (AtbgException e) {
                    throw new RenAesAppException(e);
                }
                
            } else {
                // When already initialized, the given provider is ignored and the entry point
                // comes from the shared holder instead of this class's field.
                entryPoint = AesTemporaryStaticEntryPointHolder.getInstance().getEntryPoint();
            }
            // Assumes the Atbg application context is Spring based; any other implementation fails
            // this cast with ClassCastException.
            aesContext = ((AtbgApplicationContextSpringBased) entryPoint.getAtbgApplicationContext()).getSpringApplicationContext();
        } else {
            // The provider is not used in non-embedded mode. Only a context already set through
            // initialize(ApplicationContext) is returned.
            if (!initialized) {
                throw new InvalidStateException("AES embedded mode is disabled: AES should not be initialized within VITEK.");
            }
            aesContext = context;
        }
        return aesContext;
    }

    /**
     * Gets AES entry point
     * 
     * @return AES entry point, initialized with defaults if not yet done
     */
    public static AesEntryPoint getEntryPoint() {
        // An access to the BS should be done after the spring application context init
        if (!initialized) {
            // Initialize with default if not yet done
            initialize();
        }
        // Returns null in non-embedded mode, because entryPoint is only set on the embedded path.
        return entryPoint;
    }

    /**
     * @param <T>
     *            the class of the service to get
     * @param beanInterface
     *            the interface of the service to get
     * @return the service used by REN
     */
    @SuppressWarnings("unchecked")
    protected static <T> T getBS(Class<T> beanInterface) {
        T bean = null;
        if (EMBED_AES) {
            // Initialize with default if not yet done
            initialize();
            // Beans are looked up by the interface's fully qualified name, not by type. The
            // unchecked cast only fails where the caller uses the result as T.
            bean = (T) entryPoint.getAtbgApplicationContext().getBS(beanInterface.getName());
        } else {
            // This path checks the stored context rather than the initialized flag.
            if (context == null) {
                throw new InvalidStateException("AES embedded mode is enabled but application context has not been provided.");
            }
            // Same name-based key as the embedded path. Spring's getBean throws if no bean has
            // that name.
            bean = (T) context.getBean(beanInterface.getName());
        }
        return bean;
    }

    /**
     * Returns the LockBS.
     * 
     * @return The LockBS
     */
    public static LockBS getLockBS() {
        return getBS(LockBS.class);
    }

    /**
     * Returns the AdvancedExpertSystemVOBS.
     * 
     * @return The AdvancedExpertSystemVOBS
     */
    public static AdvancedExpertSystemVOBS getExpertizationVOBS() {
        return getBS(AdvancedExpertSystemVOBS.class);
    }

    /**
     * Returns the AdvancedExpertSystemBS.
     * 
     * @return The AdvancedExpertSystemBS
     */
    @Deprecated
    public static AdvancedExpertSystemBS getExpertizationBS() {
        return getBS(AdvancedExpertSystemBS.class);
    }

    /**
     * Returns the bean implementing the AtbgTaxonVOBS.
     * 
     * @return the bean implementing the AtbgTaxonVOBS
     */
    public static AtbgTaxonVOBS getAtbgTaxonVOBS() {
        return getBS(AtbgTaxonVOBS.class);
    }

    /**
     * Returns the bean implementing the AesVersionVOBS.
     * 
     * @return the bean implementing the AesVersionVOBS
     */
    public static AesVersionVOBS getAesVersionVOBS() {
        return getBS(AesVersionVOBS.class);
    }

    /**
     * Returns the bean implementing the AtbgInterpretativeCategoryVOBS.
     * 
     * @return the bean implementing the AtbgInterpretativeCategoryVOBS
     */
    public static AtbgInterpretativeCategoryVOBS getAtbgInterpretativeCategoryVOBS() {
        return getBS(AtbgInterpretativeCategoryVOBS.class);
    }

    /**
     * Returns the bean implementing the AesParameterSetBS.
     * 
     * @return the bean implementing the AesParameterSetBS
     */
    public static AesParameterSetBS getParameterSetBS() {
        return getBS(AesParameterSetBS.class);
    }

    /**
     * Returns the bean implementing the AesParameterSetVOBS.
     * 
     * @return the bean implementing the AesParameterSetVOBS
     */
    public static AesParameterSetVOBS getAesParameterSetVOBS() {
        return getBS(AesParameterSetVOBS.class);
    }

    /**
     * Returns the bean implementing the AesAnswerBS.
     * 
     * @return the bean implementing the AesAnswerBS
     */
    public static AesAnswerBS getAnswerBS() {
        return getBS(AesAnswerBS.class);
    }

    /**
     * Returns the bean implementing the AtbgBreakpointBS.
     * 
     * @return the bean implementing the AtbgBreakpointBS
     */
    public static AtbgBreakpointBS getBreakpointBS() {
        return getBS(AtbgBreakpointBS.class);
    }

    /**
     * Returns the bean implementing the AesMiscellaneousBS.
     * 
     * @return the bean implementing the AesMiscellaneousBS
     */
    public static AesMiscellaneousBS getMiscBS() {
        return getBS(AesMiscellaneousBS.class);
    }

    /**
     * Returns the bean implementing the AesVersionBS.
     * 
     * @return the bean implementing the AesVersionBS
     */
    public static AesVersionBS getVersionBS() {
        return getBS(AesVersionBS.class);
    }

    /**
     * Returns the bean implementing the AesGuidelineBS.
     * 
     * @return the bean implementing the AesGuidelineBS
     */
    public static AesGuidelineBS getGuidelineBS() {
        return getBS(AesGuidelineBS.class);
    }

    /**
     * Returns the bean implementing the AtbgPhenotypeBS.
     * 
     * @return the bean implementing the AtbgPhenotypeBS
     */
    public static AtbgPhenotypeBS getPhenotypeBS() {
        return getBS(AtbgPhenotypeBS.class);
    }

    /**
     * Returns the bean implementing the AtbgEnvironmentClassificationBS.
     * 
     * @return the bean implementing the AtbgEnvironmentClassificationBS
     */
    public static AtbgEnvironmentClassificationBS getEnvironmentBS() {
        return getBS(AtbgEnvironmentClassificationBS.class);
    }

    /**
     * Returns the bean implementing the AtbgDrugVOBS.
     * 
     * @return the bean implementing the AtbgDrugVOBS
     */
    public static AtbgDrugVOBS getAtbgDrugVOBS() {
        return getBS(AtbgDrugVOBS.class);
    }

    /**
     * Returns the bean implementing the AtbgModalityScaleVOBS.
     * 
     * @return the bean implementing the AtbgModalityScaleVOBS
     */
    public static AtbgModalityScaleVOBS getAtbgModalityScaleVOBS() {
        return getBS(AtbgModalityScaleVOBS.class);
    }

    /**
     * Returns the bean implementing the AtbgInfectionSiteVOBS.
     * 
     * @return the bean implementing the AtbgInfectionSiteVOBS
     */
    public static AtbgInfectionSiteVOBS getAtbgInfectionSiteVOBS() {
        return getBS(AtbgInfectionSiteVOBS.class);
    }

    /**
     * Returns the bean implementing the AesCacheExportUserDefinedDataBS.
     * 
     * @return the bean implementing the AesCacheExportUserDefinedDataBS
     */
    public static AesCacheExportUserDefinedDataBS getAesCacheExportUserDefinedDataBS() {
        return getBS(AesCacheExportUserDefinedDataBS.class);
    }
    
    /**
     * Returns the bean AesPhenotypeGraphicalRepresentationVOBS
     * 
     * @return the bean implementing the AesPhenotypeGraphicalRepresentationVOBS
     */
    public static AesPhenotypeGraphicalRepresentationVOBS getAesPhenotypeGraphicalRepresentationVOBS() {
        return getBS(AesPhenotypeGraphicalRepresentationVOBS.class);
    }
    /**
     * Returns the bean implementing the DatabaseManagerBS.
     * 
     * @return the bean implementing the DatabaseManagerBS
     */
    public static DatabaseManagerBS getDatabaseManagerBS() {
        return AESBSLookupUtil.getBS(DatabaseManagerBS.class);
    }

    
    /**
     * Returns the bean implementing the AesUpdateBmxDataDS.
     * 
     * @return the bean implementing the AesUpdateBmxDataDS
     */
    public static AesUpdateBmxDataDS getAesUpdateDS() {
        return getBS(AesUpdateBmxDataDS.class);
    }

}
