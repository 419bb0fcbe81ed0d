package com.melvetor.ren.bs;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.OfflineTestTypeEnum;
import com.melvetor.ren.domain.id.BiochTestKnowDA;
import com.melvetor.ren.domain.id.BiochTestKnowDAImpl;
import com.melvetor.ren.domain.id.EmptyCardWellDA;
import com.melvetor.ren.domain.id.EmptyCardWellDAImpl;
import com.melvetor.ren.domain.id.IDOfflineTestDA;
import com.melvetor.ren.domain.id.IDOfflineTestDAImpl;
import com.melvetor.ren.domain.id.IDParamITDA;
import com.melvetor.ren.domain.id.IDParamITDAImpl;
import com.melvetor.ren.domain.id.IDQualifMessDA;
import com.melvetor.ren.domain.id.IDQualifMessDAImpl;
import com.melvetor.ren.domain.id.NotesDA;
import com.melvetor.ren.domain.id.NotesDAImpl;
import com.melvetor.ren.domain.id.PartClassDA;
import com.melvetor.ren.domain.id.PartClassDAImpl;
import com.melvetor.ren.domain.id.PartKnowBaseDA;
import com.melvetor.ren.domain.id.PartKnowBaseDAImpl;
import com.melvetor.ren.domain.id.ReferAndStatDA;
import com.melvetor.ren.domain.id.ReferAndStatDAImpl;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDA;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDAImpl;
import com.melvetor.ren.domain.id.RenIDWellDefinitionDA;
import com.melvetor.ren.domain.id.RenIDWellDefinitionDAImpl;
import com.melvetor.ren.domain.id.RuleApplyMessDA;
import com.melvetor.ren.domain.id.RuleApplyMessDAImpl;
import com.melvetor.ren.domain.id.TaxonKnowBaseDA;
import com.melvetor.ren.domain.id.TaxonKnowBaseDAImpl;
import com.melvetor.ren.domain.id.TypicAndStatDA;
import com.melvetor.ren.domain.id.TypicAndStatDAImpl;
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

import java.util.List;

/**
 * Implements IDataAccess by forwarding each lookup to one of the DA objects below. No result is
 * cached or changed here, so what happens for an unknown id is decided by the DA that is called.
 */
public class DataAccessBSImpl extends RenBaseBS implements IDataAccess {

  public static final String CLASS_NAME = DataAccessBSImpl.class.getName();

  private static final CommonLogger logger = new CommonLogger(DataAccessBSImpl.class);

  /**
   * Each instance builds its own DA objects when it is constructed. None of them is injected or
   * shared with other instances of this class.
   */
  private RenIDCardDefinitionDA cardDefDA = new RenIDCardDefinitionDAImpl();

  private TaxonKnowBaseDA taxaKnowBaseDA = new TaxonKnowBaseDAImpl();

  private PartKnowBaseDA partKnowBaseDA = new PartKnowBaseDAImpl();

  private PartClassDA partClassDA = new PartClassDAImpl();

  private RuleApplyMessDA ruleApplyMessDA = new RuleApplyMessDAImpl();

  private IDParamITDA idParamITDA = new IDParamITDAImpl();

  private BiochTestKnowDA biochTestKnowDA = new BiochTestKnowDAImpl();

  private RenIDWellDefinitionDA renIDWellDefDA = new RenIDWellDefinitionDAImpl();

  private ReferAndStatDA referAndStatDA = new ReferAndStatDAImpl();

  private TypicAndStatDA typicAndStatDA = new TypicAndStatDAImpl();

  private EmptyCardWellDA emptyCardWellDA = new EmptyCardWellDAImpl();

  private IDQualifMessDA idQualifMessDA = new IDQualifMessDAImpl();

  private NotesDA notesDA = new NotesDAImpl();
  
  private IDOfflineTestDA offlineTestDA = new IDOfflineTestDAImpl();

  /**
   * Get the Rule Card Definition based on the cardID.
   * @param cardID The card ID
   * @return the RenIDCardDefinition of the card.
   */
  @Override
  public RenIDCardDefinition getIDCardDataForCardID(int cardID) {
    return cardDefDA.getByCardId(cardID);
  }

  /**
   * Get the Rule Card Definition based on the knowledge Base ID.
   * @param knowBaseID the ID of ID Known Base.
   * @return the RenIDCardDefinition of the knowledge base.
   */
  @Override
  public RenIDCardDefinition getIDCardDataForKnowBaseID(int knowBaseID) {
    return cardDefDA.getByKnowBaseId(knowBaseID);
  }

  /**
   * Get the Rules Taxon Base.
   * @param taxonKnowID the ID of the taxon know rule
   * @return a complet Taxa know base rule
   */
  @Override
  public TaxaKnowBase getIDTaxonKnowBase(int taxonKnowID) {
    return taxaKnowBaseDA.getByTaxonKnowId(taxonKnowID);
  }

  /**
   * Get the list of the Rules Taxon Base for the part knowledge ID provided.
   * @param partKnowID the part knowledge ID
   * @return a list of Taxa Know base
   */
  @Override
  public List<TaxaKnowBase> getIDTaxonKnowBaseListForPartKnow(int partKnowID) {
    return taxaKnowBaseDA.getByPartKnowId(partKnowID);
  }

  /**
   * This method gets the list of taxon know rule base
   * @param knowBaseId the known base id
   * @return the list of taxon know base data
   */
  @Override
  public List<TaxaKnowBase> getIDTaxonKnowBaseListForKnowBase(final int knowBaseId) {
    return taxaKnowBaseDA.getByKnowBaseId(knowBaseId);
  }

  /**
   * Get the Biochemical Part Class definition constructed from the part class id
   * @param partClassId The part class ID
   * @return the Part class rule
   */
  @Override
  public PartClass getPartClass(int partClassId) {
    return partClassDA.getByPartClassId(partClassId);
  }

  /**
   * Get the Biochemical Part Knowledge definition constructed from the knowledge given base id
   * @param knowBaseId
   * @return the list of part know base
   */
  @Override
  public List<PartKnowBase> getPartKnowBaseList(int knowBaseId) {
    return partKnowBaseDA.getByKnowBaseId(knowBaseId);
  }

  /**
   * Get the Biochemical Rule Apply Model constructed from knowledge base id
   * @param knowBaseId
   * @return the list of rule apply mess from the known base id
   */
  @Override
  public List<RuleApplyMess> getRuleApplyMessList(int knowBaseId) {
    return ruleApplyMessDA.getByKnowBaseId(knowBaseId);
  }

  /**
   * Get the IDParamIT from the know base id
   * @param know_base_id
   * @return the list of IDParamIT from the know base id
   */
  @Override
  public List<IDParamIt> getIDParamITList(int know_base_id) {
    return idParamITDA.getByKnowBaseId(know_base_id);
  }

  /**
   * Get the Biochemical Rules BiochemicalTest definition constructed from the knowledge base given
   * @param knowBaseId the known base id
   * @return the biochemical test list
   */
  @Override
  public List<BiochTestKnow> getBiochTestKnowDataList(int knowBaseId) {
    return biochTestKnowDA.getBiochTestKnowDataList(knowBaseId);
  }

  /**
   * Get the Biochemical Rules BiochemicalTest definition (Wells) constructed from the Biochemical Test Know is provided
   * @param biochTestKnowId the ID of the biochemical test know
   * @return the biochemical test know data
   */
  @Override
  public BiochTestKnow getBiochTestKnowData(int biochTestKnowId) {
    return biochTestKnowDA.getBiochTestKnowData(biochTestKnowId);
  }

  /**
   * Get the list of CardWellInfo from the cardId given
   * @param cardId the card ID
   * @return The list of RenIDWellDefinition
   */
  @Override
  public List<RenIDWellDefinition> getCardWellInfoList(int cardId) {
    return renIDWellDefDA.getByCardId(cardId);
  }

  /**
   * Get the List of Referenced Statistic Maps constructed from the knowledge base given
   * @param knowBaseId the known base id
   * @return the list of referenced statistics
   */
  @Override
  public List<ReferAndStat> getReferAndStatDataList(int knowBaseId) {
    return referAndStatDA.getByKnowBaseId(knowBaseId);
  }

  /**
   * Get The list of Typicity Statistic Maps constructed from the Taxa Know given
   * @param taxonKnowId the taxon know ID
   * @return the list of typicity statistics
   */
  @Override
  public List<TypicAndStat> getTypicAndStatDataList(int taxonKnowId) {
    return typicAndStatDA.getByTaxonKnowId(taxonKnowId);
  }

  /**
   * this method gets the empty card wells of the given card
   * @param cardId the card ID
   * @return the list of empty card wells
   */
  @Override
  public List<EmptyCardWell> getEmptyCardWellList(final int cardId) {
    return emptyCardWellDA.getByCardId(cardId);
  }

  /**
   * Gets the identificationQualifier message.
   * @param messageId
   * @return IDQualifMess
   */
  @Override
  public IDQualifMess getIDQualifierMessage(final int messageId) {

    return idQualifMessDA.getByMessId(messageId);
  }

  /**
   * Gets the note message.
   * @param noteId
   * @return the note
   */
  @Override
  public Notes getNoteMessage(final long noteId) {

    // Note ids are long, unlike the int ids taken by the other lookups in this class.
    return notesDA.getByNoteId(noteId);
  }

  /**
   * Gets the pre-incubate offline test matching the test code.
   * @param testCode
   * @return the offline test, or null if not found
   */
  @Override
  public IDOfflineTest getOfflineTestSortOrder(final String testCode) {

    // Every offline test is loaded on each call and then filtered in memory, so the cost of one
    // lookup grows with the number of stored tests.
    final List<IDOfflineTest> offlineTests = (offlineTestDA.getAll());
    // Only a PRE_INCUBATE test with exactly this code is returned. A test with the same code but
    // another type gives null.
    final IDOfflineTest offlineTest = findTestCodeInOfflineAssayBOColletion(testCode, offlineTests);
    return offlineTest;
  }

  /**
   * This method returns the pre-incubate item in the offline assay collection whose code equals the given test code.
   * If an item is not found, null is returned.
   * @param testCode The test code.
   * @param offlineTests The offline test collection.
   */
  public static IDOfflineTest findTestCodeInOfflineAssayBOColletion(final String testCode,
      final List<IDOfflineTest> offlineTests) {
    // Stays null when the list is empty or when no element matches both the code and the type.
    IDOfflineTest offlineTest = null;

    // offlineTests must not be null, because iterating a null list throws NullPointerException.
    for (IDOfflineTest idOfflineTest : offlineTests) {
      // getCode() and getTestType() are the receivers of equals, so every element before the match
      // needs a non-null code and test type. A null testCode never matches.
      if (idOfflineTest.getCode().equals(testCode)
          && idOfflineTest.getTestType().equals(OfflineTestTypeEnum.PRE_INCUBATE)) {
        offlineTest = idOfflineTest;
        // When several tests share the code and type, the first one in list order wins and the
        // rest are not examined.
        break;
      }
    }
    return offlineTest;

  }
}
