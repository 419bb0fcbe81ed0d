/*
 * Serves as a static service locator: one application context is stored through setContext, and
 * each getter resolves a service from it by a fixed bean name, casting the result to the expected
 * interface. Every getter checks the shared static field first. When it is null, the getter builds
 * a RemoteAccessException, logs it at SEVERE and throws it. Nothing is cached here, so each call
 * asks the context again, and the bean's scope decides whether the same instance comes back.
 * setContext must run before the first lookup, and setting it back to null makes later lookups
 * fail.
 */
package com.melvetor.ren.ds;

import com.melvetor.common.reporting.bs.RendererBS;
import com.melvetor.common.reporting.bs.ReportingBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.astmaintenance.ASTMaintenanceDS;
import com.melvetor.ren.ds.bci.BciConfigDS;
import com.melvetor.ren.ds.bci.BciMessageManagerDS;
import com.melvetor.ren.ds.bioart.BioARTConfigDS;
import com.melvetor.ren.ds.cassette.CassetteDS;
import com.melvetor.ren.ds.config.ASTConfigDS;
import com.melvetor.ren.ds.config.GeneralConfigDS;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;
import com.melvetor.ren.ds.demographics.PatientDS;
import com.melvetor.ren.ds.endofday.EndOfDayDS;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationDS;
import com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.ds.fmlait.FmlaItMessageManagerDS;
import com.melvetor.ren.ds.hls.HlsMessageManagerDS;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;
import com.melvetor.ren.ds.inactiveexport.InactiveExportDS;
import com.melvetor.ren.ds.instrument.InstrumentDS;
import com.melvetor.ren.ds.instrument.InstrumentLocalDS;
import com.melvetor.ren.ds.isolate.IsolateDS;
import com.melvetor.ren.ds.iuocardtool.IUOCardToolDS;
import com.melvetor.ren.ds.maldi.slide.MaldiDS;
import com.melvetor.ren.ds.organism.OrganismDS;
import com.melvetor.ren.ds.qc.QualityControlDS;
import com.melvetor.ren.ds.session.SessionDS;
import com.melvetor.ren.ds.settings.SettingsDS;
import com.melvetor.ren.ds.srf.SRFDS;
import com.melvetor.ren.ds.test.TestDS;
import com.melvetor.ren.ds.virtualcard.VirtualCardToolDS;

import java.util.logging.Level;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.remoting.RemoteAccessException;

/**
 * Facade used to perform DS lookups. 
 * Lookups are done using Spring API and the Spring context set using the setContext method.
 * Each lookup throws a RemoteAccessException when no Spring context has been set.
 *
 */   
public class DSLookupUtil {
	
	/**
	 * Static logger shared by every lookup; it records each failure with its stack trace before
	 * the exception leaves the method.
	 */
	private static final CommonLogger logger = new CommonLogger(DSLookupUtil.class);
	
	/**
	 * The only shared state: it is written by setContext and read by every getter, and it stays
	 * null until setContext is called, which is the condition each getter tests.
	 */
	private static AbstractApplicationContext springContext;
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private DSLookupUtil(){
		
	}
	
	/**
	 * Call this method to set the spring context.
	 * @param context the spring context used for lookups
	 */
	public static void setContext(AbstractApplicationContext context) {
		// Replaces any earlier context without closing it; passing null sends every getter back
		// into its failure branch.
		springContext = context;
	}
	
	/**
	 * Return the spring context
	 * @return the spring context, or null if not set
	 */
	public static AbstractApplicationContext getContext() {
		// Returns the raw field, so a null result means no lookup in this class can succeed yet.
		return springContext;
	}
	
	public static SRFDS getSRFDS( ) {
		
		SRFDS srfDS = null;
		
		if( springContext != null ) {
	            
		    // getBean resolves by name. A missing definition raises Spring's
		    // NoSuchBeanDefinitionException, and a bean of another type raises ClassCastException
		    // at this cast; neither is caught here.
		    srfDS = (SRFDS) springContext.getBean("srfDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating srfDS";
			// RemoteAccessException is a runtime exception, so callers are not forced to declare
			// or catch it.
			RemoteAccessException e = new RemoteAccessException(msg);
			// Logging before throwing keeps a record of the missing configuration even if a caller
			// catches and discards the exception.
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		// Reached only after the if branch assigned the lookup result, because the else branch
		// always throws.
		return srfDS;
	}

	/**
	 * Utility to return the class with which to interface with SessionAudit.
	 * 
	 * @return class that implements RenSessionAuditRetrievalDS
	 */
	public static RenSessionAuditRetrievalDS getSessionAuditRetrievalDS( ) {
		
		RenSessionAuditRetrievalDS sessionAuditRetrievalDS = null;
		
		if( springContext != null ) {
	            
		    // The bean registered under this name must implement RenSessionAuditRetrievalDS, or
		    // this cast fails.
		    sessionAuditRetrievalDS = (RenSessionAuditRetrievalDS) springContext.getBean("sessionAuditRetrievalDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating sessionAuditRetrievalDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return sessionAuditRetrievalDS;
	}

	/**
	 * Looks up the bean named isolateDS, with the same null check and failure path as getSRFDS.
	 */
	public static IsolateDS getIsolateDS( ) {
		
		IsolateDS isolateDS = null;
		
		if( springContext != null ) {
	            
		    isolateDS = (IsolateDS) springContext.getBean("isolateDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating isolateDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return isolateDS;
	}
	
	/**
	 * Resolves the bean named testDS; the error message names the same bean, which helps match a
	 * failure to its configuration entry.
	 */
	public static TestDS getTestDS( ) {
		
		TestDS testDS = null;
		
		if( springContext != null ) {
	            
		    testDS = (TestDS) springContext.getBean("testDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating testDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return testDS;
	}

	/**
	 * Resolves settingsDS with the same guard; the exception message is the only way a caller can
	 * tell which lookup failed.
	 */
	public static SettingsDS getSettingsDS( ) {
		
		SettingsDS settingsDS = null;
		
		if( springContext != null ) {
	            
		    settingsDS = (SettingsDS) springContext.getBean("settingsDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating settingsDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return settingsDS;
	}

	/**
	 * The bean name starts in lower case as iuoCardToolDS, so a context entry spelled
	 * IUOCardToolDS would not be found.
	 */
	public static IUOCardToolDS getIUOCardToolDS( ) {
		
		IUOCardToolDS iuoCardToolDS = null;
		
		if( springContext != null ) {
	            
		    iuoCardToolDS = (IUOCardToolDS) springContext.getBean("iuoCardToolDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating iuoCardToolDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return iuoCardToolDS;
	}	

	/**
	 * Returns a business service rather than a data service, so the bean reportingBS must exist in
	 * the same context as the data services.
	 */
	public static ReportingBS getReportingBS() {
		ReportingBS reportingBS = null;

		if( springContext != null ) {
		    reportingBS = (ReportingBS) springContext.getBean("reportingBS");
		} else {
			String msg = "Required spring configuration is not available for locating reportingBS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return reportingBS;
	}

	/**
	 * Resolves virtualCardToolDS; the guard differs from the other getters only in formatting.
	 */
	public static VirtualCardToolDS getVirtualCardToolDS() {

		VirtualCardToolDS virtualCardToolDS = null;
		if (springContext != null) {
			virtualCardToolDS = (VirtualCardToolDS) springContext.getBean("virtualCardToolDS");
		} else {
			String msg = "Required spring configuration is not available for locating virtualCardToolDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		return virtualCardToolDS;
	}
	
	/**
	 * Returns the cast bean directly instead of through a local variable, which behaves the same
	 * as the getters that use one.
	 */
	public static PatientDS getPatientDS( ) {
		
		if( springContext != null ) {
			
		    return (PatientDS) springContext.getBean("patientDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating PatientDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Second business service resolved from this context, next to getReportingBS, under the name
	 * rendererBS.
	 */
	public static RendererBS getRendererBS() {
		RendererBS rendererBS = null;
		
		if(springContext != null) {
			rendererBS = (RendererBS) springContext.getBean("rendererBS");			
		} else {
			String msg = "Required spring configuration is not available for locating rendererBS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
		
		return rendererBS;
	}

	/**
	 * Returns straight from the if branch; Java accepts the missing trailing return because the
	 * else branch always throws.
	 */
	public static BciConfigDS getBciConfigDS() {
		if(springContext != null) {
			return (BciConfigDS) springContext.getBean("bciConfigDS");			
		} else {
			String msg = "Required spring configuration is not available for locating bciConfigDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}
	
	/**
	 * Resolves only the bean named sessionDS; a SessionDS bean registered under another name is
	 * not found here.
	 */
	public static SessionDS getSessionDS( ) {
		
		if( springContext != null ) {
			
		    return (SessionDS) springContext.getBean("sessionDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating sessionDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * The method name writes BioArt but the bean name is bioARTConfigDS, so renaming the bean
	 * means changing this string.
	 */
	public static BioARTConfigDS getBioArtConfigDS() {
		if(springContext != null) {
			return (BioARTConfigDS) springContext.getBean("bioARTConfigDS");			
		} else {
			String msg = "Required spring configuration is not available for locating bioARTConfigDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}
	
	/**
	 * Resolves cassetteDS with the shared guard and failure path.
	 */
	public static CassetteDS getCassetteDS() {
		if(springContext != null) {
			return (CassetteDS) springContext.getBean("cassetteDS");
		} else {
			String msg = "Required spring configuration is not available for locating cassetteDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

    /**
     * Resolves maldiDS for the slide data service; on success it returns directly from the if
     * branch.
     */
    public static MaldiDS getMaldiDS() {
        if(springContext != null) {
            return (MaldiDS) springContext.getBean("maldiDS");
        } else {
            String msg = "Required spring configuration is not available for locating maldiDS";
            RemoteAccessException e = new RemoteAccessException(msg);
            logger.log(Level.SEVERE, msg, e);
            throw e;
        }
    }

    /**
     * Local and remote instrument services are two separate beans, instrumentLocalDS and
     * instrumentRemoteDS, each with its own getter; both failure messages name instrumentDS, so
     * the message alone does not tell them apart.
     */
    public static InstrumentLocalDS getInstrumentLocalDS() {
		if(springContext != null) {
			return (InstrumentLocalDS) springContext.getBean("instrumentLocalDS");
		} else {
			String msg = "Required spring configuration is not available for locating instrumentDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
    }

    /**
     * Returns the remote bean typed as InstrumentDS, whereas the local getter returns
     * InstrumentLocalDS.
     */
    public static InstrumentDS getInstrumentRemoteDS() {
        if(springContext != null) {
            return (InstrumentDS) springContext.getBean("instrumentRemoteDS");
        } else {
            String msg = "Required spring configuration is not available for locating instrumentDS";
            RemoteAccessException e = new RemoteAccessException(msg);
            logger.log(Level.SEVERE, msg, e);
            throw e;
        }
    }

	/**
	 * Resolves dataOnlyUpdateDS; like the other direct-return getters, it has no local result
	 * variable.
	 */
	public static DataOnlyUpdateDS getDataOnlyUpdateDS() {
		
		if(springContext != null) {
			return (DataOnlyUpdateDS) springContext.getBean("dataOnlyUpdateDS");
		} else {
			String msg = "Required spring configuration is not available for locating dataOnlyUpdateDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * The bean name is astConfigDS in lower case, unlike the type name ASTConfigDS.
	 */
	public static ASTConfigDS getASTConfigDS() {
		if(springContext != null) {
			return (ASTConfigDS) springContext.getBean("astConfigDS");
		} else {
			String msg = "Required spring configuration is not available for locating astConfigDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

    public static GeneralConfigDS getGeneralConfigDS() {
        if(springContext != null) {
            return (GeneralConfigDS) springContext.getBean("generalConfigDS");
        } else {
            String msg = "Required spring configuration is not available for locating generalConfigDS";
            RemoteAccessException e = new RemoteAccessException(msg);
            logger.log(Level.SEVERE, msg, e);
            throw e;
        }
    }

	/**
	 * Resolves qualityControlDS under the shared null guard.
	 */
	public static QualityControlDS getQualityControlDS() {
		if(springContext != null) {
			return (QualityControlDS) springContext.getBean("qualityControlDS");
		} else {
			String msg = "Required spring configuration is not available for locating qualityControlDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}
    
	/**
	 * The bean looked up is isolateExportDS, not a name built from IsolateImportExportDS, so the
	 * context must register it under that shorter name.
	 */
	public static IsolateImportExportDS getIsolateImportExportDS() {
		if(springContext != null) {
			return (IsolateImportExportDS) springContext.getBean("isolateExportDS");
		} else {
			String msg = "Required spring configuration is not available for locating isolateExportDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Resolves organismDS under the shared null guard.
	 */
	public static OrganismDS getOrganismDS() {
		if(springContext != null) {
			return (OrganismDS) springContext.getBean("organismDS");
		} else {
			String msg = "Required spring configuration is not available for locating organismDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Resolves alarmDS; a missing context is logged at SEVERE before the throw.
	 */
	public static AlarmDS getAlarmDS() {
		if(springContext != null) {
			return (AlarmDS) springContext.getBean("alarmDS");
		} else {
			String msg = "Required spring configuration is not available for locating alarmDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Looks up astMaintenanceDS, but the failure message refers to astCardMaintenanceDS, so search
	 * the configuration by the bean name passed to getBean.
	 */
	public static ASTMaintenanceDS getASTMaintenanceDS() {
		if(springContext != null) {
			return (ASTMaintenanceDS) springContext.getBean("astMaintenanceDS");
		} else {
			String msg = "Required spring configuration is not available for locating astCardMaintenanceDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Resolves endOfDayDS under the shared null guard.
	 */
	public static EndOfDayDS getEndOfDayDS() {
		if(springContext != null) {
			return (EndOfDayDS) springContext.getBean("endOfDayDS");
		} else {
			String msg = "Required spring configuration is not available for locating endOfDayDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}

	/**
	 * Resolves bciMessageManagerDS, a separate bean from the bciConfigDS returned by
	 * getBciConfigDS.
	 */
	public static BciMessageManagerDS getBciMessageManagerDS() {
		if(springContext != null) {
			return (BciMessageManagerDS) springContext.getBean("bciMessageManagerDS");
		} else {
			String msg = "Required spring configuration is not available for locating bciMessageManagerDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}	

	/**
	 * Resolves fmlaItMessageManagerDS under the shared null guard.
	 */
	public static FmlaItMessageManagerDS getFmlaItMessageManagerDS() {
		if(springContext != null) {
			return (FmlaItMessageManagerDS) springContext.getBean("fmlaItMessageManagerDS");
		} else {
			String msg = "Required spring configuration is not available for locating fmlaItMessageManagerDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}	

	/**
	 * Looks up hlsMessageManagerDS, but its failure message says hl7MessageManagerDS, so match
	 * failures to configuration by the string passed to getBean.
	 */
	public static HlsMessageManagerDS getHlsMessageManagerDS() {
		if(springContext != null) {
			return (HlsMessageManagerDS) springContext.getBean("hlsMessageManagerDS");
		} else {
			String msg = "Required spring configuration is not available for locating hl7MessageManagerDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}	

    /**
     * The method and its message use the plural Communications, but the bean is
     * externalCommunicationDS in the singular.
     */
    public static ExternalCommunicationDS getExternalCommunicationsDS( ) {
		
		if( springContext != null ) {
	            
		    return (ExternalCommunicationDS) springContext.getBean("externalCommunicationDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating externalCommunicationsDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
    }

    /**
     * Resolves inactiveExportDS, a separate bean from the isolateExportDS used by
     * getIsolateImportExportDS.
     */
    public static InactiveExportDS getInactiveExportDS( ) {
		
		if( springContext != null ) {
	            
		    return (InactiveExportDS) springContext.getBean("inactiveExportDS");
		 
		} else {
			String msg = "Required spring configuration is not available for locating inactiveExportDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
    }    

	/**
	 * Resolves hlsUploadMessageManagerDS, a separate bean from the one getHlsMessageManagerDS
	 * returns.
	 */
	public static HlsUploadMessageManagerDS getHlsUploadMessageManagerDS() {
		if(springContext != null) {
			return (HlsUploadMessageManagerDS) springContext.getBean("hlsUploadMessageManagerDS");
		} else {
			String msg = "Required spring configuration is not available for locating hlsUploadMessageManagerDS";
			RemoteAccessException e = new RemoteAccessException(msg);
			logger.log(Level.SEVERE, msg, e);
			throw e;
		}
	}	

}
