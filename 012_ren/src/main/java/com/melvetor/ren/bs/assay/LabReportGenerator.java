/*
 * Produces an isolate's lab report and, when auto-print is configured, sends one merged PDF to a
 * PDF folder and/or a paper printer. Both public entry points go through printLabReport, which
 * loads the general configuration once, optionally stores a 21 CFR Part 11 report version, and
 * then builds a temporary merged PDF from the selected report types. A PrintThread copies that
 * file and prints it. A daemon Timer running PrintStopper interrupts the thread after 20 seconds,
 * and the caller waits the same time with join before storing any printout time on the isolate.
 * Failures are logged and raised as system alarms instead of being thrown to callers.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.renderer.PDFUtils;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.common.reporting.util.ReportPrintUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.PrintUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.file.WindowsFileHelper;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

public class LabReportGenerator {

	protected static final CommonLogger logger = new CommonLogger(LabReportGenerator.class);
	/**
	 * 20,000 ms. It is used both as the join timeout in internalPrintLabReport and as the
	 * PrintStopper delay, so the caller and the watchdog give up at about the same moment.
	 */
	private static final long TIME_TO_WAIT_FOR_FINISH_PRINTING = 1000 * 20; 

	private GeneralConfigBS generalConfigBS;
	private AlarmBS alarmBS;
	private LabReportUtilities labReportUtilities;
	/**
	 * Built lazily from the application context by getReportPrintUtil, since no setter assigns it.
	 */
	private ReportPrintUtil printUtil;
	private WindowsFileHelper fileHelper;
	private IsolateBS isolateBS;

	/**
	 * Passing true lets the shared method store a new report version when 21 CFR Part 11 is
	 * enabled; printLabReport(Isolate) passes false and only prints.
	 */
	public void generateLabReport(Isolate isolateBO) {
		printLabReport(isolateBO, true);
	}
	
	public void  printLabReport(Isolate isolateBO) {
		printLabReport(isolateBO, false);
	}

    /**
     * Catches every exception from configuration loading, versioning, merging and thread setup,
     * logs it and raises an INTERNAL_ERROR alarm, so neither public entry point throws.
     */
    private void printLabReport(Isolate isolateBO, boolean check21Cfr11) {
        try {
            GeneralConfiguration generalConfiguration = this.generalConfigBS.getGeneralConfiguration();
            internalPrintLabReport(isolateBO, check21Cfr11, generalConfiguration);
        } catch (Exception ex) {
            logger.fatal("printLabReport", "Lab report print error for isolate " + isolateBO, ex);
            this.alarmBS.addAlarmBySystemMessage(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
        }
    }

    private void internalPrintLabReport(Isolate isolate, boolean check21Cfr11, GeneralConfiguration generalConfiguration)
            throws CreateBSException, PrintSystemException, ReportRendererException, IOException {
    	
        logger.debug("printLabReport", "Is autoprint for isolate " + isolate + "? " + generalConfiguration.isAutoPrintLabReport());
        // The version is stored before the auto-print check, so it exists even when nothing is
        // printed.
        if (check21Cfr11 && this.generalConfigBS.getEnable21CFR()) {
        	this.labReportUtilities.createLabReportVersion(isolate);
        }
        
        // With auto-print off the method ends here, and no temporary files are created.
        if (generalConfiguration.isAutoPrintLabReport()) {
        	File mergedTempFile = createMergedReportPDF(isolate, generalConfiguration);
        	logger.debug("updateState", "Doing autoprint for isolate " + isolate.getAccessionNumber());        
        	// From here the merged file belongs to the thread, whose run deletes it in its finally
        	// block, so the caller must not use the file afterwards.
        	PrintThread printThread = new PrintThread(isolate, mergedTempFile, generalConfiguration, logger);
        	printThread.start(); 
        	try {
				// Waits at most 20 s. If printing is still running then, the dates read below can
				// still be null and nothing is recorded; the volatile fields make any values the
				// thread did set visible here.
				printThread.join(TIME_TO_WAIT_FOR_FINISH_PRINTING);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "Thread interrupted", e);
				// Restores the interrupt flag so code further up can see it, while the dates
				// gathered so far are still recorded.
				Thread.currentThread().interrupt();
			}
            Date lastPdfPrintoutDate = printThread.lastPdfPrintoutDate;
            try { 
            	if(lastPdfPrintoutDate != null) {
            		this.isolateBS.setLastLabReportPrintTime(isolate, lastPdfPrintoutDate);
            	}
            } catch (RenDSInternalException e) {
                logger.fatal("printLabReport", "Lab report print to PDF error for isolate " + isolate, e);
                this.alarmBS.addAlarmBySystemMessage(new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PDF_FAILURE, new Serializable[] { isolate.getAccessionNumber() } ));            
            }
            
            // Both outputs use the same setter, so when both dates are set the paper time is the
            // one passed last.
            Date lastPaperPrintoutDate = printThread.lastPaperPrintoutDate;
            try {
            	if(lastPaperPrintoutDate != null) {
            		this.isolateBS.setLastLabReportPrintTime(isolate, lastPaperPrintoutDate);
            	}
            } catch (RenDSInternalException e) {
                logger.fatal("printLabReport", "Lab report print to paper for isolate " + isolate, e);                
                this.alarmBS.addAlarmBySystemMessage(new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PAPER_FAILURE, new Serializable[] { isolate.getAccessionNumber() } ));
            }                        
        }       
    }

	/**
	 * Renders each enabled report type to its own temporary PDF, always in the order lab, chart,
	 * AES detail, then merges them into a new temporary file that is returned to the caller. The
	 * individual parts are deleted in finally whether or not the merge succeeds.
	 */
	protected File createMergedReportPDF(Isolate isolate, GeneralConfiguration generalConfiguration) throws CreateBSException,
			ReportRendererException, PrintSystemException, IOException {
		List<File> reportsToInclude = new ArrayList<>();		
		File mergedTempFile = createTempPDFFile();
		try {
			if(generalConfiguration.isAutoPrintIncludeLabReport()) {
				File labReportPDFFile = createTempReportPDF(isolate, getReportPrintUtil(), "RMILabReport");
				reportsToInclude.add(labReportPDFFile);
			}
			if(generalConfiguration.isAutoPrintIncludeChartReport()) {
				File chartReportPDFFile = createTempReportPDF(isolate, getReportPrintUtil(), "RMIChartReport");
				reportsToInclude.add(chartReportPDFFile);
			}
			// The AES detail report is skipped when the isolate has no AES info, even if it is
			// enabled in the configuration.
			if(generalConfiguration.isAutoPrintIncludeAESDetailReport() && null != isolate.getAesIsolateInfo()) {
				File aesDetailReportPDFfile = createTempReportPDF(isolate, getReportPrintUtil(), "AESDetailReport");
				reportsToInclude.add(aesDetailReportPDFfile);
			}
			PDFUtils.mergePDF(reportsToInclude, mergedTempFile.getAbsolutePath());
		} finally {
		    for(File file : reportsToInclude) {
		        FileUtility.delete(file);
		    }
		}
		return mergedTempFile;
	}

	/**
	 * Returns the time of the copy, or null when PDF output is not configured or the copy fails. A
	 * failure raises an alarm instead of propagating, so PrintThread still goes on to paper
	 * output.
	 */
	protected Date printToPDF(Isolate isolate,
			GeneralConfiguration generalConfiguration, File mergedTempFile) {
		if (generalConfiguration.getLabReportPrint().isPDF()) {
            try {
                // The name is built from the LAB report type and the accession number. The folder
                // comes from the configured location, resolved through fileHelper.
                String labReportFileName = this.getReportPrintUtil().makePDFFileName(ReportEnum.LAB, isolate.getAccessionNumber());  
                File targetFile = new File(fileHelper.getResolvedFile(generalConfiguration.getDefaultPdfLabReportLocation()), labReportFileName);
                // The true argument keeps the temporary file's last-modified time on the copy.
                FileUtils.copyFile(mergedTempFile, targetFile, true);
                return new Date();
                
            } catch (Exception e) {
                logger.fatal("printLabReport", "Lab report print to PDF error for isolate " + isolate, e);
                this.alarmBS.addAlarmBySystemMessage(new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PDF_FAILURE, new Serializable[] { isolate.getAccessionNumber() } ));
            }		            
        }
		return null;
	}
	
    /**
     * Follows the same contract as printToPDF: it returns the print time, or null when paper
     * output is off or printing fails, and raises an alarm on failure.
     */
    protected Date printToPaper(Isolate isolate, GeneralConfiguration generalConfiguration, File mergedTempFile) {
        if (generalConfiguration.getLabReportPrint().isPaper()) {
            try {
                createPrintUtil(generalConfiguration).print(new File[] { mergedTempFile }, false);
                return new Date();
            } catch (Exception e) {
                logger.fatal("printLabReport", "Lab report print to paper for isolate " + isolate, e);
                this.alarmBS.addAlarmBySystemMessage(new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PAPER_FAILURE, new Serializable[] { isolate.getAccessionNumber() } ));
            }
        }
        return null;
    }

    /**
     * A new PrintUtil is created for each paper print, bound to the configured default printer.
     */
    protected PrintUtil createPrintUtil(GeneralConfiguration generalConfiguration) {
        return new PrintUtil(generalConfiguration.getDefaultPrinter());        
    }

	/**
	 * Renders one report into a new temporary PDF. The name "RMILabReport" is replaced by the
	 * isolate's own lab-report session, which may be a QC one, and is rendered through
	 * createLabReport with version data. Other names go through createAutoPrintReport, and the PDF
	 * is taken out of the ReportOutput. When rendering yields no PDF, the returned file is the
	 * empty temp file.
	 */
	protected File createTempReportPDF(Isolate isolate, ReportPrintUtil reportPrintUtil, String reportSessionName) throws CreateBSException,
			ReportRendererException, PrintSystemException, IOException {
	    File pdfFile = createTempPDFFile();
	    try {
    		Pdf pdf;
    		if("RMILabReport".equalsIgnoreCase(reportSessionName)) { 
    			reportSessionName = LabReportUtilities.getLabReportSessionName(isolate);
    			RendererParams reportParams = this.labReportUtilities.createLabReport(isolate, true);
    	        String rendererName = this.labReportUtilities.getReportSession(reportSessionName).getRendererName();

    	        pdf = reportPrintUtil.createReport(reportParams, rendererName, Pdf.class);
    		} else {
        		RendererParams reportParams = this.labReportUtilities.createAutoPrintReport(isolate, reportSessionName);
    			String rendererName = this.labReportUtilities.getReportSession(reportSessionName).getRendererName();
    	        
    			ReportOutput reportOutput = reportPrintUtil.createReport(reportParams, rendererName, ReportOutput.class);
    	        pdf = reportOutput.getPdf();
    		}
            if (pdf != null) {
                pdf.save(pdfFile);
            }
            return pdfFile;
            
        } catch (Throwable t) {
            if (pdfFile != null) {
                FileUtility.delete(pdfFile);
            }
            throw t;
        }
	}

    private File createTempPDFFile() throws IOException {
        // The random UUID prefix keeps concurrent reports from colliding in the system temp
        // directory.
        return File.createTempFile(UUID.randomUUID().toString(), ".pdf");
    }
	
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}


	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setLabReportUtilities(LabReportUtilities labReportUtilities) {
		this.labReportUtilities = labReportUtilities;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}
	
	/**
	 * Created on the first call; later calls reuse the same instance.
	 */
	public ReportPrintUtil getReportPrintUtil() {
		if(this.printUtil == null) {
			this.printUtil = new ReportPrintUtil(BSLookupUtil.getApplicationContext());
		}
		return this.printUtil;
	}
	
	public void setFileHelper(WindowsFileHelper fileHelper) {
	    this.fileHelper = fileHelper;
	}
	
	/**
	 * Watchdog scheduled by PrintThread. If that thread is still alive when the timer fires, it
	 * interrupts the thread and raises a paper-print failure alarm with the accession number. As
	 * an inner class it reaches the generator's alarmBS.
	 */
	public class PrintStopper extends TimerTask {
		
		private Thread toStop;
		private CommonLogger logger;
		private String accessionNum; 

		public PrintStopper(Thread toStop, String accessionNum, CommonLogger logger) {
			this.toStop = toStop;
			this.accessionNum = accessionNum;
			this.logger = logger; 
		}

		public void run() {
			if (toStop != null && toStop.isAlive()) {
							                
				logger.info("Stopping printing thread " + toStop.getName() + " for isolate " + accessionNum);
                toStop.interrupt();
                LabReportGenerator.this.alarmBS.addAlarmBySystemMessage(new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PAPER_FAILURE, new Serializable[] { accessionNum } ));
			} 
			// Cancelling makes sure the task never runs again after its single firing.
			cancel();
		}

	}
	
	/**
	 * Runs PDF output and then paper output off the caller's thread, so the caller waits at most
	 * the join timeout. Results are published through the volatile date fields that
	 * internalPrintLabReport reads after join.
	 */
	public class PrintThread extends Thread {

		private CommonLogger logger;
		private Isolate isolate;
		private File mergedTempFile;
		private GeneralConfiguration generalConfiguration;
		private java.util.Timer timer;
		private PrintStopper stopper;		
		
		public volatile Date lastPdfPrintoutDate = null;
		public volatile Date lastPaperPrintoutDate = null;

		public PrintThread(Isolate isolate, File file, GeneralConfiguration generalConfiguration, CommonLogger logger) {
			super();
			// A daemon Timer, so its thread does not keep the JVM alive.
			timer = new java.util.Timer(true);
			this.isolate = isolate;
			mergedTempFile = file;
			this.generalConfiguration = generalConfiguration;
	        this.logger = logger;
			stopper = new PrintStopper(this, isolate.getAccessionNumber(), logger);
		}

		public void run() {
            try {
            	// The watchdog is armed before any output, so it also covers the PDF copy.
            	timer.schedule(stopper, TIME_TO_WAIT_FOR_FINISH_PRINTING);
            	
                logger.info("printLabReport", "Starting printing in the thread " + this.getName() + " to file and paper " + mergedTempFile.getPath());
                lastPdfPrintoutDate = printToPDF(isolate, generalConfiguration, mergedTempFile);
                lastPaperPrintoutDate = printToPaper(isolate, generalConfiguration, mergedTempFile);
                
                // Cancelling on a normal finish keeps PrintStopper from interrupting the thread or
                // raising an alarm.
                timer.cancel();
                logger.info("printLabReport", "finished printing in the printThread");
            } catch (Exception ex) {
                logger.fatal("printLabReport", "Failed in the printThread ", ex);            	
            }
            finally
            {
               try
               {
                  // The merged file is deleted whether printing succeeded or not; a failed delete
                  // is only logged.
                  FileUtility.delete(mergedTempFile);
               }
               catch (Exception e) {
                  logger.info("printLabReport", "Failed in the printThread to delete " + mergedTempFile.getPath());
               }
            }
		}
	}

}
