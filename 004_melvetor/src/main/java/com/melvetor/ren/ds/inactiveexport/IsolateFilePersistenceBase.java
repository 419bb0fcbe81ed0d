package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.file.csv.CSVWriter;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.util.ProgressMonitor;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.messaging.ProgressMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Persistence base for persistence interface. This will persist the data to some external resource.
 *
 */
public abstract class IsolateFilePersistenceBase {
	protected static final CommonLogger logger = new CommonLogger(IsolateFilePersistenceCSV.class);

	/** The CSV writer. */
	protected CSVWriter writer;

	private ProgressMonitor progressMonitor;

	protected final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;


	/**
	 * A single message instance is reused. Each report overwrites its counts before handing it to
	 * the monitor.
	 */
	private ProgressMessage progessMessage = new ProgressMessage();
	private static final int PROGRESS_INCREMENT = 20; // report progress every interval number of isolates processed

	/** Date format */
	protected SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Constructor.
	 *
	 */
	public IsolateFilePersistenceBase(final ProgressMonitor monitor, final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		// The writer is not set here. A subclass must assign it before writeExportOptions runs.
		progressMonitor = monitor;
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}


	/**
	 * Report the progress of the data export through notification.
	 * @param current the current number of isolates processed
	 * @param max the total number of isolates that need to be processed
	 */
	protected void reportProgress(final int current, final int max) {
        // Reports on every 20th isolate and always on the last one, so the final count arrives
        // even when max is not a multiple of 20. For example, max 45 reports at 20, 40 and 45. A
        // current of 0 also reports.
        if( ((current % PROGRESS_INCREMENT) == 0) || (current == max) )
		{
        	progessMessage.setProgress(current, max);
			progressMonitor.updateProgress(progessMessage);
		}
	}

	/**
	 * Write the isolate export options, if requested
	 * @param options the options for the isolate export
	 * @throws IOException
	 */
	protected void writeExportOptions(final InactiveExportOptionsVO options) throws IOException {

		// output settings only if required
		if( !options.isIncludeExportOptions() ) {
			return;
		}

		// Each option becomes one record holding a label and its value. Empty or null values are
		// written as Not Selected.
		final String NOT_SELECTED = "Not Selected";
		final String SELECTED = "Selected";

		// get and write out the data
		writer.write("Lot Number");
		final String lotNumber = options.getLotNumber();
		writer.write(StringUtil.isEmpty(lotNumber) ? NOT_SELECTED : lotNumber);
		writer.endRecord();

		writer.write("Start Date");
		writer.write(options.getStartDate() == null ? NOT_SELECTED : dateF.format(options.getStartDate()));
		writer.endRecord();

		writer.write("End Date");
		writer.write(options.getEndDate() == null ? NOT_SELECTED : dateF.format(options.getEndDate()));
		writer.endRecord();

		// QC exports list the card-type filters. Other exports list MIC, per-site interpretations,
		// phenotype and card detail instead.
		if (options.isExportQC()) {
			writer.write("Identification Card");
			writer.write(options.isExportOnlyID() ? SELECTED : NOT_SELECTED);
			writer.endRecord();

			writer.write("Susceptibility Card");
			writer.write(options.isExportOnlyAST() ? SELECTED : NOT_SELECTED);
			writer.endRecord();

		} else {

			writer.write("MIC");
			writer.write(options.isExportMIC() ? SELECTED : NOT_SELECTED);
			writer.endRecord();

			final List<InfectionSiteEnum> allSites = renAesInfectionSiteUtilities.getAllSites();

			// One record per infection site, in getAllSites order. A site is Selected when the
			// chosen instrument set contains it.
			for (final InfectionSiteEnum infSite : allSites) {
				writer.write(infSite.getName() + " Instrument Interpretation");
				writer.write(options.getSelectedInfectionSitesInstrumentInterps().contains(infSite) ? SELECTED : NOT_SELECTED );
				writer.endRecord();
			}

			// Expertized rows follow all instrument rows, giving two separate blocks of sites.
			for (final InfectionSiteEnum infSite : allSites) {
				writer.write(infSite.getName() + " Expertized Interpretation");
				writer.write(options.getSelectedInfectionSitesExpertizationInterps().contains(infSite) ? SELECTED : NOT_SELECTED );
				writer.endRecord();
			}


			writer.write("Phenotype");
			writer.write(options.isExportPhenotype() ? SELECTED : NOT_SELECTED);
			writer.endRecord();

			writer.write("Card Detail");
			writer.write(options.isExportCardDetail() ? SELECTED : NOT_SELECTED);
			writer.endRecord();
		}


		writer.write("Organisms");
		final OrganismInfo[] orgs = options.getOrganisms();

		// All organism short names go into a single record after the label. An empty array writes
		// Not Selected, and getOrganisms must not return null.
		if (orgs.length > 0) {
			for (int i = 0; i < orgs.length; i++) {
				writer.write(orgs[i].getOrgShortName());
			}
		} else {
			writer.write(NOT_SELECTED);
		}
		writer.endRecord();

	}

	/**
	 * Get the expiration date of a card (assay)
	 * @param assay the assay to search
	 * @return the expiration date
	 */
	protected Date getExpirationDateFromAssay(final Assay assay) {
		// Returns null when the bar code cannot be parsed. The error is logged as a warning and
		// does not stop the export.
		Date date = null;
		try {
			final CardBarCode barCode = new CardBarCode(assay.getBarCode());
			date = barCode.getExpirationDate();
		} catch (final InvalidCardBarcodeException e) {
			logger.log(Level.WARNING, e.getMessage(), e);

		}
		return date;
	}
}
