/*
 * Serves every RMITestCS operation by fetching a TestDS on each call and forwarding the arguments
 * to it, so the class keeps no test data of its own. The only shared state is the Spring context
 * set through setContext. While that context is null, each lookup goes through DSLookupUtil and
 * logs a severe message, once per operation. Each method catches RenDSInternalException and
 * rethrows it wrapped in the unchecked RuntimeSystemException. Any other exception from the data
 * service reaches the caller exactly as thrown. The AES lookups differ only in passing the
 * handle's object id instead of the handle itself.
 */
package com.melvetor.ren.cs.test;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.UnusualFinding;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.MoreCardChangeClientInfo;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.test.TestDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import org.springframework.context.support.AbstractApplicationContext;

/**
 * Holds no cached data service. The TestDS is fetched again on every call, so a context swapped in
 * through setContext takes effect on the very next operation.
 */
public class RMITestCSImpl implements RMITestCS {
	/**
	 * Shared by all instances and used only to flag the fallback lookup in getTestDS.
	 */
	private static final CommonLogger logger = new CommonLogger(RMITestCSImpl.class);
	/** contexte Spring ; s'il est absent, le DS est obtenu par Corba */
	private AbstractApplicationContext springContext;

	public RMITestCSImpl() {
		super();
	}

	@Override
	public IDDetailedInfo getIDDetailedInfo(BOHandle testHandle) throws ReadDSException {
		try {
			// Fresh lookup per call; getTestDS decides whether the service comes from Spring or
			// from the static lookup.
			return getTestDS().getIDDetailedInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			// Internal data-service failures become an unchecked RuntimeSystemException, so they
			// bypass the ReadDSException the signature declares. Every delegating method below
			// wraps them the same way.
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public ASTDetailedInfo getASTDetailedInfo(BOHandle testHandle) throws ReadDSException {
		try {
			return getTestDS().getASTDetailedInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public RendererParams createCardDetailsReport(BOHandle testHandle, boolean printLatestVersion) throws CreateDSException {
		try {
			return getTestDS().createCardDetailsReport(testHandle);
			// TODO: handle printLatestVersion
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public RendererParams createCumulativeReport(BOHandle[] tests) throws CreateDSException {
		try {
			return getTestDS().createCumulativeReport(tests, "");
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public RendererParams createInventoryReport(BOHandle[] tests) throws CreateDSException {
		try {
			return getTestDS().createInventoryReport(tests, "");
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public RendererParams createCardLabReport(IsolateChildIDHandle testHandle, boolean printLatestVersion) throws CreateDSException {
		try {
			return getTestDS().createCardLabReport(testHandle);
			// TODO: handle printLatestVersion
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public AESTestInfo getAESTestInfo(BOHandle test) throws ReadDSException {
		// Only the object id goes to the data service for AES queries. A null test throws
		// NullPointerException here, before the try, so that failure is not wrapped.
		String testSID = test.getObjectId();
		try {
			return getTestDS().getAESTestInfo(testSID);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public MICPatternDiscrepancy getMICPatternDiscrepancy(BOHandle test, String drugSID)
			throws ReadDSException {
		String testSID = test.getObjectId();
		try {
			return getTestDS().getMICPatternDiscrepancy(testSID, drugSID);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public InterpretationCorrection getInterpretationCorrection(BOHandle test, String drugSID,
			InfectionSiteEnum infectionSite) throws ReadDSException {
		String testSID = test.getObjectId();
		try {
			return getTestDS().getInterpretationCorrection(testSID, drugSID, infectionSite);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}
	
	@Override
	public UnusualFinding getUnusualFinding(BOHandle test, String drugSID)
			throws ReadDSException {
		String testSID = test.getObjectId();
		try {
			return getTestDS().getUnusualFinding(testSID, drugSID);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}
	
	@Override
	public void changeInterpretation(IsolateChildIDHandle testHandle, String infectionSiteName, 
			String infectionSiteKey, String drugSID, RenAesTherapeuticInterpretation newCall, boolean isDeduced) throws UpdateDSException {
		try {
			// All six arguments pass through unchanged; nothing here checks the site name, the
			// site key or the drug SID against each other.
			getTestDS().changeInterpretation(testHandle, infectionSiteName, infectionSiteKey, drugSID, newCall, isDeduced);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}
    
	@Override
	public IsolateChildIDHandle setLabId(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle, String newLabId, BOHandle orgModOverride, BOHandle benchOverride, boolean duplicate) throws UpdateDSException {
		try {
			// The duplicate flag and the org and bench overrides are interpreted only by the data
			// service. Whatever handle it returns is handed straight back to the caller.
			return getTestDS().setLabId(testHandle, isolateHandle, newLabId, orgModOverride, benchOverride, duplicate);
		} catch (RenDSInternalException ex) {
			throw new RuntimeSystemException(ex);
		}
	}
	
	@Override
	public IsolateChildIDHandle setIsolateNumber(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle, String newIsolateNumber,	BOHandle orgModOverride, BOHandle benchOverride, boolean duplicate) throws UpdateDSException {
		try {
			return getTestDS().setIsolateNumber(testHandle, isolateHandle, newIsolateNumber, orgModOverride, benchOverride, duplicate);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public void setComment(IsolateChildIDHandle testHandle, String comment) throws UpdateDSException {
		try {
			getTestDS().setComment(testHandle, comment);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public void setTechName(IsolateChildIDHandle testHandle, UserInfo technologistUserInfo) throws UpdateDSException {
		try {
			getTestDS().setTechName(testHandle, technologistUserInfo);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public CardStatusEnum ejectCard(IsolateChildIDHandle testHandle) throws UpdateDSException {
		try {
			return getTestDS().ejectCard(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public void deleteCard(IsolateChildIDHandle testHandle) throws UpdateDSException {
		try {
			// The card delete maps to the data service's deleteTest. It is the only operation here
			// whose data-service method has a different name from the interface method.
			getTestDS().deleteTest(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public IDTestInfo getIDTestInfo(BOHandle testHandle) throws ReadDSException {
		try {
			return getTestDS().getIDTestInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public ASTTestInfo getASTTestInfo(BOHandle testHandle) throws ReadDSException {
		try {
			return getTestDS().getASTTestInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public IDResultInfo getIDResultInfo(BOHandle testHandle) throws ReadDSException {
		try {
			return getTestDS().getIDResultInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}


	@Override
	public ASTResultInfo getASTResultInfo(BOHandle testHandle) throws ReadDSException {
		try {
			return getTestDS().getASTResultInfo(testHandle);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}

	@Override
	public void setDrugReportingStatus(IsolateChildIDHandle astAssayHandle, String drugSID, boolean isDeduced, 	boolean enableReporting) throws UpdateDSException {
		try {
			getTestDS().setDrugReportingStatus(astAssayHandle, drugSID, enableReporting);
		}catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}
	
	@Override
	public boolean getDrugReportingStatus(BOHandle astAssayHandle, String drugSID) throws ReadDSException {
		try {
		    return getTestDS().getDrugReportingStatus(astAssayHandle, drugSID);
        }catch( RenDSInternalException ex ) {
            throw new RuntimeSystemException(ex);
        }
	}

	@Override
	public void setContext(AbstractApplicationContext context) {
		// Replaces the context used by later getTestDS calls. Passing null switches every
		// following operation back to the DSLookupUtil fallback.
		this.springContext = context;
		
	}

	/**
	 * Chooses the data-service source each time it runs: the Spring bean when a context is set,
	 * otherwise the static lookup. The result is never stored, so callers always see the current
	 * context.
	 */
	private TestDS getTestDS() {
		TestDS testDS = null;
		if (this.springContext!=null){
			// Looked up by the bean name testDS and cast. Spring throws if no bean has that name,
			// and a bean of another type fails the cast with ClassCastException. Neither is caught
			// by the callers, which handle only RenDSInternalException.
			testDS = (TestDS)this.springContext.getBean("testDS");
		} else {
			// Logged at severe level on each call made without a context, so a missing setContext
			// shows up once per operation in the log.
			logger.severe("Accessing a DS with Corba when Spring is the preferred configuration");
			testDS = DSLookupUtil.getTestDS();
		}
		return testDS;
	}

	@Override
	public void modifyCardMoreInfo(IsolateChildIDHandle isolate, MoreCardChangeClientInfo moreCardInfo, String comment)
			throws UpdateDSException {
		try {
			// The card info and the comment reach the data service together in a single call.
			getTestDS().modifyCardMoreInfo(isolate, moreCardInfo, comment);
		} catch( RenDSInternalException ex ) {
			throw new RuntimeSystemException(ex);
		}
	}
	
}
