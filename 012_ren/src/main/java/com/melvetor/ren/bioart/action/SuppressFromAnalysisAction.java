package com.melvetor.ren.bioart.action;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Disclaims the listed drugs in every AST assay result of the isolate, on ruleset 1 only; results
 * whose status info already holds another message keep their status.
 */
public class SuppressFromAnalysisAction extends BioARTAction
	{

	/** The Constant logger. */
	private static final CommonLogger logger = new CommonLogger(SuppressFromAnalysisAction.class);

	/**
	 * Starts as an empty mutable list so fromXml can append to it. The constructors and setter
	 * store the caller's list as given, and later fromXml calls add to that list.
	 */
	private List<BioARTAntibiotic> disclaimDrugs = new ArrayList<BioARTAntibiotic>();

	/**
	 * Constructor.
	 */
	public SuppressFromAnalysisAction()
		{
		}

	/**
	 * Create a suppress from analysis action.
	 * 
	 * @param suppressDrugs
	 *            the suppress drugs
	 */
	public SuppressFromAnalysisAction(final List<BioARTAntibiotic> suppressDrugs)
		{
		this(suppressDrugs, 0);
		}

	/**
	 * The one-argument constructor passes ID 0.
	 */
	public SuppressFromAnalysisAction(final List<BioARTAntibiotic> suppressDrugs, final long id)
		{
		super(id);
		this.disclaimDrugs = suppressDrugs;
		}

	@Override
	public void executeAction(final Isolate isolate, final RuleEngineResult result,
			final BioARTActionConfiguration actionConfig, final BioARTBSLookup bioARTBSLookup)
		{

		logger.debug("executeAction", "Executing SuppressFromAnalysisAction");

		disclaimFromAllCards(isolate.getASTAssayList());

		}

	protected void disclaimFromAllCards(final List<ASTAssay> assays)
		{
		// iterate over all assays for this isolate
		for (final ASTAssay astAssay : assays)
			{
			// get a hold of the list of results
			final List<ASTAnalysisResult> allAnalysisResults = astAssay.getResult().getAnalysisResults();

			disclaimDrugsForAssayResults(allAnalysisResults);
			}
		}

	/**
	 * Override the DrugStatus and set status to DISCLAIMED.<br/>
	 * Also, update the DrugStatusInfo with BioArt Disclaim
	 * 
	 * @param allAnalysisResults
	 *            the list of results to look at for a Drug match
	 */
	protected void disclaimDrugsForAssayResults(final List<ASTAnalysisResult> allAnalysisResults)
		{
		for (ASTAnalysisResult result : allAnalysisResults)
			{
			for (BioARTAntibiotic element : this.disclaimDrugs)
				{
				// Mnemos are compared exactly, so case matters. The first matching entry disclaims
				// the result and the break stops the scan, so a duplicate mnemo in the list
				// disclaims only once.
				if (result.getDrug().getMnemo().equals(element.getDrugMnemo()))
					{
					// This may still leave the result unchanged if its status info forbids an
					// override.
					setUserDisclaimed(result);
					break;
					}
				}
			}
		}

	/**
	 * Sets the user disclaimed.
	 * 
	 * @param result
	 *            the new user disclaimed
	 */
	protected void setUserDisclaimed(final ASTAnalysisResult result)
		{
		// check if we can actually set it to disclaimed without destroying some business rules
		if (this.bioARTDrugStatusOverrideAllowed(result))
			{
			// set the status to disclaimed
			result.setDrugStatus(DrugStatusEnum.DISCLAIMED);

			// set the status info to disclaimed
			result.setDrugStatusInfo(ASTDrugAnalysisMessageEnum.BIOART_DISCLAIMED);

			//Set the category call to NONE
			result.setCategoryCall(RenAesTherapeuticInterpretation.NONE);
			}
		}

	/**
	 * The status of an ASTDrug may only be overridden when its status info is one of the following:
	 * <ul>
	 * <li>Not set</li>
	 * <li>No Result</li>
	 * <li>PRM Insufficient Data</li>
	 * </ul>
	 */
	protected boolean bioARTDrugStatusOverrideAllowed(final ASTAnalysisResult tbo)
		{
		// Example: status info null, AST_DRUG_NONE or AST_DRUG_PRM_INSUF_DATA gives true. Any
		// other value gives false, including BIOART_DISCLAIMED, so a result this action already
		// disclaimed is left as it is on a later run.
		boolean result = false;

		final ASTDrugAnalysisMessageEnum drugStatusInfo = tbo.getDrugStatusInfo();

		// check if the response is no result, prm insufficient data (or not set)
		if ((drugStatusInfo == null) || (drugStatusInfo.equals(ASTDrugAnalysisMessageEnum.AST_DRUG_NONE))
				|| (drugStatusInfo.equals(ASTDrugAnalysisMessageEnum.AST_DRUG_PRM_INSUF_DATA)))
			{
			result = true;
			}

		// otherwise, the current status is kept
		return result;
		}

	/**
	 * Gets the suppress drugs.
	 * 
	 * @return the suppress drugs
	 */
	public List<BioARTAntibiotic> getDisclaimDrugs()
		{
		// Returns the live list, so changes made by the caller affect what is executed and
		// serialized.
		return this.disclaimDrugs;
		}

	/**
	 * Sets the suppress drugs.
	 * 
	 * @param suppressDrugs
	 *            the new suppress drugs
	 */
	public void setDisclaimDrugs(final List<BioARTAntibiotic> suppressDrugs)
		{
		this.disclaimDrugs = suppressDrugs;
		}

	@Override
	public boolean shouldExecuteOnRuleset(final int rulesetToExecute)
		{
		// Runs only on ruleset 1, while the comment, review and reporting actions run on ruleset
		// 0.
		return rulesetToExecute == 1;
		}

	@Override
	public Element toXml(final Document elementCreator)
		{
		//Call the super to get the base action we can add to
		final Element actionElement = super.toXml(elementCreator);

		// A null or empty list writes only the base action element.
		if ((this.disclaimDrugs != null) && (this.disclaimDrugs.size() > 0))
			{
			// Iterate through the suppress drugs and add them as children to the element
			for (BioARTAntibiotic antibiotic : this.disclaimDrugs)
				{
				final Element antiElement = antibiotic.toXml(elementCreator);
				actionElement.appendChild(antiElement);
				}
			}

		//Return the action element
		return actionElement;
		}

	@Override
	public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri,
			final String localName, final String name)
		{
		//Try to read an antibiotic from the current tag
		final BioARTAntibiotic antibiotic = BioARTAntibiotic.fromXML(attribs, charBuffer, uri, localName, name);

		//If the suppress drug is not null, add it to the suppress drug list
		if (antibiotic != null)
			{
			// Each tag the antibiotic parser recognizes adds one entry. Unrecognized tags yield
			// null and are skipped, and duplicates are not filtered.
			this.disclaimDrugs.add(antibiotic);
			}
		}
	}
