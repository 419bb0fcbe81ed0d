/*
 * Chooses which cassette handler processes a loaded cassette, based on its instrument type, its
 * assays and optional mapping info. COMPACT instruments are settled first: they get the flex-prep
 * handler when the resolver says so, and otherwise the V2C handler. Other cassettes are tested for
 * the SCS workflow. Non-SCS cassettes go to flex-prep or the default load-and-go handler, and SCS
 * cassettes go to the SCS handler, which is allowed only for VITEK2 and VITEK2XL. The load-and-go,
 * V2C and flex-prep pieces are injected by setters. The SCS handler is looked up by bean name
 * through the BeanFactory that Spring provides.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Factory to determine which cassette handler to use.
 * Returns the basic loadAndGo cassette handler if not auto-deferral
 * or auto-definition scenarios.
 */
public class CassetteHandlerFactory implements BeanFactoryAware{
    private static final CommonLogger logger = new CommonLogger(CassetteHandlerFactory.class);

    /**
     * Set by Spring through BeanFactoryAware; used only to look up the SCS handler by name.
     */
    private BeanFactory beanFactory;
    private CassetteHandler loadAndGoCassetteHandler;
    private CassetteHandler v2cCassetteHandler;
    /**
     * Stays null until the first SCS request, then caches the looked-up bean.
     */
    private CassetteHandler scsCassetteHandler;
    private FlexPrepWorkFlowResolver flexPrepWorkFlowResolver;

    /**
     * Returns the appropriate cassette handler based on the cassette attributes.
     * @param cassette cassette
     * @param mappingInfo may be null
     * @return appropriate cassette handler.
     * @throws IllegalArgumentException if cassette is null or has no instrument.
     */
    public CassetteHandler createCassetteHandler(Cassette cassette, CassetteMappingInfo mappingInfo) throws UpdateBSException {

        // A null cassette is rejected before anything else; a cassette without an instrument fails
        // next, in getInstrumentType.
        if ( cassette == null ) {
            throw new IllegalArgumentException("Cassette must exist before the method is called.");
        }
        InstrumentTypeEnum instrumentType = getInstrumentType(cassette);
        // COMPACT is decided before the SCS check, so a COMPACT cassette never reaches the SCS
        // handler, whatever its mapping info or isolates.
        if(InstrumentTypeEnum.COMPACT.equals(instrumentType)) {
            if (flexPrepWorkFlowResolver.isFlexPrepFlow(cassette)) {
                return flexPrepWorkFlowResolver.getFlexPrepCassetteHandler(cassette);
            }else {
                return getCassetteHandlerForV2C();
            }
        }
        final Set<Assay> assays = cassette.getAssays();
        // deal with different workflows
        boolean isSCSWorkflow = isSCSWorkflow(assays,mappingInfo);
        logger.debug("createCassetteHandler", "Cassette source: " + cassette.getSource());
        // TODO define configuration point (for now the cassetteHandler with SCS Workflow is referenced once in spring conf)
        if (!isSCSWorkflow ){
            if (flexPrepWorkFlowResolver.isFlexPrepFlow(cassette)) {
                    return flexPrepWorkFlowResolver.getFlexPrepCassetteHandler(cassette);
            }else {
                return getCassetteHandlerForLoadNGo(); /* Load & Go is the default case */
            }
        }else {
                //this is to keep all special SCS case inside Vitek 2
            if (InstrumentTypeEnum.VITEK2.equals(instrumentType) || InstrumentTypeEnum.VITEK2XL.equals(instrumentType)) {
                return getCassetteHandlerForVT2SCS(mappingInfo);
            }
            // SCS on any instrument other than VITEK2 or VITEK2XL ends here with
            // IllegalStateException.
            throw new IllegalStateException("Unknown instrument type: " + instrumentType);
        }
    }

    private InstrumentTypeEnum getInstrumentType(Cassette cassette) {
        final Instrument instrument = cassette.getInstrument();
        if ( instrument == null ){
            throw new IllegalArgumentException("No instrument found for the cassette: " + cassette.getCassetteNumber());
        }
        final InstrumentType classification = instrument.getClassification();
        return classification.getType();
    }

    private boolean isSCSWorkflow(Set<Assay> assays,CassetteMappingInfo mappingInfo){
        boolean isSCSWorkflow = false;
        // A mapping info with a non-null accession id marks SCS without looking at the assays.
        if (mappingInfo != null && mappingInfo.getAssessionID()!=null ){
            isSCSWorkflow=true;
        }else{
            // any assay whose isolate carries an id means SCS
            for (Assay assay : assays) {
                Isolate isolate = assay.getIsolate();
                if (isolate != null) {
                    // QC isolates are identified by their QC reference id, others by their lab id.
                    // One assay with a non-null id is enough, e.g. a single patient isolate with a
                    // lab id makes the whole cassette SCS.
                    String id = isolate.isQCIsolate() ? isolate.getQCRefId() : isolate.getLabId();
                    if (id != null) {
                        isSCSWorkflow = true;
                        break;
                    }
                }
            }
        }
        return isSCSWorkflow;
    }

    private CassetteHandler getCassetteHandlerForVT2SCS(CassetteMappingInfo mappingInfo) {
        // lazily fetched from the bean factory on first use
        if (scsCassetteHandler==null){
            scsCassetteHandler = beanFactory.getBean("scsCassetteHandler",CassetteHandler.class);
        }
        logger.debug("getCassetteHandlerForVT2SCS",scsCassetteHandler.getClass().getName() + " is being used.");
        // The same cached handler is returned on every SCS call, so its mapping info is whatever
        // the most recent call set.
        scsCassetteHandler.setMappingInfo(mappingInfo);
        return scsCassetteHandler;
    }


    /**
     * The load-and-go handler must have been injected, since its class name is logged before it is
     * returned.
     */
    private CassetteHandler getCassetteHandlerForLoadNGo() {
        logger.debug("getCassetteHandlerForLoadNGo",loadAndGoCassetteHandler.getClass().getName() + " is being used.");
        return loadAndGoCassetteHandler;
    }

    private CassetteHandler getCassetteHandlerForV2C() {
        logger.debug("getCassetteHandlerForV2C",v2cCassetteHandler.getClass().getName() + " is being used.");
        return v2cCassetteHandler;
    }

    public void setLoadAndGoCassetteHandler(CassetteHandler loadAndGoCassetteHandler) {
        this.loadAndGoCassetteHandler = loadAndGoCassetteHandler;
    }

    public void setV2cCassetteHandler(CassetteHandler cassetteHandler) {
        this.v2cCassetteHandler = cassetteHandler;
    }

    public void setFlexPrepWorkFlowResolver(FlexPrepWorkFlowResolver flexPrepWorkFlowResolver) {
        this.flexPrepWorkFlowResolver = flexPrepWorkFlowResolver;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
