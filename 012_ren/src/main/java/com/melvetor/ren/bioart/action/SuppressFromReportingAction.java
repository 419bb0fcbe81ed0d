package com.melvetor.ren.bioart.action;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.assay.ASTDrugReportingStatusHelper;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The Class SuppressFromReportingAction.
 */
public class SuppressFromReportingAction extends BioARTAction
	{

	/** The Constant logger. */
	private static final CommonLogger logger = new CommonLogger(SuppressFromReportingAction.class);

	/** The suppress drugs. */
	private List<BioARTAntibiotic> suppressDrugs = new ArrayList<BioARTAntibiotic>();

	/**
	 * Constructor.
	 */
	public SuppressFromReportingAction()
		{
		}

	/**
	 * Create a suppress from reporting action.
	 * 
	 * @param suppressDrugs
	 *            the suppress drugs
	 */
	public SuppressFromReportingAction(final List<BioARTAntibiotic> suppressDrugs)
		{
		// An action built without an ID gets ID 0.
		this(suppressDrugs, 0);
		}

	public SuppressFromReportingAction(final List<BioARTAntibiotic> suppressDrugs, final long id)
		{
		super(id);
		this.suppressDrugs = suppressDrugs;
		}

	/**
	 * @see com.melvetor.ren.bioart.action.BioARTAction#executeAction(Isolate,
	 *      RuleEngineResult, BioARTActionConfiguration,
	 *      BioARTBSLookup).
	 * 
	 *      <p>
	 * 
	 *      Suppresses the drugs listed in this action from reporting on all assays of the isolate
	 */
	@Override
	public void executeAction(final Isolate isolate, final RuleEngineResult result,
			final BioARTActionConfiguration actionConfig, final BioARTBSLookup bioARTBSLookup)
		{

		// Both collaborators are fetched from the lookup on every execution rather than held by
		// the action.
		final IAntibiotic antibioticBS = bioARTBSLookup.getAntibioticBS();
		final ASTDrugReportingStatusHelper astDrugReportingStatusHelper = bioARTBSLookup
				.getAstDrugReportingStatusHelper();

		suppressFromAllCards(isolate, antibioticBS, astDrugReportingStatusHelper);

		}

	@Override
	public boolean shouldExecuteOnRuleset(final int rulesetToExecute)
		{
		// This action runs only on ruleset 0.
		return rulesetToExecute == 0;
		}

	/**
	 * Try to locate a valid antibiotic in all the Assays that should be suppressed.
	 * 
	 * @param isolate
	 *            the isolate that the assays belong to
	 * @param antibioticBS
	 *            used to look up the antibiotic by its mnemo
	 * @param astDrugReportingStatusHelper
	 *            used to actually perform the suppress to all assays found
	 */
	protected void suppressFromAllCards(final Isolate isolate, final IAntibiotic antibioticBS,
			final ASTDrugReportingStatusHelper astDrugReportingStatusHelper)
		{

		// Every assay of the isolate has the same set of drugs suppressed.
		for (final ASTAssay astAssayBO : isolate.getASTAssayList())
			{
			final List<ASTAnalysisResult> results = astAssayBO.getResult().getAnalysisResults();
			suppressDrugsForAssayResults(results, antibioticBS, astDrugReportingStatusHelper);
			}
		}

	/**
	 * try to match the drug mnemo to the KBDrug and attempt to suppress if anything is found
	 * 
	 * @param results
	 *            the list of results
	 * @param antibioticBS
	 *            used to look up the antibiotic by its mnemo
	 * @param astDrugReportingStatusHelper
	 *            used to actually perform the suppress to all assays found
	 */
	private void suppressDrugsForAssayResults(final List<ASTAnalysisResult> results, final IAntibiotic antibioticBS,
			final ASTDrugReportingStatusHelper astDrugReportingStatusHelper)
		{
		// Both variables are reassigned on each pass, so no value carries over from one configured
		// drug to the next.
		KBDrug drug = null;
		String drugMnemo = "";

		// Each configured mnemo is first resolved to a knowledge-base drug, and that drug's own
		// mnemo is passed on. An entry with no match is skipped without logging.
		for (final Iterator<BioARTAntibiotic> iter = this.suppressDrugs.iterator(); iter.hasNext();)
			{
			// get the mnemo from the action
			drugMnemo = iter.next().getDrugMnemo();

			// try to find a KBDrug based on the drug mnemo
			drug = antibioticBS.getKBAntibioticForMnemo(drugMnemo);

			// if the drug exists
			if (drug != null)
				{
				// A failure for one drug is only logged, so the remaining drugs and assays are
				// still processed. The warning names the configured mnemo, not the resolved one.
				try
					{
					// suppress this drug from the card
					astDrugReportingStatusHelper.setDrugReportingStatus(results, drug.getMnemo(), false);
					}
				catch (final UpdateBSException e)
					{
					// only log here, we had an issue with suppressing a single drug
					logger.warning("executeAction", "Unable to suppress " + drugMnemo);
					}
				}
			}
		}

	/**
	 * Gets the suppress drugs.
	 * 
	 * @return the suppress drugs
	 */
	public List<BioARTAntibiotic> getSuppressDrugs()
		{
		// Returns the live list, so changes made by the caller affect what is executed and
		// serialized.
		return this.suppressDrugs;
		}

	/**
	 * Sets the suppress drugs.
	 * 
	 * @param suppressDrugs
	 *            the new suppress drugs
	 */
	public void setSuppressDrugs(final List<BioARTAntibiotic> suppressDrugs)
		{
		this.suppressDrugs = suppressDrugs;
		}

	@Override
	public Element toXml(final Document elementCreator)
		{
		//Call the super to get the base action we can add to
		final Element actionElement = super.toXml(elementCreator);

		// A null or empty list writes only the base action element.
		if ((this.suppressDrugs != null) && (this.suppressDrugs.size() > 0))
			{
			// Iterate through the suppress drugs and add them as children to the element
			for (final Iterator<BioARTAntibiotic> iter = this.suppressDrugs.iterator(); iter.hasNext();)
				{
				final BioARTAntibiotic antibiotic = iter.next();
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
			// Each recognized antibiotic tag adds one entry to the current list. Duplicates are
			// kept, and they are looked up and suppressed once per entry.
			this.suppressDrugs.add(antibiotic);
			}
		}
	}
