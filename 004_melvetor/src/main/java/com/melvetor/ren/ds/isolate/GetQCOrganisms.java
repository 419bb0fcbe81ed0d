/*
 * Finds the QC organisms allowed on a QC test card and returns them as QCOrganismInfo values. Each
 * public method first finds an Assay: through the isolate, through an assay id handle, or through
 * each QCIsolateInfo's assay id. It then passes that Assay to getQCOrganismsForCard, which uses
 * the assay barcode to fetch both the KB organisms and the ID QC results. Each public method
 * converts failures the same way: handle failures and runtime errors become
 * RenDSInternalException, with runtime errors also logged as fatal, while card-type and barcode
 * errors become ReadDSException. The constructor does not set isolateBS, so setIsolateBS must be
 * called before getQCOrganismsForIsolate.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.QCIsolateVOPopulator;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.id.RenIDQCResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetQCOrganisms {

    private static final CommonLogger logger = new CommonLogger(GetQCOrganisms.class.getName());

    /** Injected BS */
    private ValueObjectBS valueObjectBS;

    /** Injected BS */
    private QualityControlBS qcBS;

    /** Injected BS */
    private IsolateBS isolateBS;

    /** Injected BS */
    private AssayBS assayBS;

    // ---Constructor----------------------------------------------------------

    /**
     * @param valueObjectBSIn
     * @param qualityControlBSIn
     * @param assayBSIn
     */
    public GetQCOrganisms(final ValueObjectBS valueObjectBSIn, final QualityControlBS qualityControlBSIn,
            AssayBS assayBSIn) {
        super();

        this.valueObjectBS = valueObjectBSIn;
        this.qcBS = qualityControlBSIn;
        this.assayBS = assayBSIn;
    }

    // ---------------------------------------------- getQCOrganismsForIsolate

    /**
     * Use the BarCode of the given QC Isolate to find the list of organismIds
     * allowed on that isolate.
     *
     * Return an array of QCOrganismInfo instances representing each allowed
     * organism.
     */
    public QCOrganismInfo[] getQCOrganismsForIsolate(final BOHandle qcIsolateHandle) 
    throws ReadDSException, RenDSInternalException {

	QCOrganismInfo[] retVal = null;
	try {
	    // The isolate id comes out of the handle. If the isolate is null, the getAssay call throws
	    // a RuntimeException, which is wrapped below.
	    Isolate isolate = isolateBS.getIsolate(IDHandle.getId(qcIsolateHandle));
	    Assay assay = isolate.getAssay();
	    retVal = this.getQCOrganismsForCard(assay);
	} catch (HandleUnavailableException hex) {
	    throw new RenDSInternalException(hex);
	} catch (UnknownCardTypeBSException ex) {
	    throw new ReadDSException(ex);
	} catch (InvalidCardBarcodeException ex) {
	    throw new ReadDSException(ex);
        } catch (RuntimeException ruex) {
            logger.fatal("getQCOrganismsForCard", "Error retrieving QC Organisms for card", ruex);
            throw new RenDSInternalException(ruex);
	}
	return retVal;
    }

    private QCOrganismInfo[] getQCOrganismsForCard(Assay assay) throws InvalidCardBarcodeException, UnknownCardTypeBSException,
    HandleUnavailableException {

	String strBarCode = assay.getBarCode();

	// Both queries use the same barcode, so each organism can be paired with its result. The
	// output array has one slot per organism, in the organisms' order.
	KBOrganism[] organisms = qcBS.getTaxonsForBarcode(strBarCode);
	List<RenIDQCResult> results = qcBS.getIDQCResultsForIDBarCode(strBarCode);
	QCOrganismInfo[] retVal = new QCOrganismInfo[organisms.length];

	for (int i=0; i < organisms.length; i++) {
	    KBOrganism kbOrganism = organisms[i];
	    KBHandle organismHandle = new KBHandle(kbOrganism.getId());
	    // A null results list means no organism gets QC flags. For example, with organisms [A, B]
	    // and results holding only B's entry, retVal[0] uses the short constructor and retVal[1]
	    // carries B's streamline and claimed flags.
	    RenIDQCResult idQcResultForOrganism = (results == null) ? null
		    : getIdQcResultForOrganism(organismHandle, results);

	    // Without a matching result, the info is built without the streamline and claimed flags.
	    // The else branch passes those flags on.
	    if (idQcResultForOrganism == null) {
		retVal[i] = new QCOrganismInfo(organismHandle,
			kbOrganism.getName(),
			kbOrganism.getShortName(),
			Long.toString(kbOrganism.getId()),
			kbOrganism.getAesCode(),
			QCIsolateVOPopulator.parseQCRefID(kbOrganism.getQCOrgCode()));
	    } else {
		retVal[i] = new QCOrganismInfo(organismHandle,
			kbOrganism.getName(),
			kbOrganism.getShortName(),
			Long.toString(kbOrganism.getId()),         
			kbOrganism.getAesCode(),
			QCIsolateVOPopulator.parseQCRefID(kbOrganism.getQCOrgCode()),
			idQcResultForOrganism.isStreamlineBug(),
			idQcResultForOrganism.isClaimed());
	    }
	}

	return retVal;
    }

    private RenIDQCResult getIdQcResultForOrganism(BOHandle organismHandle, List<RenIDQCResult> results) throws HandleUnavailableException {
	// Scans the results in a straight line and returns the first result whose QC taxon id makes a
	// KBHandle equal to the organism handle. Later duplicates for the same taxon are ignored.
	for (RenIDQCResult renIDQCResult : results) {
	    KBHandle qcResultOrganismHandle = new KBHandle(renIDQCResult.getQcTaxon().getId());
	    if (qcResultOrganismHandle.equals(organismHandle)) {
		return renIDQCResult;
	    }
	}
	return null;
    }

    // getQCOrganismsForCardHandle

    /**
     * @see com.melvetor.ren.ds.isolate.IsolateDS#getQCOrganismsForCardHandle(com.melvetor.common.value.BOHandle)
     */
    public QCOrganismInfo[] getQCOrganismsForCardHandle(BOHandle qcTestHandle) throws RenDSInternalException,
    ReadDSException {

	QCOrganismInfo[] retVal = null;

	try {

	    // A missing assay raises IllegalArgumentException. The RuntimeException catch turns it
	    // into RenDSInternalException, not ReadDSException.
	    Assay assay = assayBS.getAssayById(IDHandle.getId(qcTestHandle));
	    if (assay == null) {
		throw new IllegalArgumentException("can not find assay " + qcTestHandle); 
	    }
	    retVal = this.getQCOrganismsForCard(assay);        

	} catch (HandleUnavailableException hex) {
	    throw new RenDSInternalException(hex);
	} catch (UnknownCardTypeBSException ex) {
	    throw new ReadDSException(ex);
	} catch (InvalidCardBarcodeException ex) {
	    throw new ReadDSException(ex);
        } catch (RuntimeException ruex) {
            logger.fatal("getQCOrganismsForCard", "Error retrieving QC Organisms for card", ruex);
            throw new RenDSInternalException(ruex);
        }

	return retVal;

    }

    /**
     * @param info QCIsolateInfo
     * @see com.melvetor.ren.ds.isolate.IsolateDS#getQCOrganismsForCardHandle(com.melvetor.ren.common.value.isolate.QCIsolateInfo[])
     */
    public Map<BOHandle, QCOrganismInfo[]> getQCOrganismsForCardHandle(final QCIsolateInfo[] info) throws RenDSInternalException,
    ReadDSException {

	// Keyed by QC isolate handle. An empty input array gives an empty map.
	Map<BOHandle, QCOrganismInfo[]> cachedQCOrganisms = new HashMap<BOHandle, QCOrganismInfo[]>();

	try {
	    for (QCIsolateInfo isolateInfo : info) {
		BOHandle qcIsolateHandle = isolateInfo.getQcIsolateHandle();

		// Each entry runs its own assay lookup and its own two barcode queries. Nothing is reused
		// between entries that share a card.
		Assay assay = assayBS.getAssayById(isolateInfo.getAssayId());
		if (assay == null) {
		    throw new IllegalArgumentException("can not find assay " + isolateInfo.getAssayId()); 
		}
		QCOrganismInfo[] qcOrgs = this.getQCOrganismsForCard(assay);    

		// If the same isolate handle appears twice, the later entry's organisms replace the
		// earlier ones.
		cachedQCOrganisms.put(qcIsolateHandle, qcOrgs);
	    }
	} catch (HandleUnavailableException hex) {
	    throw new RenDSInternalException(hex);
	} catch (UnknownCardTypeBSException ex) {
	    throw new ReadDSException(ex);
	} catch (InvalidCardBarcodeException ex) {
	    throw new ReadDSException(ex);
        } catch (RuntimeException ruex) {
            logger.fatal("getQCOrganismsForCard", "Error retrieving QC Organisms for card", ruex);
            throw new RenDSInternalException(ruex);
        }

	// Returned only after every entry succeeds. A failure on any entry throws away the organisms
	// already collected.
	return cachedQCOrganisms;

    }

    /**
     * @return the isolateBS
     */
    public IsolateBS getIsolateBS() {
	return isolateBS;
    }

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS) {
	this.isolateBS = isolateBS;
    }

    /**
     * @return the assayBS
     */
    public AssayBS getAssayBS() {
	return assayBS;
    }

    /**
     * @param assayBS the assayBS to set
     */
    public void setAssayBS(AssayBS assayBS) {
	this.assayBS = assayBS;
    }

}
