package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.aes.InfectionSiteDA;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared base for the AES drug processors; holds the data-access objects and the helper that turns
 * AES phenotypes into domain phenotypes.
 */
abstract class BaseDrugProcessor
{

	/**
	 * prefix for query logging
	 */
	protected static final String PREFIX = "POSTGRES_TRACER ";

	protected InfectionSiteDA infectionSiteDA = null;

	protected DrugDA drugDA = null;

	protected ASTConfigBS astConfigBS = null;

	protected PhenotypeCreationHelper phenotypeCreationHelper = null;

	BaseDrugProcessor(InfectionSiteDA _infectionSiteDA, DrugDA _drugDA, ASTConfigBS _astConfigBS)
	{
		this.infectionSiteDA = _infectionSiteDA;
		this.drugDA = _drugDA;
		this.astConfigBS = _astConfigBS;
		// Each processor builds its own helper here; DeducedDrugProcessor can replace it through
		// its setter.
		phenotypeCreationHelper = new PhenotypeCreationHelper();
	}

	/**
	 * 
	 * @param assay
	 * @param drug
	 * @return ASTAnalysisResult
	 */
	protected ASTAnalysisResult getSusResult(ASTAssay assay, RenDrug drug)
	{
		// The lookup uses both the mnemonic and the long name; callers treat a null return as "no
		// result for this drug".
		return assay.getResult().findAnalysisResult(drug.getMnemo(), drug.getLongName());
	}

	/**
	 * For Expert mode, we disclose all drugs except those which have been explicitly tested and reported.
	 * So for this case mark the MIC result as "disclosed", by recording it as 0.0.
	 * 
	 * @param assay the current assay
	 * @param drug the drug currently being dealt with.
	 * @throws CreateBSException
	 */
	protected void blankOutMICResult(ASTAssay assay, RenDrug drug) throws CreateBSException
	{
		ASTAnalysisResult aesDisclaimed = null;

		aesDisclaimed = getSusResult(assay, drug);
		// A missing result is an internal error, not something to create here, so the else branch
		// throws instead of adding one.
		if (aesDisclaimed != null)
		{
			// For Expert mode, we disclose all drugs except those which have been explicitly tested.
			// So for this case mark the MIC result as "disclosed", by recording it as 0.0.
			aesDisclaimed.setMic(0.0f);
			// Category NONE with an EQUALS relationship and MIC 0.0 is the full marker that
			// createSusResult later accepts as replaceable.
			aesDisclaimed.setCategoryCall(RenAesTherapeuticInterpretation.NONE);
			aesDisclaimed.setRelationshipOperator(RelationshipValueEnum.EQUALS);

			HibernateUtil.getCurrentSession().saveOrUpdate(aesDisclaimed);
		}
		else
		{
			throw new CreateBSException(new SystemMessage("No AST Result for drug = " + drug.getLongName(),
					CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}

	/**
	 * Create a blank AstAnalysisResult (susceptibility result), replacing any existing blank one.
	 * 
	 * @param assay
	 * @param drug
	 * @param isolate
	 * @param isDeducedDrug
	 * @throws BOInvalidParameterException if occurs
	 * @throws ReadBSException failure in {@link ASTConfigBS}
	 */
	protected void createSusResult(ASTAssay assay, RenDrug drug, Isolate isolate, boolean isDeducedDrug)
			throws BOInvalidParameterException, ReadBSException
	{
		ASTAnalysisResult foundASTAnalysisResult;
		ASTAssayResult astAssayResult = assay.getResult();
		foundASTAnalysisResult = getSusResult(assay, drug);
		// Only a 0.0 MIC marker whose deduced flag matches isDeducedDrug may be replaced; any
		// other existing result throws IllegalStateException and nothing is changed.
		if (foundASTAnalysisResult != null)
		{
			// If it exists, it must be a blank marker, with an MIC value of 0.0, to indicate deduced drug.
			// We're going to delete the existing one, in order to create a replacement.
			// If the MIC value isn't 0.0 then we're somewhere we shouldn't be.
			if ((foundASTAnalysisResult.getDeduced() != isDeducedDrug)
					|| (foundASTAnalysisResult.getMic() != 0.0f))
			{
				throw new IllegalStateException("Have a ASTAnalysisResult for drug " + drug.getMnemo() +
						"; it deduced drug flag is " + foundASTAnalysisResult.getDeduced()
						+ "; but the method's isDeducedDrug flag is " + isDeducedDrug + " and its MIC value is "
						+ foundASTAnalysisResult.getMic() + " but we expected " + 0.0f);
			}
			// Remove from the parent collection before deleting, so the parent saved below no
			// longer holds the deleted result.
			astAssayResult.removeAnalysisResult(foundASTAnalysisResult);
			HibernateUtil.getCurrentSession().delete(foundASTAnalysisResult);

			// Since the ASTAnalysisResult was deleted, the owning ASTAssayResult is updated here
			// unconditionally.
			HibernateUtil.getCurrentSession().saveOrUpdate(astAssayResult);
		}

		// This insures that each of our deduced drugs has a
		// ASTAnalysisResult, that reports that it is a
		// deduced drug.
		ASTAnalysisResult dummySusResult = new ASTAnalysisResult();
		dummySusResult.setDrugStatus(DrugStatusEnum.FINAL);
		dummySusResult.setDeduced(isDeducedDrug);
		dummySusResult.setDrug(drug);
		dummySusResult.setCategoryCall(RenAesTherapeuticInterpretation.NONE);
		// Reporting status is the inverse of the configured suppression for this taxon and drug
		// mnemonic.
		if( isolate.hasTaxon() )
		{
			final TaxonResult bug = isolate.getTaxon();
			final String mnemo = drug.getMnemo();
			final boolean isSuppressed = astConfigBS.isSuppressed(bug,mnemo);
			dummySusResult.setReportingStatus(!isSuppressed);
		}
		else
		{
			// isolate does not yet have a taxon - we don't know
			// how (if) we'll report this drug, so simply set report to true
			dummySusResult.setReportingStatus(true);
		}
		// The new result is saved first, then added to the parent's collection, and the parent
		// saved, so both sides are persisted.
		HibernateUtil.getCurrentSession().saveOrUpdate(dummySusResult);
		astAssayResult.getAnalysisResults().add(dummySusResult);
		HibernateUtil.getCurrentSession().saveOrUpdate(astAssayResult);
	}

	/**
	 * Filters the infection sites by the breakpoint category the user selected.
	 * If a category is selected and more than one infection site is present, only the infection site
	 * matching that category is reported; if none matches, only the "Other" infection site is reported.
	 * 
	 * @param infectionSites the set of infection sites for a particular drug, from the warehouse
	 * @param userSelectedBreakpointCategory the value that the user selected from the filter popup.
	 * @return List
	 */
	protected List<AtbgInfectionSiteVO> filterInfectionSites(AtbgInfectionSiteVO[] infectionSites,
			String userSelectedBreakpointCategory)
	{
		List<AtbgInfectionSiteVO> reportedInfectionSites;
		// A null, empty or whitespace-only category means no filtering: every site is returned.
		if ((userSelectedBreakpointCategory == null) || (userSelectedBreakpointCategory.trim().length() == 0))
		{
			// then there is no filtering. OR rather, the category is "All", and they've
			// selected filtering off,
			// which comes out as basically "turn filtering on, and allow all the choices".
			reportedInfectionSites = Arrays.asList(infectionSites);
		}
		else if (infectionSites.length == 1)
		{
			// then there's no need to do any special processing for this drug
			reportedInfectionSites = Arrays.asList(infectionSites);
		}
		else
		{
			// Only the first site whose key matches is kept. A category that is not an integer
			// makes Integer.valueOf throw NumberFormatException.
			reportedInfectionSites = new ArrayList<AtbgInfectionSiteVO>();
			for (AtbgInfectionSiteVO infectionSite : infectionSites)
			{
				if (infectionSite.getKey() == Integer.valueOf(userSelectedBreakpointCategory).intValue())
				{
					reportedInfectionSites.add(infectionSite);
					break;
				}
			}

			// Fall back to the first "Other" site; if there is none either, the returned list is
			// empty.
			if (reportedInfectionSites.size() == 0)
			{
				// does the list have a member which is the "Other" category? If so, only report that one.
				for (AtbgInfectionSiteVO infectionSite : infectionSites)
				{
					if (infectionSite.isOther())
					{
						reportedInfectionSites.add(infectionSite);
						break;
					}
				}
			}
		}
		// In the first two branches this is an Arrays.asList view backed by the caller's array, so
		// it is fixed-size and cannot be added to or removed from.
		return reportedInfectionSites;
	}

	/**
	 * This was created for use with deduced drugs, where we must determine which assay is associated
	 * with the drug.
	 * @param isolate the current isolate
	 * @param mnemo the drug
	 * @return the associated assay, or null
	 */
	protected ASTAssay getAssayForDrug(Isolate isolate, String mnemo)
	{
		ASTAssay theAssay = null;
		List<ASTAssay> astAssays = isolate.getASTAssayList();
		if (mnemo.equals("CXMA"))
			mnemo = "CXM"; // CXMA is looked up on the cards as CXM
		boolean done = false;
		// The first assay whose card lists the drug wins; null is returned when no card lists it
		// or the isolate has no assays.
		for (int assayIndex = 0;
				!done && (assayIndex < astAssays.size());
				assayIndex++)
		{
			ASTAssay astAssay = astAssays.get(assayIndex);
			// Assumes every card definition is a RenASTCardDefinition; any other type throws
			// ClassCastException.
			RenASTCardDefinition astCardDefinition = (RenASTCardDefinition) astAssay.getCardDefinition();
			if (astCardDefinition.isDrugOnCard(mnemo))
			{
				theAssay = astAssay;
				done = true;
			}
		}
		return theAssay;
	}

} // end class BaseDrugProcessor
