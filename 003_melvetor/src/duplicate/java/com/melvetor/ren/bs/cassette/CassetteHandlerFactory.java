/*
 * Chooses the CassetteHandler for a cassette from its instrument type, its flex-prep status and
 * whether it carries SCS data. COMPACT instruments get a flex-prep handler or the V2C handler.
 * Other instruments with no SCS data get a flex-prep handler or the load-and-go handler. SCS
 * cassettes on VITEK2 or VITEK2XL get the SCS handler, which is fetched lazily from the Spring
 * bean factory and given the mapping info; any other instrument type ends in
 * IllegalStateException. The handlers are shared across calls, so each SCS call overwrites the
 * mapping info held by the SCS handler.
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
 * This class will provide a CassetteHandler based on what type and
 * source the cassette is.
 * 
 */
public class CassetteHandlerFactory implements BeanFactoryAware {

	private static final CommonLogger logger = new CommonLogger(CassetteHandlerFactory.class);
	/**
	 * Supplied by Spring through setBeanFactory, and used only to fetch the SCS handler.
	 */
	private BeanFactory beanFactory;
	private CassetteHandler loadAndGoCassetteHandler;
	private CassetteHandler v2cCassetteHandler;
	/**
	 * Not injected: it is filled on the first SCS request and reused after that.
	 */
	private CassetteHandler scsCassetteHandler;
	private FlexPrepWorkFlowResolver flexPrepWorkFlowResolver;

	public CassetteHandler createCassetteHandler(Cassette cassette, CassetteMappingInfo mappingInfo) throws UpdateBSException {

		if(cassette==null) {
			throw new IllegalArgumentException("Cassette must exist before the method is called.");
		}

		// A cassette without an instrument fails here, before any handler is chosen.
		InstrumentTypeEnum instrumentType = getInstrumentType(cassette);

		// The COMPACT check comes before the SCS check, so mappingInfo is ignored for COMPACT
		// instruments.
		if(InstrumentTypeEnum.COMPACT.equals(instrumentType)){
			if (flexPrepWorkFlowResolver.isFlexPrepFlow(cassette)) {
			    return flexPrepWorkFlowResolver.getFlexPrepCassetteHandler(cassette);
			}
			return getCassetteHandlerForV2C();
		}

		// When mappingInfo has no accession ID, the check below iterates this set, so the set must
		// be non-null.
		Set<Assay> assays = cassette.getAssays();

		boolean isSCSWorkflow = isSCSWorkflow(assays, mappingInfo);

        logger.debug("createCassetteHandler", "Cassette source: " + cassette.getSource());

        if(!isSCSWorkflow){
            //Currently we are supporting 2 types of cassette handler -- Load and Go & Flex Prep
            if (flexPrepWorkFlowResolver.isFlexPrepFlow(cassette)) {
                return flexPrepWorkFlowResolver.getFlexPrepCassetteHandler(cassette);
            }
            return getCassetteHandlerForLoadNGo();
        }

		// Only VITEK2 and VITEK2XL accept the SCS flow; an SCS cassette on any other type reaches
		// the exception below.
		if ((InstrumentTypeEnum.VITEK2.equals(instrumentType)) || (InstrumentTypeEnum.VITEK2XL.equals(instrumentType))) {
			return getCassetteHandlerForVT2SCS(mappingInfo);
		}

		throw new IllegalStateException("Unknown instrument type: "+instrumentType);
	}

	private InstrumentTypeEnum getInstrumentType(Cassette cassette){
		Instrument instrument = cassette.getInstrument();

		// A missing instrument throws IllegalArgumentException naming the cassette number. The
		// classification is then used without a null check.
		if(instrument==null) {
			throw new IllegalArgumentException("No instrument found for the cassette: "+cassette.getCassetteNumber());
		}

		InstrumentType classification = instrument.getClassification();
		return classification.getType();
	}

	private boolean isSCSWorkflow(Set<Assay> assays, CassetteMappingInfo mappingInfo){

		// An accession ID on the mapping info is enough on its own. Otherwise any assay whose
		// isolate has an ID qualifies: QC isolates use the QC reference id and others use the lab
		// id. If no assay has an isolate, or every isolate's ID is null, the result is false.
		if(mappingInfo!=null){
			if(mappingInfo.getAssessionID()!=null)
				return true;
		}

		for(Assay assay:assays){
			Isolate isolate = assay.getIsolate();
			if(isolate!=null){
				String id = isolate.isQCIsolate() ? isolate.getQCRefId() : isolate.getLabId();
				if(id!=null)
					return true;
			}
		}

		return false;
	}

	private CassetteHandler getCassetteHandlerForVT2SCS(CassetteMappingInfo mappingInfo){
		// Looked up lazily from the bean factory on first use
		if(scsCassetteHandler==null){
			// Looked up by the bean name "scsCassetteHandler" and cached in the field for later
			// calls.
			scsCassetteHandler = beanFactory.getBean("scsCassetteHandler", CassetteHandler.class);
		}

		logger.debug("getCassetteHandlerForVT2SCS",scsCassetteHandler.getClass().getName()+" is being used.");

		// The shared instance is changed on each call, so it holds the mapping info from the most
		// recent call.
		scsCassetteHandler.setMappingInfo(mappingInfo);

		return scsCassetteHandler;
	}

	private CassetteHandler getCassetteHandlerForLoadNGo(){
		// loadAndGoCassetteHandler must have been set, because the log line dereferences it.
		logger.debug("getCassetteHandlerForLoadNGo",loadAndGoCassetteHandler.getClass().getName()+" is being used.");
		return loadAndGoCassetteHandler;
	}

	private CassetteHandler getCassetteHandlerForV2C(){
		logger.debug("getCassetteHandlerForV2C",v2cCassetteHandler.getClass().getName()+" is being used.");
		return v2cCassetteHandler;
	}

	/**
	 * @param loadAndGoCassetteHandler the loadAndGoCassetteHandler to set
	 */
	public void setLoadAndGoCassetteHandler(CassetteHandler loadAndGoCassetteHandler) {
		this.loadAndGoCassetteHandler = loadAndGoCassetteHandler;
	}

	/**
	 * @param cassetteHandler the v2cCassetteHandler to set
	 */
	public void setV2cCassetteHandler(CassetteHandler cassetteHandler) {
		this.v2cCassetteHandler = cassetteHandler;
	}

	/**
	 * @param flexPrepWorkFlowResolver the flexPrepWorkFlowResolver to set
	 */
	public void setFlexPrepWorkFlowResolver(FlexPrepWorkFlowResolver flexPrepWorkFlowResolver) {
		this.flexPrepWorkFlowResolver = flexPrepWorkFlowResolver;
	}


	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.BeanFactoryAware#setBeanFactory(org.springframework.beans.factory.BeanFactory)
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}

}
