/*
 * Prints two reports for a virtual isolate to the configured default printer, both under the
 * isolate's lab id as the job name. The first is a lab report whose header info is the XML string
 * from the header builder. The second is an AES detail report whose data object gets the origin,
 * the batch name and one card-info entry per assay. CreateBSException, ReportRendererException and
 * InvalidCardBarcodeException are rethrown as PrintSystemException. Unchecked exceptions, such as
 * IllegalStateException from the single-card check, pass through unwrapped.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.util.ReportPrintUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.GeneralCardInfoPopulator;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;

import java.util.ArrayList;
import java.util.List;

public class VirtualIsolatePrinter implements VirtualIsolatePrinterIF {

	/**
	 * Supplies the XML header string that replaces the lab report's own header info.
	 */
	private VirtualIsolateReportHeaderInfoBuilderIF headerInfoBuilder;
	/**
	 * Turns each assay into the GeneralCardInfo entries listed in the AES detail report.
	 */
	private GeneralCardInfoPopulator generalCardInfoPopulator;
	
	public VirtualIsolatePrinter(VirtualIsolateReportHeaderInfoBuilderIF headerInfoBuilder,
			GeneralCardInfoPopulator generalCardInfoPopulator) {
		this.headerInfoBuilder = headerInfoBuilder;
		this.generalCardInfoPopulator = generalCardInfoPopulator;
	}	

	/**
	 * The lab report is sent before the AES report is built, so a failure while building the AES
	 * report leaves the lab report already printed.
	 */
	public void print(Isolate isolate, String origin, String batchName, List<Assay> assays) throws PrintSystemException {
		try {
			ReportPrintUtil printUtil = new ReportPrintUtil( DSLookupUtil.getContext() );

			String printer = lookupDefaultPrinter();
			// The same job name is used for both print calls.
			String printJobName = isolate.getLabId(); 

			// print lab report
			RendererParams labReport = createLabReport(isolate, origin, batchName, assays);
			printUtil.print(labReport, "LabReportRenderer", printJobName, false, printer);

			// print AES detail report
			RendererParams aesReport = createAESDetailReport(isolate, origin, batchName, assays);
			printUtil.print(aesReport, "AESDetailReportRenderer", printJobName, false, printer);
		} catch (CreateBSException ce) {
			throw new PrintSystemException( ce.getMessage(), ce);
		} catch (ReportRendererException rre) {            
			throw new PrintSystemException( rre.getMessage(), rre);
		} catch (InvalidCardBarcodeException e) {
			throw new PrintSystemException("Invalid barcode", e);
		}
	}

	/**
	 * Protected so that a subclass can supply the printer another way.
	 */
	protected String lookupDefaultPrinter() {
		return BSLookupUtil.getGeneralConfigBS().getGeneralConfiguration().getDefaultPrinter();
	}

	/**
	 * Creates the lab report of the isolate, carrying the virtual card header info.
	 */
	private RendererParams createLabReport(Isolate isolate, String origin, String batchName, 
			List<Assay> assays) throws CreateBSException {
		// The header is built before any report, so an isolate without exactly one assay fails
		// with IllegalStateException before anything is created.
		String headerInfo = headerInfoBuilder.createHeaderInfo(isolate, origin, batchName, 
				assays);

		IsolateBS isolateBS = BSLookupUtil.getNewIsolateBS();
		RendererParams labReport = isolateBS.createLabReport(isolate);
		// Keeps the extraction result and renderer version from IsolateBS and swaps in the
		// virtual-card header XML.
		return new DefaultRendererParams(labReport.getExtractionResult(), labReport
				.getRendererVersion(), headerInfo);
	}

	/**
	 * Creates the AES detail report of the isolate, with origin, batch and cards added.
	 */
	private RendererParams createAESDetailReport(Isolate isolate, String origin, String batchName, 
			List<Assay> assays) throws CreateBSException, InvalidCardBarcodeException {
		IsolateBS isolateBS = BSLookupUtil.getNewIsolateBS();
		RendererParams aesReport = isolateBS.createAESDetailsReport( isolate );
		addHeaderInfo(isolate, origin, batchName, assays, aesReport);		
		// Carries only the extraction result, whose data object was already changed in place by
		// addHeaderInfo.
		return new DefaultRendererParams(aesReport.getExtractionResult());
	}
	private void addHeaderInfo(Isolate isolate, String origin, String batchName, 
			List<Assay> assays, RendererParams aesReport) throws InvalidCardBarcodeException {
		ExtractionResults results = aesReport.getExtractionResult();
		// The data object is expected to be an AESDetailReportInfoIF; any other type throws
		// ClassCastException here.
		AESDetailReportInfoIF reportInfo = (AESDetailReportInfoIF) results.getData();
		// fails if the isolate does not have exactly one virtual card
		new VirtualIsolateReportHelper().getCardType(isolate);
		reportInfo.setOrigin(origin);
		reportInfo.setBatchName(batchName);

		// There is one entry per given assay, in list order; an empty list gives an empty card
		// list.
		List<GeneralCardInfo> cards = new ArrayList<GeneralCardInfo>();
		for (Assay assay : assays) {
			GeneralCardInfo cardInfo = generalCardInfoPopulator.getGeneralCardInfo(assay);
			cards.add(cardInfo);
		}
		reportInfo.setAstCards(cards);
	}
}
