package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.isolate.IsolateDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.RenConstants;
import com.melvetor.ren.reporting.extractor.isolate.IsolateInfoElemBuilder;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;

import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class is used to extract the isolate results from various data sources
 * into a hierarchical document format that will then be used by the <code>ResultReportGenerator</code> 
 * to create a <code>Report</code>.  
 */

public class ResultReportExtractor extends AbstractXMLExtractor 
                                   implements ResultReportConstants
{
    /** the logger */
    private static final CommonLogger logger = new CommonLogger(ResultReportExtractor.class);
    
    /**
     * Resource path of the DTD
     */
    private static final String RESULT_REPORT_DTD = "/src/xml/ResultReport.dtd";
    
    /**
     * Builds the report document for the given query.
     */
    protected Document doExtraction(ExtractionQuery query) throws Exception
    {
        // The query must be a ResultReportQuery, the type getQueryClass reports, or this cast
        // throws ClassCastException.
        ResultReportQuery reportQuery = (ResultReportQuery)query;
        
        Isolate isolate = reportQuery.getIsolate();
        Assay   assay   = reportQuery.getAssay();
        
        Document doc = createDocument();
        
        Element root = doc.addElement("ReportData");
        
        // Customer info
        root.add(buildCustomerInfoElement());
        
        IsolateDS isolateDS = DSLookupUtil.getIsolateDS();
        
        // The isolate id is passed as both handle ids, and the same handle feeds both lookups
        // below, so the isolate info and AES info refer to the same isolate and version.
        IsolateChildIDHandle isolateHandle = new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion());
        IsolateInfo isolateInfo = isolateDS.getIsolateInfoWithoutVersionCheck(isolateHandle);
        AESIsolateInfo aesIsolateInfo = isolateDS.getAESIsolateInfo(isolateHandle);
        
        ConfigInfo configInfo = DSLookupUtil.getSettingsDS().getConfigInfo();

        // Isolate info
        IsolateInfoElemBuilder isolateInfoElemBuilder = new IsolateInfoElemBuilder();
        // The builder may return null, in which case the report holds only the customer element.
        Element[] isolateElems = isolateInfoElemBuilder.buildElements(isolateInfo, assay,
                                                                    aesIsolateInfo, configInfo);
        
        if (isolateElems != null)
        {
            // Elements are appended after the customer element, in the order the builder returned
            // them.
            for (int i = 0; i  < isolateElems.length; i++)
            {
                root.add(isolateElems[i]);
            }
        }
        
        return doc;
    }
    
    /**
    * Builds the customer info element
    */
    protected Element buildCustomerInfoElement()
    {
        // Starts from the base class header; the attributes added below extend it.
        Element customerElem = super.buildHeader();

        // Get the system number
        String systemNumber = BSLookupUtil.getGeneralConfigBS().getSystemNumber();
        customerElem.addAttribute("systemNumber", systemNumber);

        // Get the id of the user currently logged in
        String userId = BSLookupUtil.getSessionAuditBS().getLoggedInUsername();
        customerElem.addAttribute("printedBy", userId);
        
        return customerElem;
    }
    
    /**
     * @return the document to use for the report
     */
    protected Document createDocument() 
    {
    	Document doc = DocumentHelper.createDocument();
            // A DOCTYPE is added only outside production builds; production documents carry none.
            if (!RenConstants.PRODUCTION)
            {
                // If the DTD is not on the classpath, the document is returned without a DOCTYPE
                // and no error is raised.
                URL url = getClass().getResource(RESULT_REPORT_DTD);
                
                // match dtd in pre-transform xml file to one from current file system 
                // ie: ResultReport.dtd held in the file system
                if (url != null)
                {
                    // The external form gives a URL string that an XML parser can open as the
                    // system id.
                    String resolvedDTDName = url.toExternalForm();
                    logger.debug("createDocument", "DTD file resolved: " + resolvedDTDName);
                    doc.addDocType("ReportData", "", resolvedDTDName);
                }
            }
            
            return doc;
    }
    
    /**
     * @return the query class associated with this extractor (<code>ResultReportQuery.class</code>)
     */
    public Class<?> getQueryClass()
    {
        // This must stay in step with the cast at the top of doExtraction.
        return ResultReportQuery.class;
    }

}
