/*
 * Builds the chart-style lab report as an InetSoft StyleSheet from a dom4j isolate document,
 * delegating localized text to the owning ChartReportRenderer. setRendererParams reads
 * CustomerInfo and IsolateInfo attributes and attaches them as arguments to key fragments on the
 * context. createReport lays out the page and reads text back from the context by those same keys,
 * in this order: header, isolate info, comments table, an ID and/or susceptibility body, then
 * footer. Which body appears depends on whether IdTestInfo and AstTestInfo elements are present,
 * so one layout serves ID-only, AST-only and combined results.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.presenters.LabeledIconPresenter;
import com.melvetor.ren.reporting.presenters.PreliminaryResultsIconCell;
import com.melvetor.ren.reporting.renderer.labreport.AESFindingsTableLens;
import com.melvetor.ren.reporting.renderer.labreport.BiochemDetailTableLens;
import com.melvetor.ren.reporting.renderer.labreport.ChartDrugDetailTableLens;
import com.melvetor.ren.reporting.renderer.labreport.CommentsTableLensChartReport;
import com.melvetor.ren.reporting.renderer.labreport.DefaultSelectedIsolateOrganismFinder;
import com.melvetor.ren.reporting.renderer.labreport.SelectedIsolateOrganismFinderIF;
import com.melvetor.ren.reporting.renderer.labreport.SimpleBiochemSummaryTableLens;
import com.melvetor.ren.reporting.renderer.labreport.VetCardDetail;
import com.melvetor.ren.share.date.RenDateUtil;

import inetsoft.report.Margin;
import inetsoft.report.StyleSheet;

import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;

public class ChartReportRendererStyleSheet extends AbstractResultReportRenderer implements ChartReportRendererConstants {
	
	/**
	 * Built from the same context in the constructor; here it is used only to round the percent
	 * probability string.
	 */
	private ResultReportRendererUtil helper;
	
	/**
	 * Picks the organism result element whose pctProbability attribute feeds the
	 * ".percentProbability" argument.
	 */
	private SelectedIsolateOrganismFinderIF selectedOrgFinder = new DefaultSelectedIsolateOrganismFinder();
	
	/**
	 * Only its language code is used, compared against the JVM default language in setHeader.
	 */
	private static Locale RUSSIAN = new Locale("ru", "RU", "");

    /**
     * Receives every addArguments call and answers every localized string lookup, so this class
     * keeps no text of its own.
     */
    private ChartReportRenderer context;    

    /**
     * Every key this renderer reads through getLocalizedString or getLocalizedStaticString is
     * listed here, along with some keys used only for arguments or legends.
     */
    public String[] getLocalizedKeyFragments() {
    	return new String[] {
    		".title",
    		".customerNumber",
    		".printed",
    		".autoPrint",
    		".patientName",
    		".patientId",
    		".productName",
    		".productId",
    		".lastUpdated",
    		".prelimResultsIconUrl",
    		".comments",
    		".vetcard",
    		".deduced",
    		".disabledWithComment",
    		".modifiedInterpretation",
    		".biochemicalDetail",
    		".identificationInformation",
    		".testStatus",
    		".analysisTime",
    		".analysisTimeValue",
    		".bionumber",
    		".percentProbability",
    		".selectedOrganism",
    		".idAnalysisMessages",
    		".organismQuantityPattern",
    		".selectedOrganismPattern",
    		".isolateNumber",
    		".labId",
    		".physician",
    		".patientLocation",
    		".specimenSource",
    		".specimenCollectedDate",
    		".susceptibilityInformation",
    		".antimicrobial",
    		".mic",
    		".interpretation",
    		".aesFindingsTitle",
    		".aesFindingsPhenotype",
    		".aesFindingsConfidenceLevel",
    		".pageNumber",
    		".preliminary",
    		".final",
    		".terminated",
    		".deleted",
    		".legendNonFinalDrugInFamily",
    		".legendTerminatedDrugInFamily",
    		".legendMissingRequiredTest",
    		".ieInterpetationOnChartReport",
    		".dashInterpetationOnChartReport",
    		".sddInterpetationOnChartReport"
    	};
    }
    
    /**
     * The helper shares the same context, so rounding and text lookup work against one renderer.
     */
    public ChartReportRendererStyleSheet(ChartReportRenderer context) {
        this.context = context;
        this.helper = new ResultReportRendererUtil(context);
    }
    
    /**
     * Looks up CustomerInfo and IsolateInfo anywhere in the main document, and reads their
     * attributes without null checks on the elements themselves. For that reason, both elements
     * must be present.
     */
    public void setRendererParams(RendererParams params) throws Exception {
    	Document mainDoc = getMainDocument(params);
        Element rootElem = mainDoc.getRootElement();
        
        XPath path = rootElem.createXPath("//CustomerInfo");
        Element custElem = (Element) path.evaluate( rootElem );

        path = rootElem.createXPath("//IsolateInfo");
        Element isolateElem = (Element) path.evaluate( rootElem );

        // customer number
        String custNumText = "";
        Attribute custNumAtt = custElem.attribute("customerNumber");
        if (custNumAtt != null) custNumText = custNumAtt.getValue();
        
        context.addArguments(".customerNumber", new Object[] {custNumText});
        
        // print the current date in the page header
        String dateTime = IDateTime.localizeDTime(Calendar.getInstance().getTime());
        context.addArguments(".printed", new Object[] {dateTime});
        context.addArguments(".autoPrint", new Object[] {dateTime});
        
        // in the meantime, let's add dynamic text arguments
        
        // adding Specimen Source/ID
        String specimenSource = getAttributeValue( isolateElem, "specimenSource" );
        context.addArguments(".specimenSource", new Object[] {specimenSource});

        // Specimen Collection Date/Time
        String collectionDateString = getAttributeValue( isolateElem, "specimenCollectionDate" );
		String collectionTimeString = getAttributeValue( isolateElem, "specimenCollectionTime" );
		String formattedCollectionDateString = "";
		// The date is parsed as ISO and reformatted in the default locale's MEDIUM style only when
		// non-empty. For example, an empty date with time "10:30" yields " 10:30", with a leading
		// space.
		if ( collectionDateString != null && collectionDateString.length() > 0 ) {
			Date collDate = RenDateUtil.getDateFromISO( collectionDateString );
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			formattedCollectionDateString = dateFormat.format(collDate);
		}
        
		String combinedDateTimeString = formattedCollectionDateString + " " + collectionTimeString;
		context.addArguments(".specimenCollectedDate", new Object[] {combinedDateTimeString});

        // Patient Location
        String patientLocation = getAttributeValue( isolateElem, "patientLocation" );
		context.addArguments(".patientLocation", new Object[] {patientLocation});
        
		String physicianName = getAttributeValue( isolateElem, "physician" );
        context.addArguments(".physician", new Object[] {physicianName});
        
		Attribute patientNameAtt = isolateElem.attribute("patientName");
        Attribute patientIDNumAtt = isolateElem.attribute("patientIDNum");

        String patientName = getAttributeValue( isolateElem, "patientName" );
        String patientID = getAttributeValue( isolateElem, "patientIDNum" );
        
        // The patient values are registered under both the patient and product keys. This lets
        // setHeader switch to the product keys in industry mode with no separate lookup.
        context.addArguments(".patientName", new Object[] {patientName});
        context.addArguments(".productName", new Object[] {patientName});
        context.addArguments(".productId", new Object[] {patientID});
        context.addArguments(".patientId", new Object[] {patientID});
        
        // Lab ID and isolate number are registered only when present, matching setHeader, which
        // reads these keys only under the same condition.
        Attribute labIdAtt = isolateElem.attribute("labIDNum");
        if ( labIdAtt != null ) context.addArguments(".labId", new Object[] { labIdAtt.getValue() });

        Attribute isoNumAtt = isolateElem.attribute("isolateNum");
        if ( isoNumAtt != null ) context.addArguments(".isolateNumber", new Object[] { isoNumAtt.getValue() });
        
		context.addArguments(".organismQuantityPattern", new Object[] { getAttributeValue( isolateElem, "organismQuantity" ) });

		// An empty string is used when SelectedOrg or its orgFullName attribute is missing, so the
		// bold organism line in the header is still printed.
		String selectedOrgFullName = "";
		Element selectedOrgElem = isolateElem.element("SelectedOrg");
		if ( selectedOrgElem != null ) {
			Attribute orgFullNameAtt = selectedOrgElem.attribute("orgFullName");
			if ( orgFullNameAtt != null ) selectedOrgFullName = orgFullNameAtt.getValue();
		}
		context.addArguments(".selectedOrganismPattern", new Object[] { selectedOrgFullName });
		
		
		String lastUpdated = "";
		// Without a LastModified child the value stays empty. setHeader shows it only when 21 CFR
		// mode is enabled.
		Element lastUpdatedElem = isolateElem.element("LastModified");
		if ( lastUpdatedElem != null ) {
			lastUpdated = getAttributeValue( lastUpdatedElem, "timeChanged" );
		}
		context.addArguments(".lastUpdated", new Object[] { lastUpdated });
		
		// add page number
		context.addArguments(".pageNumber", new Object[] { "{P}", "{N}" });
		
		//Probability
		Element orgResultElem = selectedOrgFinder.findSelectedOrgElem( isolateElem );
		
		String probability = getAttributeValue( orgResultElem, "pctProbability" );
		// The argument is registered only for a non-empty value, which Float.valueOf must be able
		// to parse. A string such as "abc" throws NumberFormatException and aborts the rest of
		// this method.
		if ( probability.length() > 0 ) {
			String formatedProbability = ( probability.length() > 0 ) ? helper.roundPctProbability( Float.valueOf( probability ) ) : "";
			context.addArguments(".percentProbability", new Object[] { formatedProbability });
		} 
		
		//Analysis Time
		Element idTestInfoElem = isolateElem.element( "IdTestInfo" );
		// IdDetailedInfo and GeneralCardInfo are dereferenced directly, so an ID card must carry
		// both. A missing totalAnalysisTime is reported as 0.
		if ( idTestInfoElem != null ) {
			Element cardDetailElem = idTestInfoElem.element("IdDetailedInfo").element("GeneralCardInfo");
			Attribute analysisTimeAtt = cardDetailElem.attribute( "totalAnalysisTime" );
			Float analysisTime = ( analysisTimeAtt == null ) ? new Float( 0f ) : Float.valueOf( analysisTimeAtt.getValue() ); 
			context.addArguments(".analysisTimeValue", new Object[] { analysisTime });
		}
		
		// AST
		List astTestInfoElems = isolateElem.elements("AstTestInfo");
		if ( astTestInfoElems != null ) {
			// Each AST card registers ".analysisTimeValue" again after the ID card. What the key
			// finally holds therefore depends on how the context treats repeated calls for one
			// key, with the last card in document order called last.
			for ( Iterator it = astTestInfoElems.iterator(); it.hasNext(); ) {
				Element astTestInfoElem = (Element) it.next();
				Element cardDetailElem = astTestInfoElem.element("AstDetailedInfo").element("GeneralCardInfo");
				Attribute analysisTimeAtt = cardDetailElem.attribute( "totalAnalysisTime" );
				Float analysisTime = ( analysisTimeAtt == null ) ? new Float( 0f ) : Float.valueOf( analysisTimeAtt.getValue() ); 
				context.addArguments(".analysisTimeValue", new Object[] { analysisTime });
			}
		}
    }
    
    /**
     * Retrieve localized message text from ReportRenderer bundle.
     */
    @Override
    public String getLocalizedStaticString(String msgKey) {
        return context.getLocalizedStaticString(msgKey);
    }
     
    
    /**
     * Retrieve dynamic localized message text from ReportRenderer bundle.
     */
    @Override
    public String[] getLocalizedString(String msgKey) {
        return context.getLocalizedString(msgKey);
    }
    
    /**
     * Starting from the sheet's default margin, the top grows by 1.15 and the bottom by 0.3, while
     * left and right each shrink by 0.5. For example, a default of 1.0 on every side becomes 2.15
     * top, 0.5 left and right, and 1.3 bottom.
     */
    protected StyleSheet createReport( Document mainDoc, Document paramDoc ) throws Exception {
    	StyleSheet report = StyleSheet.createStyleSheet();
    	Margin margin = report.getMargin();
    	Margin mar1 = new Margin(margin.top + 1.15, margin.left - 0.5, margin.bottom + 0.3, margin.right - 0.5);
        report.setMargin(mar1);
        report.setCurrentAlignment(2);
        report.setCurrentFont(RendererUtil.getDefaultFont());
        
        Element rootElem = mainDoc.getRootElement();
                
        // Add PreliminaryResultsIconCell to be rendered as a presenter
        String preliminaryResultsIconUrl = context.getLocalizedStaticString(".prelimResultsIconUrl");
        // The icon is registered as a presenter for PreliminaryResultsIconCell, so any table cell
        // of that type draws this grayscale image rather than text.
        BufferedImage prelimResultsIcon = loadGrayscaleImageIcon(preliminaryResultsIconUrl, "preliminary results icon");
		report.addPresenter(PreliminaryResultsIconCell.class,
				new LabeledIconPresenter(prelimResultsIcon));
		
        XPath path = rootElem.createXPath("//CustomerInfo");
        Element custElem = (Element) path.evaluate( rootElem );

        path = rootElem.createXPath("//IsolateInfo");
        Element isolateElem = (Element) path.evaluate( rootElem );

        // Either of these may be null; IdTestInfo decides the body layout below, and ConfigInfo is
        // handed to the drug table.
        Element idTestInfoElem = isolateElem.element( "IdTestInfo" );
        Element configElem = isolateElem.element( "ConfigInfo" );
        
        List astTestInfoElems = isolateElem.elements("AstTestInfo");
        
        // handling report header
        setHeader(report, custElem, isolateElem, paramDoc);
        
        // showing specimen source/id and collection date/time
        showIsolateInfo(report, isolateElem);
        
        // showing Isolate Comments
        report.addNewline(2);
        report.addTable( new CommentsTableLensChartReport(isolateElem, context) );
        
        // Both ID and AST results produce the identification summary followed by the
        // susceptibility section.
        if ( idTestInfoElem != null && astTestInfoElems != null && astTestInfoElems.size() > 0 ) {

        	// identification information
        	report.addNewline(2);
        	report.addTable( new SimpleBiochemSummaryTableLens(isolateElem, context ) );

        	// susceptibilty information
        	report.addNewline(2);
        	showSusceptibilityResults(report, isolateElem, configElem);

        } else {
        	// With no AST cards, the ID-only layout shows the summary plus the per-test
        	// biochemical detail table, and no susceptibility section.
        	if ( astTestInfoElems == null || astTestInfoElems.size() == 0) {
        		// biochemical        		

                // identification information
            	report.addNewline(2);
            	report.addTable( new SimpleBiochemSummaryTableLens(isolateElem, context ) );

                // biochemical detail
            	report.addNewline(2);
            	report.addTable( new BiochemDetailTableLens(isolateElem, context) );

        	} else {
        		// susceptibilty        		
        		report.addNewline(2);

        		// Reached only with AST cards present, so this is the AST-only case:
        		// susceptibility results with no identification summary.
        		if ( idTestInfoElem == null ) {
            		// susceptibility only
                	showSusceptibilityResults(report, isolateElem, configElem);
        		}
        	}   
        }
        
        // gap before footer
        report.addNewline(2);
        
        // handling report footer
        setFooter(report);
        
		return report;
    }

    /**
     * Adds the vet card message, then the drug table, then legend lines. The legend lines are
     * driven by flags queried from that same table lens, and the AES findings table comes last.
     * Only legends for features that actually occur in the drug table are printed; the deduced and
     * modified-interpretation lines always appear.
     */
    private void showSusceptibilityResults( StyleSheet report, Element isolateElem, Element configElem ) throws ParseException {
    	// vetcard alert
    	new VetCardDetail(isolateElem).addVetCardMessage(report, getLocalizedStaticString(".vetcard"));
    	
		// susceptibility information
    	ChartDrugDetailTableLens drugDetailTableLens = new ChartDrugDetailTableLens(isolateElem, configElem, context, true);
		report.addTable(drugDetailTableLens);
				
		report.setCurrentAlignment( 1 );
		report.addText(getLocalizedStaticString(".deduced"));
		report.addText(getLocalizedStaticString(".modifiedInterpretation"));
		if (drugDetailTableLens.hasDisabledWithComments()) {
			report.addText(getLocalizedStaticString(".disabledWithComment"));
		}
		
		if (drugDetailTableLens.isMissingRequiredTest()) {
			report.addText(getLocalizedStaticString(".legendMissingRequiredTest"));
		}
		
		if (drugDetailTableLens.hasIEInterpretation()) {
			report.addText(getLocalizedStaticString(".ieInterpetationOnChartReport"));
		}
		
		if (drugDetailTableLens.hasDashInterpretation()) {
			report.addText(getLocalizedStaticString(".dashInterpetationOnChartReport"));
		}
		
		if (drugDetailTableLens.hasSDDInterpretation()) {
			report.addText(getLocalizedStaticString(".sddInterpetationOnChartReport"));
		}
		
		// A single blank line is inserted before the family legends only when at least one of them
		// will be printed.
		boolean nonFinalPrelimFamily = drugDetailTableLens.hasPrelimFamilyAnalysisPartialPrelimFamily();
		boolean terminatedPrelimFamily = drugDetailTableLens.hasPrelimFamilyAnalysisTermDrug();
		
		if ( nonFinalPrelimFamily || terminatedPrelimFamily ) report.addNewline(1);
		if ( nonFinalPrelimFamily ) report.addText(getLocalizedStaticString(".legendNonFinalDrugInFamily"));
		if ( terminatedPrelimFamily ) report.addText(getLocalizedStaticString(".legendTerminatedDrugInFamily"));
		report.addNewline(2);
		report.addTable( new AESFindingsTableLens(isolateElem, context, false) );
    }
    
    @SuppressWarnings("rawtypes")
	private void showIsolateInfo( StyleSheet report, Element isolateElem) {
		Element configInfoElem = isolateElem.element("ConfigInfo");
		boolean demographicEnbled = isEnabled(configInfoElem, "demographicEnabled");
		boolean isIndustryMode = isEnabled(configInfoElem, "isIndustryMode");
		
		if ( demographicEnbled && (! isIndustryMode) ) {      
	        Attribute sourceAtt = isolateElem.attribute("specimenSource");      
	        if (sourceAtt != null) {
	            report.setCurrentAlignment(1);
	            report.addText(getLocalizedString(".specimenSource")[0]);
	        }
	        
	        Attribute collectionAtt = isolateElem.attribute("specimenCollectionDate");
	        if ( collectionAtt != null ) {
	        	report.setCurrentAlignment(4);
	        	report.addText( getLocalizedString(".specimenCollectedDate")[0] );
	        }
		}
    } 

    @SuppressWarnings("rawtypes")
	private boolean isEnabled( Element configElem , String name) {
    	Attribute att = configElem.attribute(name);
    	boolean enabled = false;
    	if(att != null) {
    	   enabled = Boolean.valueOf(att.getValue());
    	} 
    	return enabled;
    }
    
    @SuppressWarnings("rawtypes")
	private void setHeader( StyleSheet report, Element customerElem, Element isolateElem, Document paraDoc ) {

    	// A null parameter document simply means autoPrint stays false.
    	final Element paraRoot = paraDoc == null ? null : paraDoc.getRootElement();
    	
    	// adding header
        report.setCurrentFont(RendererUtil.getDefaultFont());
		// customer name
        Attribute custNameAtt = customerElem.attribute("customerName");
        if (custNameAtt != null) {
        	report.addHeaderText(custNameAtt.getValue());
        }
            	
    	// adding preliminary line if applicable
        Element validationSummaryElem = isolateElem.element("ValidationSummary");
        // The preliminary line is added only when PrelimRequest parses as true; a missing element
        // or attribute skips it.
        if(validationSummaryElem != null){
        	Attribute attribute = validationSummaryElem.attribute("PrelimRequest");
        	
        	if (attribute != null) {
        		boolean isPrelim = Boolean.parseBoolean(attribute.getValue());
        		if(isPrelim){
	        	report.addHeaderNewline(1);
	        	showPrelimHeaderLine(report);
        		}
        	}
        }
        
        // setting localized header
        String language = Locale.getDefault().getLanguage();
                
        // Russian needs a line spacing to print comfortably
        if ( language.equals( RUSSIAN.getLanguage() ) ) {
        	report.setCurrentAlignment( 2 );
        	report.addHeaderNewline(1);
        	report.setCurrentFont( RendererUtil.getLargeFont() );
        	report.addHeaderText( context.getLocalizedStaticString(".title") );
            report.setCurrentFont( RendererUtil.getDefaultFont() );
        }
        
        // reserving space for customer number
        report.addHeaderNewline(1);
        report.setCurrentAlignment(1);
        report.addHeaderText( context.getLocalizedString(".customerNumber")[0] );

        // adding localizable report title
        if ( ! language.equals( RUSSIAN.getLanguage() ) ) {
	        report.setCurrentAlignment( 2 );
	        report.setCurrentFont( RendererUtil.getLargeFont() );
	    	report.addHeaderText( context.getLocalizedStaticString(".title") );
	        report.setCurrentFont( RendererUtil.getDefaultFont() );   	        	
        }
        
        // adding current date
        report.setCurrentAlignment(4);
        boolean autoPrint = false;
        // When a parameter document exists, its root must carry autoPrint. The comparison is exact
        // and case-sensitive, so "TRUE" falls back to the ".printed" text.
        if( paraRoot != null ) {
        	autoPrint = "true".equals(paraRoot.attribute("autoPrint").getValue());
        }
        String printKey = (autoPrint) ? ".autoPrint" : ".printed";
        report.addHeaderText( context.getLocalizedString(printKey)[0] );
        
        //Patient Name/ProductName,PatientId / ProductId
        report.addHeaderNewline(2);
        
        // Done with general info. Now we deal with sample specific info.
        
        Element configInfoElem = isolateElem.element("ConfigInfo");
        boolean isIndustryMode = isEnabled(configInfoElem, "isIndustryMode");
        
        boolean demographicEnbled = isEnabled(configInfoElem, "demographicEnabled");
    	boolean is21CFREnbled = isEnabled(configInfoElem, "is21CFREnabled");
    	// The 21 CFR flag is read here but used only after the lab ID line, to decide whether the
    	// last-updated text appears.
    	if(demographicEnbled){
	        // line: Patient/Product name and id
	        Attribute patientNameAtt = isolateElem.attribute("patientName");
	        Attribute patientNumAtt = isolateElem.attribute("patientIDNum");
	        // The name/ID line needs both attributes. Industry mode swaps in the product keys,
	        // which setRendererParams filled with the same patient values.
	        if ( patientNameAtt != null && patientNumAtt != null) {
	        	String patientNameKey = (isIndustryMode)?".productName" : ".patientName";
	        	String patientIdKey = (isIndustryMode)?".productId" : ".patientId";
	        	report.setCurrentAlignment(1);
	        	report.addHeaderText(context.getLocalizedString(patientNameKey)[0]);
	            report.setCurrentAlignment(4);
	            report.addHeaderText(context.getLocalizedString(patientIdKey)[0]);
	        }
	        
	        report.addHeaderNewline(1);
	        
	        Attribute patientLocationAtt = isolateElem.attribute("patientLocation");
	        if ( patientLocationAtt != null ) {
	        	report.setCurrentAlignment(1);
	        	report.addHeaderText( context.getLocalizedString(".patientLocation")[0] );
	        }
	        
	        Attribute physicianAtt = isolateElem.attribute("physician");
	        if ( physicianAtt != null ) {
	        	report.setCurrentAlignment(4);
	        	report.addHeaderText( context.getLocalizedString(".physician")[0] );
	        }
	        
	        report.addHeaderNewline(1);
    	}
        
        // Editable section
        Attribute labIdAtt = isolateElem.attribute("labIDNum");
        if ( labIdAtt != null ) {
        	report.setCurrentAlignment( 1 );
        	report.addHeaderText( context.getLocalizedString(".labId")[0] );        	
        }
        
        Attribute isoNumAtt = isolateElem.attribute("isolateNum");
        if ( isoNumAtt != null ) {
        	report.setCurrentAlignment( 4 );
        	report.addHeaderText( context.getLocalizedString(".isolateNumber")[0] );  
        }

        // This newline is always emitted, so the last-updated text, when enabled, starts on its
        // own line beneath the lab ID and isolate number.
        report.addHeaderNewline(1);
        
        if(is21CFREnbled){
	        report.setCurrentAlignment( 4 );
	    	report.addHeaderText( context.getLocalizedString(".lastUpdated")[0] );
        }
        
        // underline through page
    	report.addHeaderSeparator( 4097 );
        
        // Identification info
        Element idTestInfoElem = isolateElem.element("IdTestInfo");

        // adding organism quantity
        report.setCurrentAlignment(1);
        report.addHeaderText( context.getLocalizedString(".organismQuantityPattern")[0] );
        
        // selected organism
        report.addHeaderNewline(1);
        // The bold font remains current after this method returns; setFooter resets it to the
        // default before adding its own text.
        report.setCurrentFont(RendererUtil.getBoldFont());
        String selectedOrganism = context.getLocalizedString(".selectedOrganismPattern")[0];
        report.addHeaderText(selectedOrganism);
        
        report.addHeaderNewline(2);
    }

    /**
     * Draws a separator, then the page number text from ".pageNumber", using the default font and
     * restoring it after the bold header font.
     */
    private void setFooter( StyleSheet report ) {
    	// underline through page
    	report.addFooterSeparator( 4097 );

    	// reset font
    	report.setCurrentFont(RendererUtil.getDefaultFont());
    	
    	// set alignment
        report.setCurrentAlignment(4);
        
        // add page number
        String pageNum = context.getLocalizedString(".pageNumber")[0];
        report.addFooterText(pageNum);
    }    
}
