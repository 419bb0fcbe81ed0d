/*
 * Builds renderer parameters for an isolate's lab report and related reports, and stores versioned
 * lab reports for 21 CFR Part 11. Report data is fetched from a reporting session looked up by
 * name through BSLookupUtil and queried with a ResultReportQuery. createLabReport wraps that data
 * with version text whose numbers come from the isolate's stored lab-report count.
 * createLabReportVersion renders the report, adds the extracted data to the isolate as a new
 * LabReport, and clears the change comment. The session name depends on whether the isolate is QC
 * and on the type of its first assay. A helper also patches AES detail data for inactive isolates
 * from an older report's XML.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.SystemUserEnum;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfo;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.reporting.extractor.ResultReportUtil;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;

import java.util.List;

public class LabReportUtilities {
	protected static final CommonLogger logger = new CommonLogger(LabReportUtilities.class);
	private GeneralConfigBS generalConfigBS;
    private RenSessionAuditBS sessionAuditBS;
    /**
     * These tags are found by plain text search in old report XML, not by parsing it.
     */
    private static final String productVersionTag = "productVersion";
    private static final String breakpointCategoryTag = "breakpointCategory";
    private static final String stringElement = "<string>";
        
    
    /**
     * Renders with auto-print off, then builds a LabReport from the logged-in user, the session's
     * current renderer version and type, and the isolate's latest change comment, and appends it.
     * The version data is computed before the append, so the count excludes the report being
     * created. Any failure is wrapped in a CreateBSException with INTERNAL_ERROR.
     */
    public RendererParams createLabReportVersion(Isolate isolate) throws CreateBSException {
    	try {
			String sessionName = LabReportUtilities.getLabReportSessionName(isolate);
        	RendererParams rendererParams = createLabReport(isolate);
        	ExtractionResults extractionResults = rendererParams.getExtractionResult();
        	
        	ReportingSession rptSession = BSLookupUtil.getReportingBS().getSession(sessionName);
        	String rendererVersion = rptSession.getCurrentRendererVersion();

        	LocalizedDate reportDate = new LocalizedDate();
			String techName = this.getSessionAuditBS().getLoggedInUsername();
        	// The instrument account is stored under the system user's name, but the user id still
        	// comes from the session audit.
        	if ("INSTRUMENT_USER".equals(techName)) {
        		techName = SystemUserEnum.SYSTEM_USER.toString();
        	}
        	
        	String techUserId = this.getSessionAuditBS().getLoggedInUserId();        	        	
        	LabReport report = new LabReport(reportDate, techName, techUserId, 
        			(String) extractionResults.getData(), rptSession.getSessionType(), rendererVersion, isolate.getLatestChangeComment());
        	isolate.addLabReport(report);
			// Clearing the comment keeps the next stored version from repeating it.
			isolate.setLatestChangeComment(""); // after creating labreport - reset the lastest change comment 
			return rendererParams;
		} catch (Exception ex) {
            throw new CreateBSException("Error during report creation for isolate: " + isolate.getAccessionNumber(), 
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);		
        } 
    }

	/**
	 * Version and report count are both the list size. For example, an isolate with 3 stored
	 * reports gets version data (3, 3), and with 21 CFR off both are 0. Only the extraction result
	 * is carried into the new DefaultRendererParams.
	 */
	public RendererParams createLabReport(Isolate isolate, boolean isAutoPrint) throws CreateBSException {
		try {
			String sessionName = LabReportUtilities.getLabReportSessionName(isolate);
        	RendererParams rendererParams = createReport(isolate, sessionName);

        	int size = 0;
        	// 21 CFR Part 11 enabled flag set in general configuration will create version data to show Version info in Lab report 
        	if (this.getGeneralConfigBS().getEnable21CFR()) { 
        		List<LabReport> labReports = isolate.getLabReportList();
        		size = labReports.size();
        	}
        	String versionData = this.createVersionData(size, size, isAutoPrint);
			DefaultRendererParams drp = new DefaultRendererParams(rendererParams.getExtractionResult(), null, versionData); 
			return drp;
		} catch (Exception ex) {
            throw new CreateBSException("Isolate " + isolate.getAccessionNumber(), 
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }		
	}

    public RendererParams createLabReport(Isolate isolate) throws CreateBSException {
        return createLabReport(isolate, false);
    }
	
    /**
     * printedBy is the logged-in user name; the formatting is done by ResultReportUtil.
     */
    protected String createVersionData(int version, int numberOfReports, boolean isAutoPrint) {
        String printedBy = this.getSessionAuditBS().getLoggedInUsername();
        return (new ResultReportUtil()).createVersionData(version, numberOfReports, isAutoPrint, printedBy);
    }   
	/**
	 * This method returns the report session name for an isolate.
	 */
	public static String getLabReportSessionName(Isolate isolate)  {
		// Only the first assay decides the QC session. A QC isolate with no assays, or with an
		// assay that is neither ID nor AST, throws IllegalStateException; a non-QC isolate always
		// maps to RMILabReport.
		boolean isQC = isolate.isQCIsolate();
		if (isQC) {
			List<Assay> assays = isolate.getAssays();
			if (assays.size() == 0) {
				throw new IllegalStateException("QC Isolate " + isolate.getAccessionNumber() + " has no assays");
			}
			Assay assay = assays.iterator().next();
			if (assay instanceof IDAssay) {
				return "QCIDLabReport";
			} else if (assay instanceof ASTAssay) {
				return "QCASTLabReport";
			} else {
				throw new IllegalStateException("unknown assay type: " + assay.getClass().getName());
			}
		} else {
			return "RMILabReport";
		}
	}	
	
	public String getLabReportRendererName(Isolate isolate){
		return getLabReportReportingSession(isolate).getRendererName();
	}
	
    /**
     * @return the AES detail report renderer name
     */
    public String getAesDetailReportRendererName(){
        return getReportSession("AESDetailReport").getRendererName();
    }
	
	public RendererParams createReport(Isolate isolate, String sessionName) throws CreateBSException  {
	    return createReport(isolate, sessionName, false);
	}
	
	public RendererParams createAutoPrintReport(Isolate isolate, String sessionName) throws CreateBSException  {
	    return this.createReport(isolate, sessionName, true);
	}

    /**
     * Fetches the session and queries fresh data on every call, passing the auto-print flag into
     * the query. Any failure, including a session lookup error, is rethrown as a
     * CreateBSException.
     */
    private RendererParams createReport(Isolate isolate, String sessionName, boolean isAutoPrint) throws CreateBSException {
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession(sessionName);

			ResultReportQuery query = new ResultReportQuery(isolate, isAutoPrint);
			ExtractionResults extractResults;
            extractResults = rptSession.getReportData(query);
			DefaultRendererParams drp = new DefaultRendererParams(extractResults); 
			return drp;
		} catch (Exception ex) {
            throw new CreateBSException("Possible error during report creation",
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
    }
		
    public ReportingSession getLabReportReportingSession(Isolate isolate) {
        return getReportSession(LabReportUtilities.getLabReportSessionName(isolate));
    }
    
    public ReportingSession getReportSession(String sessionName) {
        return BSLookupUtil.getReportingBS().getSession(sessionName);
    }

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

    public RenSessionAuditBS getSessionAuditBS() {
        return sessionAuditBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }
    
    /**
     * Replace the productVersion and breakpointCategory in the extraction results with the values
     * found in the isolate's old AES detail report. This is only done for inactive isolates.
     * @param isolate the isolate which may have an old AESdetail report attached
     * @param extractResults the extraction-results created for the current lab report.
     */
    public void updateExtractionResultsForInactiveIsolate(Isolate isolate, ExtractionResults extractResults){
        // Acts only for an inactive isolate with non-null results and stored old AES report data;
        // otherwise nothing changes. The results must hold an AESDetailReportInfo, because they
        // are cast to it.
        if (!isolate.isActive() && (extractResults != null) && isolate.getAesDetailReport() != null && isolate.getAesDetailReport().getData() != null){
            String xml = isolate.getAesDetailReport().getData();
            AESDetailReportInfo info = (AESDetailReportInfo)extractResults.getData();
            String productVersion = extractProductVersionFromOldReport(xml);
           
            if (productVersion != null){
                info.setProductVersion(productVersion ); //replace with old info
            } 
            if (!isBreakpointCategoryEnabled(xml)){
                info.setBreakpointCategory(null);
            }
        }
    }
    
    /**
     * Extract the product-version from an old AES-detail report XML.
     * @return the extracted product-version or null if it cannot be extracted.
     */
    protected String extractProductVersionFromOldReport(String data){
        String version = null;
        // Example: for "<x><productVersion><string>5.1</string>" the tag is at index 4, "<string>"
        // is at 19, so valueStart is 27 and the value runs to the next "<", giving "5.1". A tag
        // that is absent or at index 0 yields null.
        int productVersionStart = data.indexOf(productVersionTag);
        if(productVersionStart > 0){
            int valueStart = data.indexOf(stringElement, productVersionStart) + stringElement.length();
            // When "<string>" is absent, indexOf returns -1, so valueStart is -1 + 8 = 7, which is
            // not greater than 8, and null is returned.
            if (valueStart > stringElement.length()){
                version = data.substring(valueStart, data.indexOf("<", valueStart));
            }
        }
        return version;
    }
    
    /**
     * Detect if the breakpoint category is enabled.
     * @return true if it is enabled   
     */
    protected boolean isBreakpointCategoryEnabled(String data){
        // A plain substring test; a tag at index 0 counts as absent.
        return data.indexOf(breakpointCategoryTag) > 0;
    }
}
