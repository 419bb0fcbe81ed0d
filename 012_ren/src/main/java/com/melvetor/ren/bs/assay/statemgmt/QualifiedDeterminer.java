/*
 * Decides whether an isolate is qualified by running two groups of checks in order, with the first
 * true check ending evaluation. System qualifiers cover a missing patient when demographics are
 * enabled, an ID result whose test status reports missing offline test results, or a duplicate
 * isolate. Non-patient qualifiers cover a missing organism or AES information reporting missing
 * offline tests. The general configuration service must be injected before the missing-patient
 * check runs.
 */
package com.melvetor.ren.bs.assay.statemgmt;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;

import java.util.List;

public class QualifiedDeterminer {

	private static final CommonLogger logger =
			new CommonLogger( QualifiedDeterminer.class );

	private GeneralConfigBS generalConfigBS;

	public boolean isIsolateQualified(Isolate renIsolate) {

        if ( checkForSystemQualifiers( renIsolate ) ) {
            return true;
        }

        if ( checkForNonPatientSystemQualifiers( renIsolate ) ) {
            return true;
        }

		return false;
	}

    public boolean checkForSystemQualifiers( Isolate isolate ) {

        if ( isQualifiedForMissingPatient(isolate) ) {
            return true;
        }

        if ( isQualifiedForMissingOfflineTestResults( isolate ) ) {
            return true;
        }

        // A duplicate qualifies even when patient data and ID results are complete.
        if ( isolate.isDuplicate() ) {
            return true;
        }

        return false;
    }

    public boolean checkForNonPatientSystemQualifiers( Isolate renIsolate ) {

			if ( isQualifiedMissingOrganism( renIsolate) ) {
                return true;
            }

            // Is it missing offline tests?
            RenAESIsolateInformation aesIsolateInfo = renIsolate.getAesIsolateInfo();
            // Without AES information, only the missing-organism check can qualify the isolate
            // here.
            if ( aesIsolateInfo != null) {
                if ( aesIsolateInfo.isMissingOfflineTests() ) {
                    return true;
                }
            }
		return false;
	}

    public boolean isQualifiedMissingOrganism( Isolate renIsolate ) {
        boolean missingOrganism = false;
        IDAssay idAssay = renIsolate.getIdAssay();

        // The branch depends on organism origin. For example, an ID-sourced isolate with an ID
        // assay qualifies only through a low-discrimination or SLSH taxon. An isolate with origin
        // ID but no ID assay falls to the organism status test instead.
        if(idAssay != null && renIsolate.getOrgOrigin()==OrganismSourceEnum.ID ) {
            if ( isSlashlineOrLowDiscrim( renIsolate) ) {
                missingOrganism = true;
            }
        } else {
            // Organism status must be non-null; NEEDS_ORGANISM or NOT_FINAL counts as missing, and
            // any other status does not.
            OrganismStatusEnum orgStatus = renIsolate.getOrganismStatus();
            if (orgStatus.equals (OrganismStatusEnum.NEEDS_ORGANISM ) || orgStatus.equals (OrganismStatusEnum.NOT_FINAL ) ) {
                missingOrganism = true;
            }
        }
        return missingOrganism;
    }

	private boolean isQualifiedForMissingPatient( Isolate isolate ) {
		// QC isolates never qualify for a missing patient, whatever the demographics setting.
		if ( isolate != null && isolate.isQCIsolate() ) {  // Skip QCs
			return false;
		}
		boolean retval = false;
		// With demographics disabled, no isolate qualifies for a missing patient.
		if ( generalConfigBS.getEnableDemographics() ) {

			Specimen specimen = isolate.getSpecimen();
			// A missing specimen counts as a missing patient, since no patient can be reached
			// through it.
			if (specimen == null) {
                logger.debug( "isQualifiedForMissingPatient", "Missing patient:True. Demographics enabled !, missing patient, missing specimen, isolate : " + isolate.getAccessionNumber());
				return true;
			}
			Patient patient = specimen.getPatient();
			if (patient == null ) {
                logger.debug( "isQualifiedForMissingPatient", "Missing patient:True. Demographics enabled !, missing patient, has specimen: " + specimen.getLabId() + ":" + specimen.getId() +", isolate : " + isolate.getAccessionNumber());
				return true;
			}

		}
        // Reached when demographics are disabled or when both specimen and patient are present, so
        // the result stays false.
        logger.debug( "isQualifiedForMissingPatient", "Missing patient:false");
		return retval;
	}
	
	private boolean isQualifiedForMissingOfflineTestResults( Isolate isolate ) {
		IDAssay idAssay = isolate.getIdAssay();
		boolean retval = false;
		if ( idAssay != null ) {
		    IDAssayResult idAssayResult = idAssay.getResult();
		    if ( idAssayResult != null ) {
		        // The constant is compared against the result's test status, so a null status
		        // yields false rather than an exception.
		        retval = IDTestAnalysisMessageEnum.ID_TEST_MISSING_OFFLINE_TEST_RESULTS.equals( idAssayResult.getTestStatus() );
		    }
		}
		return retval;
	}

	/**
	 * Slashline and lowDiscrim qualify a case.
	 * 
	 * @param isolate the isolate with the ID assay 
	 * @return true if any result taxon is low discrim or has the SLSH organism code
	 */
	protected boolean isSlashlineOrLowDiscrim(Isolate isolate) {
	  boolean retval = false;
	  IDAssay idAssay = isolate.getIdAssay();
	  if (idAssay != null && idAssay.getResult()!= null ) {
	    List<IDAnalysisResult> idResults = idAssay.getResult().getAnalysisResults();
	    for( IDAnalysisResult result: idResults) {
	      // Stops at the first matching result. Each result taxon must be non-null, while a null
	      // organism code just fails the constant-first SLSH comparison.
	      if ( result.getResultTaxon().isLowDiscrim() || "SLSH".equals(result.getResultTaxon().getOrganismCode())) {
	        retval = true;
	        break;
	      }
	    }
	  }
	  return retval;
	}
	
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
}
