/*
 * Decides whether an isolate needs critical review by checking its AST assays, then its ID assay,
 * then its AES information, returning true at the first qualifying condition and false when none
 * applies. AST assays qualify when terminated, when the drug screener flags a result as a positive
 * critical-review screen, or when a result's drug status is terminated. The ID assay qualifies
 * when its organism is unidentified, it is terminated, or an organism message maps to a critical
 * note value. Two AES checks apply only when their general configuration flags are on, so both
 * injected services must be set before use.
 */
package com.melvetor.ren.bs.assay.statemgmt;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bs.assay.DrugScreener;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.id.IDNotesEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;

import java.util.List;

public class CriticalReviewDeterminer {

	private static final CommonLogger logger =
			new CommonLogger( CriticalReviewDeterminer.class );

	private GeneralConfigBS generalConfigBS;
	private IDAssayBS idAssayBS;
    
	public boolean checkForSpecialReviewQualifiers( Isolate renIsolate ) {

		List<ASTAssay> astAssays = renIsolate.getASTAssayList();
		DrugScreener drugScreener = DrugScreener.getInstance();

		// A terminated AST assay qualifies before any of its results are examined; otherwise each
		// result is screened in turn.
		for(ASTAssay assay: astAssays){
			if(assay.getTestStatus().equals(TestStatusEnum.TERMINATED) ){
				return true;
			}
			for(ASTAnalysisResult result:assay.getResult().getAnalysisResults()){
				if (drugScreener.isPositiveCriticalReviewDrugScreen( result ) ) {
					return true;
				}
				if (result.getDrugStatus() == DrugStatusEnum.TERMINATED) {
					logger.fine("Terminated SusResult");
					return true;
				}				
			}

		}
		// The ID assay is optional; without one, evaluation goes straight to the AES information.
		IDAssay idAssay = renIsolate.getIdAssay();
		if (idAssay != null) { 
		  
      // Organism status comes from the ID assay service rather than from the assay object itself.
      if (idAssayBS.getIDCardOrganismStatus(idAssay).equals(OrganismStatusEnum.UNIDENTIFIED)  ) {
        logger.fine("Unidentified org");
        return true;
      }
		  
			if(idAssay.getTestStatus().equals(TestStatusEnum.TERMINATED) ){
				logger.fine("Terminated ID assay");
				return true;
			}
			
			if(idAssay.getTestStatus().equals(TestStatusEnum.TERMINATED) ){
				logger.fine("Terminated ID assay #2");
				return true;
			}
      
			// With no ID result, organism messages are skipped and the ID assay cannot qualify by
			// notes.
			if (idAssay.getResult() != null) {
			for (IDAnalysisResult result: idAssay.getResult().getAnalysisResults()) {
				for (String anOrgMessage: result.getOrgMessages()) {
					if (isCriticalNotesMessage( anOrgMessage) ) {
						logger.fine("Pathogenic");
						return Boolean.TRUE;

					}
				}
			}
			}
		}
		// AES information is optional; when it is null the method returns false after the assay
		// checks.
		RenAESIsolateInformation aesIsolateInfo = renIsolate.getAesIsolateInfo();
		if (aesIsolateInfo != null) {
			RenAesConfidence aesConfidence = aesIsolateInfo.getAesConfidence();
			// Confidence is null-checked here. The later UNEXPERTIZED and NO_BREAKPOINTS tests
			// call equals on the constant, so a null confidence simply fails them.
			if (aesConfidence != null && aesConfidence.equals( RenAesConfidence.INCONSISTENT ) ) {
				logger.debug("checkForSpecialReviewQualifiers", "Inconsistent AES");
				return true;
			}

			// Any reviewed phenotype, even one, qualifies. The list itself must be non-null
			// because size is called on it.
			if (aesIsolateInfo.getReviewedPhenotypes().size() !=0) {
				logger.debug("checkForSpecialReviewQualifiers", "Phenotypes need review");
				return true;
			}
			// Therapeutic corrections count only while the configuration enables their review;
			// test corrections below count regardless of configuration.
			if ( generalConfigBS.getEnableReviewTherapeuticInterpretations() ) {
				if (aesIsolateInfo.getHasTherapeuticCorrections() ) {
					logger.debug("checkForSpecialReviewQualifiers", "Therapeutic Interp");
					return true;
				}
			}

			if ( aesIsolateInfo.getHasTestCorrections()) {
				logger.debug("checkForSpecialReviewQualifiers", "test corrections");
				return true;
			}

			if ( generalConfigBS.getEnableReviewMICDiscrepancies() ) {
				if (aesIsolateInfo.getHasMICCorrections()) {
					logger.debug("checkForSpecialReviewQualifiers", "Mic Corrections");
					return true;
				}
			}

			if (aesIsolateInfo.getHasUnusualMIC()) {
				logger.debug("checkForSpecialReviewQualifiers", "Unusual MIC");
				return true;
			}
			// An unexpertized result qualifies only while biologic validation is still enabled for
			// the isolate.
			if (RenAesConfidence.UNEXPERTIZED.equals(aesConfidence) && !aesIsolateInfo.isBiologicValidationDisabled()) {
				logger.debug("checkForSpecialReviewQualifiers", "Unexperitzed with bio validation");
				return true;
			}
			if (RenAesConfidence.NO_BREAKPOINTS.equals(aesConfidence)) {
				logger.debug("checkForSpecialReviewQualifiers", "No analysis available due to no breakpoints");
				return true;
			}

		}
		return false;
	}	

	/**
	 * Maps the message text to a notes value and returns true for the seven listed values. The
	 * mapped value must be non-null because equals is called on it.
	 */
	boolean isCriticalNotesMessage( String orgMessage ) {
		IDNotesEnum orgMsgEnum = IDNotesEnum.getByIDNotesMessage( orgMessage );
		return ( orgMsgEnum.equals( IDNotesEnum.ID_CONFIRM_BY_SEROLOGY ) || 
			orgMsgEnum.equals( IDNotesEnum.ID_HIGHLY_PATHOGENIC_ORG ) || orgMsgEnum.equals( IDNotesEnum.ID_HIGHLY_PATHOGENIC_ORG_GP ) ||
			orgMsgEnum.equals( IDNotesEnum.ID_CRITICAL_PATHOGEN ) || orgMsgEnum.equals( IDNotesEnum.ID_HIGHLY_PATHOGENIC_ORG_GP_NEW ) ||
			orgMsgEnum.equals( IDNotesEnum.ID_NEISSERIA_GONORRHOEAE ) || orgMsgEnum.equals( IDNotesEnum.ID_LISTERIA_MONOCYTOGENES )
			);
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setIdAssayBS( IDAssayBS idAssayBS ) { 
	  this.idAssayBS = idAssayBS;
	}
}
