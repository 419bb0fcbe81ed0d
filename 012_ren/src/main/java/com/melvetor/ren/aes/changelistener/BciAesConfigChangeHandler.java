package com.melvetor.ren.aes.changelistener;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.bo.AtbgBreakpointCode;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.translation.BciCodeChangeResult;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.bci.translation.BciCodeInfo;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps BCI antibiotic translations in step with the non-default breakpoints of the AES parameter
 * sets each time AES customization stops.
 */
public class BciAesConfigChangeHandler implements IBciAesConfigChangeHandler{

	private static final CommonLogger logger= new CommonLogger(BciAesConfigChangeHandler.class);

	private BciConfigBS bciConfigBS = null;
	private BciCodeGenerator bciCodeGenerator;
	private ASTDrugDA astDrugDA = null;

	public void setBciConfigBS(BciConfigBS bciConfigBS)
	{
		this.bciConfigBS = bciConfigBS;
	}

	public void setAstDrugDA(ASTDrugDA astDrugDA)
	{
		this.astDrugDA = astDrugDA;
	}

	@Override
	@Transactional
	public void handleStopCustomization(Set<AtbgBreakpointCode> allNonDefaultBreakpoints) {
		logger.debug("handleStopCustomization()", "begin");
		/*
		 * Method principle.
		 * 
		 * We precompute all the BMX codes / infection sites of non default breakpoints : this is stored as a set of BciCodeInfos    
		 * 
		 * We also read all non default breakpoints registered in the BCI Config DA. This is also a set of BciCodeInfos. This set is not
		 * restricted to AES breakpoints since end user may have registered (typically via BCI Config and to be processed by Organization
		 * Mapper) his own BMX codes / Infection site mapping. We need to retain those.
		 * 
		 * In order to populate and remove breakpoints in a consistent way between Antibiogram and BCI Config Domain Accesses, we make use of 
		 * two handlers methods of this class :
		 *   - handleAddedBreakpoints ;
		 *   - handleRemovedBreakpoints.
		 * 
		 * Subset of breakpoints to add and remove are given to handlers by means of set operations :
		 *   - breakpoints to add = breakpoints that are listed by AES (all BMX codes and infection sites concatenated) but not in BciTranslations (non-default ones);
		 *   - breakpoints to remove = breakpoints that are listed in BCI Translations (non default ones) but not by AES. 
		 */
		// Get all BMX codes and BciTranslations from BCI Domain Access
		List<BciAntibioticTranslation> bciTranslationsInDatabase = bciConfigBS.getAntibioticTranslations(false);

		// Precompute Infection site and non-default breakpoint from the latter. Each of such couples has to be matched against 
		// breakpoints list for active parameter sets
		Set<BciCodeInfo> bciCodeInfosInDatabase = convertAntibioticTranslationsToBciCodeInfos(bciTranslationsInDatabase);

		// Transform the breakpoints list into BmxCode / Infection Site Names
		Set<BciCodeInfo> allAesBciCodeInfos = convertAesBreakpointsToBciCodeInfos(allNonDefaultBreakpoints);

		// Identity is (BMX code, infection site name) only, so a database entry that differs from
		// an AES code in any other field can still be matched and kept.
		Set<BciCodeIdentifier> allAesBciCodeIdentifiers = computeAesBciCodeIdentifiers(allAesBciCodeInfos);

		// Now compute new breakpoints and deleted breakpoints
		Set<BciCodeInfo> codesToAdd = new HashSet<>(allAesBciCodeInfos);
		// Both differences rely on BciCodeInfo equality, so an entry counts as unchanged only if
		// it equals an AES code.
		codesToAdd.removeAll(bciCodeInfosInDatabase);
		Set<BciCodeInfo> codesToRemove = new HashSet<>(bciCodeInfosInDatabase);
		codesToRemove.removeAll(allAesBciCodeInfos);

		// Kept entries are those from the REN knowledge base or those whose BMX code and site
		// still appear in AES. Neither kind is marked as unused.
		Set<BciCodeInfo> codesToKeepInDatabase = getBciCodesToKeepInDatabase(codesToRemove, allAesBciCodeIdentifiers);

		codesToRemove.removeAll(codesToKeepInDatabase);

		// With nothing to add, the creation alarm stays false and only un-marked deletions below
		// can raise it.
		boolean fireAlarmForCreation=false;
		if (codesToAdd.size() > 0)
		{
			logger.debug("handleStopCustomization()", "Number of non-default breakpoints to add : " + codesToAdd.size());
			fireAlarmForCreation=handleAddedBreakpoints(codesToAdd);
		}

		// refresh current values
		Set<BciCodeInfo> bciTranslationsToUpdate = new HashSet<>(allAesBciCodeInfos);
		bciTranslationsToUpdate.removeAll(codesToAdd);
		// Marks every AES code, including the ones just added. The shared result counts
		// translations taken back from deletion.
		BciCodeChangeResult statusUpdateResult=markBciCodeInfosAsUsedInAes(allAesBciCodeInfos);
		// One alarm covers both creations and restored translations.
		if (fireAlarmForCreation || statusUpdateResult.getNumTranslationsUnmarkedForDeletion()>0)
			bciConfigBS.sendAddedBreakpointsAlarm();

		// Removal runs after adding and marking, so only database entries that AES no longer lists
		// are marked unused.
		if (codesToRemove.size() > 0)
		{
			logger.debug("handleStopCustomization()", "Number of non-default breakpoints to remove : " + codesToRemove.size());
			handleRemovedBreakpoints(codesToRemove);
		}
		logger.debug("handleStopCustomization()", "end");
	}

	// Inner class for (BMX code, infection site) set to perform complement between AES breakpoints and those registered in BCI Config
	class BciCodeIdentifier {

		private final String bmxCode;
		private final String infectionSite;

		protected BciCodeIdentifier( String bmxCode, String infectionSite ) {
			this.bmxCode = bmxCode;
			this.infectionSite = infectionSite;
		}

		public String getBmxCode() { return bmxCode; }
		public String getInfectionSite() { return infectionSite; }

		@Override
		public boolean equals(Object obj) {
			if ( obj == null )
				return false;
			if ( obj == this )
				return true;
			// Comparing exact classes means a subclass instance never equals a BciCodeIdentifier.
			if ( obj.getClass() != getClass() )
				return false;

			BciCodeIdentifier bci = (BciCodeIdentifier) obj;
			// Null-tolerant on both fields: two identifiers with null BMX codes and equal sites
			// are equal.
			return (getBmxCode() == bci.getBmxCode() || ( getBmxCode() != null && getBmxCode().equals(bci.getBmxCode() ) ) )
					&& ( getInfectionSite() == bci.getInfectionSite() || ( getInfectionSite() != null && getInfectionSite().equals( bci.getInfectionSite() ) ) );
		}

		@Override
		public int hashCode() {

			// Agrees with equals: null fields hash as 0. For example, (null, null) gives 31*(31*7)
			// = 6727.
			int hash = 7;
			hash = 31*hash + ( null == bmxCode ? 0 : bmxCode.hashCode() );
			hash = 31*hash + ( null == infectionSite ? 0 : infectionSite.hashCode() );
			return hash;

		}

	}

	/**
	 * Build a set of BciCodeInfos matching BMX codes / Infection Site / Drug Mnemo retrieved from BciTranslations registered in the 
	 * BCI Config Domain Access.
	 * @param bciTranslationsInDatabase returned by a past call to
	 * {@link BciConfigBS#getAntibioticTranslations(boolean)}.
	 * @return a set of BciCodeInfos as defined in BCI Antibiotic translation table.
	 */
	protected Set<BciCodeInfo> convertAntibioticTranslationsToBciCodeInfos(List<BciAntibioticTranslation> bciTranslationsInDatabase)
	{
		Set<BciCodeInfo> bciCodeInfosInDatabase=new HashSet<>();

		for (BciAntibioticTranslation translation:bciTranslationsInDatabase )
		{
			// Reverse code to get associated Infection Site
			String infectionSiteCode=translation.getInfectionSiteCode();
			// The site name is rebuilt from the stored code so it can be compared with the names
			// carried by the AES codes.
			String infectionSiteName=this.bciCodeGenerator.generateInfectionSiteName(infectionSiteCode);


			BciCodeInfo currentBciCodeInfo=new BciCodeInfo(translation.getBmxCode(),
					translation.getAixCode(),
					translation.getAixCode(),
					translation.getDrugMnemo(),
					translation.getName(),
					infectionSiteName,
					infectionSiteCode,
					translation.getSourceType());

			bciCodeInfosInDatabase.add(currentBciCodeInfo);
		}
		return bciCodeInfosInDatabase;
	}

	/**
	 * Build a set of BciCodeInfos out of intermediate Atbg-friendly representation of breakpoint codes retrieved from infection sites
	 * of AES parameter sets. For each breakpoint, codes are generated for its own infection site and for the "other" infection site.
	 * @param nonDefaultBreakpoints
	 * @return a set of BciCodeInfos with BmxCode / infection sites values matching breakpoints
	 */
	protected Set<BciCodeInfo> convertAesBreakpointsToBciCodeInfos(Set<AtbgBreakpointCode> nonDefaultBreakpoints)
	{
		Set<BciCodeInfo> aesBciCodeInfos=new HashSet<>();

		// Precompute mapping for default breakpoint used for ALL remaining infection sites
		final String OTHER_NAME = this.bciCodeGenerator.getInfectionSiteNameForOther();
		final String OTHER_KEY = this.bciCodeGenerator.getInfectionSiteKeyForOther();


		// Each breakpoint yields two codes, one for its own site and one for the "other" site. The
		// set merges equal ones: three sites of one drug give at most four entries.
		for ( AtbgBreakpointCode breakpoint : nonDefaultBreakpoints)
		{
			// If an AES ASTDrug exists for the drug code of the AES break point,
			// then consider the AES ASTDrug mnemo and name instead of the AES break point ones
			String mnemo = breakpoint.getMnemo();
			String name = breakpoint.getDrugName();

			// The AES ASTDrug mnemo and name are used only when a drug is found. Otherwise the
			// breakpoint's values stand.
			ASTDrug astDrug = this.astDrugDA.getDrugByMnemoForAES(mnemo);
			if(astDrug != null)
			{
				mnemo = astDrug.getMnemo();
				name = astDrug.getName();
			}

			String infectionSiteName=breakpoint.getInfectionSiteName();
			String infectionSiteKey=breakpoint.getInfectionSiteKey();

			BciCodeInfo aesBciCode=this.bciCodeGenerator.generateCodes(mnemo, name, infectionSiteName, infectionSiteKey);
			aesBciCodeInfos.add(aesBciCode);

			BciCodeInfo defaultAesBciCode=this.bciCodeGenerator.generateCodes(mnemo, name, OTHER_NAME, OTHER_KEY);
			aesBciCodeInfos.add(defaultAesBciCode);			
		}
		return aesBciCodeInfos;
	}


	/**
	 * Computes the AES BCI Code identifiers base on AES BCI Code infos
	 * @param aesBciCodeInfos
	 * @return the AES BCI Code identifiers
	 */
	protected Set<BciCodeIdentifier> computeAesBciCodeIdentifiers(Set<BciCodeInfo> aesBciCodeInfos)
	{
		Set<BciCodeIdentifier> aesBciCodeIdentifiers= new HashSet<>();

		for (BciCodeInfo bciCodeInfo : aesBciCodeInfos)
		{
			// The site name, not the key, forms the identifier, matching
			// getBciCodesToKeepInDatabase.
			BciCodeIdentifier bciCodeIdentifier = new BciCodeIdentifier( bciCodeInfo.getBmxCode(), bciCodeInfo.getInfectionSiteName() );
			aesBciCodeIdentifiers.add( bciCodeIdentifier ); 
		}

		return aesBciCodeIdentifiers;
	}

	protected BciCodeChangeResult markBciCodeInfosAsUsedInAes(Set<BciCodeInfo> aesBciCodeInfos)
	{
		BciCodeChangeResult result=new BciCodeChangeResult();

		for (BciCodeInfo bciCodeInfo : aesBciCodeInfos)
		{
			// Matching is by BMX code alone. The result collects counts across every call in this
			// loop.
			bciConfigBS.markBciTranslationAsUsedByAes(bciCodeInfo.getBmxCode(), true,result);
			logger.debug("markBciCodeIdentifiersAsUsedInAes()", "BCI code for : " + bciCodeInfo.getBmxCode() + " / " + bciCodeInfo.getInfectionSiteName() + " marked as used in AES");
		}
		return result;
	}

	@Override
	@Transactional
	public boolean handleAddedBreakpoints( Set<BciCodeInfo> bciCodes)
	{
		logger.debug("handleAddedBreakpoints()",  "Handling multiple breakpoint creation ; size of incoming list = " + bciCodes.size() );
		boolean sendAlarm=false;
		
		for ( BciCodeInfo bciCode : bciCodes )
		{
			logger.debug("handleAddedBreakpoints()",  "BCI code creation(s) requested for : " + bciCode.getDrugMnemo() + " / " + bciCode.getInfectionSiteName() );
			BciCodeChangeResult result = bciConfigBS.manageAddedBciCodesFromAesConfigChangeEvent(bciCode);
			logger.debug("handleAddedBreakpoints()",  "Number of BCI codes effectively created = " + result.getNumBreakpointsAdded() );
			// Any single code that creates or restores a translation is enough to raise the alarm.
			if (result.getNumBreakpointsAdded()>0 || result.getNumTranslationsUnmarkedForDeletion()>0)
				sendAlarm=true;
		}
		return sendAlarm;
	}

	@Override
	@Transactional
	public void handleRemovedBreakpoints(Set<BciCodeInfo> bciCodes)
	{
		logger.debug("handleRemovedBreakpoints()",  "Handling multiple breakpoint deletion ; size of incoming list = " + bciCodes.size() );
		// An empty set sends no removal alarm.
		if ( bciCodes.size() > 0 )
		{
			for ( BciCodeInfo bciCode : bciCodes )
			{
				// A null result means no counts are collected for unmarking.
				bciConfigBS.markBciTranslationAsUsedByAes(bciCode.getBmxCode(), false, null);
				logger.debug("handleRemovedBreakpoints()",  "The BCI translation corresponding to " + bciCode.getBmxCode() + " / " + bciCode.getInfectionSiteName() + " is not used in AES Config anymore and may be removed");
			}

			// One alarm is sent for the whole batch, not one per code.
			bciConfigBS.sendRemovedBreakpointsAlarm();
		}

	}

	/*
	 * Keeps each BCI Translation (BmxCode / InfectionSite mapping) that is either:
	 * - KB (REN Knowledge Base) as of SourceType ;
	 * - appearing (by BMX code and infection site) in the AES breakpoint codes.
	 */
	private Set<BciCodeInfo> getBciCodesToKeepInDatabase( Set<BciCodeInfo> codesToRemove, Set<BciCodeIdentifier> aesBciCodeIdentifiers) {
		Set<BciCodeInfo> codesToKeepInDatabase = new HashSet<>();
		for ( BciCodeInfo codeToRemove : codesToRemove ) {
			BciCodeIdentifier bciCodeIdentifier = new BciCodeIdentifier( codeToRemove.getBmxCode(), codeToRemove.getInfectionSiteName());
			// Codes neither from the knowledge base nor referenced by AES are not kept
			if (!SourceTypeEnum.REN_KB.equals(codeToRemove.getSourceType()) && !aesBciCodeIdentifiers.contains(bciCodeIdentifier))
			{
				continue;
			}

			codesToKeepInDatabase.add(codeToRemove);
		}
		return codesToKeepInDatabase;
	}
	
	public void setBciCodeGenerator(BciCodeGenerator bciCodeGenerator) {
		this.bciCodeGenerator = bciCodeGenerator;
	}	
}
