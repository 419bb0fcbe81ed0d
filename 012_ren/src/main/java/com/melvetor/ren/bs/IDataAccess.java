package com.melvetor.ren.bs;

import com.melvetor.ren.id.BiochTestKnow;
import com.melvetor.ren.id.EmptyCardWell;
import com.melvetor.ren.id.IDOfflineTest;
import com.melvetor.ren.id.IDParamIt;
import com.melvetor.ren.id.IDQualifMess;
import com.melvetor.ren.id.Notes;
import com.melvetor.ren.id.PartClass;
import com.melvetor.ren.id.PartKnowBase;
import com.melvetor.ren.id.ReferAndStat;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.id.RuleApplyMess;
import com.melvetor.ren.id.TaxaKnowBase;
import com.melvetor.ren.id.TypicAndStat;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Business-service contract for reading ID card, know-base, test and message records. Each getter
 * takes the key named in its parameter, not always the record's own ID.
 */
public interface IDataAccess extends BS {
	/**
	 * Looks the card up by its own card ID; getIDCardDataForKnowBaseID reaches the same type
	 * through a know-base ID.
	 */
	public RenIDCardDefinition getIDCardDataForCardID(final int renIDCardId);

	/**
	 * @param renIDKnowId
	 *            the know-base ID of the card to be retrieved
	 * @return an RenIDCardDefinition containing all data for the specified
	 *         know-base ID
	 */
	public RenIDCardDefinition getIDCardDataForKnowBaseID(final int renIDKnowId);

	/**
	 * @param knowBaseID
	 *            the ID of the know-base record to be retrieved
	 * @return a TaxaKnowBase containing all data for the specified know-base
	 *         ID
	 */
	public TaxaKnowBase getIDTaxonKnowBase(int knowBaseID);

	/**
	 * @param taxonKnowledgeBaseID
	 *            the taxon_knowledge_base_id of the know-base record to be
	 *            retrieved
	 * @return a list of TaxaKnowBase holding all data for know-base records
	 *         matching the specified taxon_knowledge_base_id and know-base
	 *         within query order
	 */
	public List<TaxaKnowBase> getIDTaxonKnowBaseListForPartKnow(
			int taxonKnowledgeBaseID);

	/**
	 * Takes the same int key type as getIDTaxonKnowBaseListForPartKnow, so the two are easy to
	 * swap by mistake.
	 */
	public List<TaxaKnowBase> getIDTaxonKnowBaseListForKnowBase(
			int taxonKnowledgeBaseID);

	/**
	 * @param partClassID
	 *            the ID of the part class record to be retrieved
	 * @return a PartClass containing all data from the specified part class
	 *         record
	 */
	public PartClass getPartClass(int partClassID);

	/**
	 * @param renIDCardWellDefId
	 *            the ren_id_card_well_definition_id of the part know-base
	 *            records to be retrieved
	 * @return a list of PartKnowBase holding all data for part know-base
	 *         records matching the specified ren_id_card_well_definition_id
	 *         within query order
	 */
	public List<PartKnowBase> getPartKnowBaseList(
			final int renIDCardWellDefId);

	/**
	 * @param wellRuleApplicationID
	 *            the well_rule_application_id of the rule-apply-message
	 *            records to be retrieved
	 * @return a list of RuleApplyMess holding all data for rule-apply-message
	 *         records matching the specified well_rule_application_id
	 *         within query order
	 */
	public List<RuleApplyMess> getRuleApplyMessList(int wellRuleApplicationID);

	/**
	 * The key is a know-base test ID, not a card or well ID.
	 */
	public List<IDParamIt> getIDParamITList(int renIDKnowBaseTestID);

	/**
	 * Keyed by card-well definition ID, whereas getBiochTestKnowData takes a single biochTestID.
	 */
	public List<BiochTestKnow> getBiochTestKnowDataList(
			int renIDCardWellDefID);

	public BiochTestKnow getBiochTestKnowData(int biochTestID);

	/**
	 * Keyed by card definition ID, like getEmptyCardWellList.
	 */
	public List<RenIDWellDefinition> getCardWellInfoList(
			int renIDCardDefID);

	public List<ReferAndStat> getReferAndStatDataList(
			int biochTestID);

	public List<TypicAndStat> getTypicAndStatDataList(int testresultID);

	public List<EmptyCardWell> getEmptyCardWellList(int renIDCardDefID);

	public IDQualifMess getIDQualifierMessage(int id);

	/**
	 * Unlike the other lookups here, the note ID is a long.
	 */
	public Notes getNoteMessage(long id);

	/**
	 * Looked up by a sort-order string rather than a numeric ID.
	 */
	public IDOfflineTest getOfflineTestSortOrder(
			String offLineSortOrderString);

}
