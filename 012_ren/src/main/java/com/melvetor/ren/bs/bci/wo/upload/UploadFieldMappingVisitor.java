/*
 * Flattens a DataManagementUpdateInfo into one or more ordered lists of field-code/value pairs,
 * one list per outgoing result message. visit(DataManagementUpdateInfo) drives the walk. For each
 * message it appends a start field, then sends the instrument, patient, specimen, culture and test
 * result entities back through getHeadVisitor(). Each typed visit method appends its own fields to
 * the shared currentFieldList in a fixed order. The identification result is walked first and kept
 * in idTestInfo, because each susceptibility message repeats its isolate, organism and McFarland
 * fields. Finished lists collect in messageFieldLists, which callers read through
 * getMessageFieldLists().
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.bs.bci.wo.TestGroupCodeEnum;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.bs.bci.wo.upload.visitors.DecoratorEntityVisitor;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.BciEntityVisitor;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.EntityEnum;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfoEnum;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfoFieldEnum;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-update state in its fields, so an instance builds the messages of one update at a
 * time; reset() runs at the start of each update.
 */
public class UploadFieldMappingVisitor extends DecoratorEntityVisitor
{
   /**
    * Finished message lists in the order they were built: the identification message, if kept,
    * then one per susceptibility result.
    */
   private List<FieldValueList> messageFieldLists = new ArrayList<FieldValueList>();
   /**
    * List that the visit methods append to; it is replaced with a fresh instance before each
    * susceptibility message, so lists already in messageFieldLists are not appended to afterwards.
    */
   private FieldValueList currentFieldList = new FieldValueList();
   /**
    * Identification result of the current update, set in visit(IDTestResultInfo) and read back by
    * visit(SusceptibilityTestResultInfo); cleared by reset().
    */
   private IDTestResultInfo idTestInfo;
   /**
    * Single formatter reused to turn the McFarland reading and its range bounds into field values.
    */
   private McFarlandFormatter mcFarlandFormatter = new McFarlandFormatter();

   public UploadFieldMappingVisitor()
   {
      super(null);
      this.reset();
   }

   /**
    * Discards all state from a previous update; clearing empties the list, but arrays already
    * returned by getMessageFieldLists() keep their own references to the old field lists.
    */
   public void reset()
   {
      this.messageFieldLists.clear();
      this.currentFieldList = new FieldValueList();
      this.idTestInfo = null;
   }

   /**
    * Copies one entity field into the current list under the message field code, passing the value
    * on even when it is null.
    */
   private void addField(BciFieldEnum bciFieldEnum, EntityInfo info, EntityEnum fieldEnum)
   {
      this.currentFieldList.addField(bciFieldEnum.getFieldCode(), info.getField(fieldEnum));
   }

   /**
    * Appends a code with no value; used here for group headers such as SPECIMEN, TEST, CARD and
    * ANTIBIOTIC, for drug flags, and for the MESSAGE_END terminator.
    */
   private void addNullField(BciFieldEnum bciFieldEnum)
   {
      this.currentFieldList.addField(bciFieldEnum.getFieldCode(), null);
   }

   @Override
   public void visit(DataManagementUpdateInfo info)
   {
      // Nested entities are dispatched through the head visitor rather than through this, so each
      // accept call reaches the visit method chosen by that visitor.
      BciEntityVisitor visitor = this.getHeadVisitor();

      // Starts every update from empty lists and a null idTestInfo.
      reset();
      TestResultInfo idResults = info.getIdResults();
      // Read before the walk because it decides whether the identification message is kept.
      String cardTypeName = idResults.getCardTypeName();

      // The identification message is built in full even when it is dropped below, because walking
      // idResults is what stores the identification result in idTestInfo for the susceptibility
      // messages.
      this.addFirstField();
      info.getInstrumentInfo().accept(visitor);
      this.currentFieldList.addField(BciFieldEnum.TEST_IDENTIFIER.getFieldCode(), TestGroupCodeEnum.IDENTIFICATION.getCode());
      info.getPatientInfo().accept(visitor);
      info.getSpecimenInfo().accept(visitor);
      info.getCultureInfo().accept(visitor);
      idResults.accept(visitor);
      this.addLastField();
      // Kept only when the result has a card name and the organism came from identification; with
      // a null card name, for example, only the susceptibility messages are returned.
      if (cardTypeName != null && OrganismSourceEnum.ID.equals(info.getOrgOrigin()))
      {
         this.messageFieldLists.add(this.currentFieldList);
      }

      // Each susceptibility result becomes its own message that repeats the instrument, patient,
      // specimen and culture fields; with two results and a kept identification message,
      // getMessageFieldLists() returns three lists.
      TestResultInfo[] susceptibilityResults = info.getSusceptibilityResults();
      if (susceptibilityResults != null)
      {
         for (int i = 0; i < susceptibilityResults.length; i++)
         {
            // A new list per message, so the list just added to messageFieldLists is not appended
            // to again.
            this.currentFieldList = new FieldValueList();
            this.addFirstField();
            info.getInstrumentInfo().accept(visitor);
            this.currentFieldList.addField(BciFieldEnum.TEST_IDENTIFIER.getFieldCode(), TestGroupCodeEnum.SUSCEPTIBILITY.getCode());
            info.getPatientInfo().accept(visitor);
            info.getSpecimenInfo().accept(visitor);
            info.getCultureInfo().accept(visitor);
            susceptibilityResults[i].accept(visitor);
            addLastField();
            this.messageFieldLists.add(this.currentFieldList);
         }
      }
   }

   /**
    * Sends each coded comment of the test through the given visitor, adding comment pairs in array
    * order; a null array adds nothing.
    */
   private void addCodedComments(TestResultInfo info, BciEntityVisitor visitor)
   {
      CodedCommentInfo[] codedComments = info.getCodedComments();
      if (codedComments != null)
      {
         for (CodedCommentInfo codedComment : codedComments)
         {
            codedComment.accept(visitor);
         }
      }
   }

   /**
    * Closes a message with a valueless MESSAGE_END code, called after all entities of the message
    * are added.
    */
   private void addLastField()
   {
      this.addNullField(BciFieldEnum.MESSAGE_END);
   }

   /**
    * Every message starts with MESSAGE_TYPE set to the literal rsl.
    */
   private void addFirstField()
   {
      this.currentFieldList.addField(BciFieldEnum.MESSAGE_TYPE.getFieldCode(), "rsl");
   }

   /**
    * Adds the specimen identifier and the culture number, type code and type text, all taken from
    * the culture entity.
    */
   @Override
   public void visit(CultureInfo info)
   {
      this.addField(BciFieldEnum.SPECIMEN_IDENTIFIER, info, CultureInfoFieldEnum.ID);
      this.addField(BciFieldEnum.SPECIMEN_CULTURE_RELATIVE_IDENTIFIER, info, CultureInfoFieldEnum.RELATIVE_NUMBER);
      this.addField(BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE, info, CultureInfoFieldEnum.TYPE_CODE);
      this.addField(BciFieldEnum.SPECIMEN_CULTURE_TYPE_TEXT, info, CultureInfoFieldEnum.TYPE_TEXT);
   }

   /**
    * Adds ten patient fields; ALT_ID is sent twice, as PATIENT_ALTERNATE_IDENTIFIER and again as
    * PATIENT_WILD_ONE.
    */
   @Override
   public void visit(PatientInfo info)
   {
      this.addField(BciFieldEnum.PATIENT_IDENTIFIER, info, PatientInfoFieldEnum.ID);
      this.addField(BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER, info, PatientInfoFieldEnum.ALT_ID);
      this.addField(BciFieldEnum.PATIENT_NAME, info, PatientInfoFieldEnum.NAME);
      this.addField(BciFieldEnum.LOCATION_CODE, info, PatientInfoFieldEnum.LOCATION_CODE);
      this.addField(BciFieldEnum.LOCATION_TEXT, info, PatientInfoFieldEnum.LOCATION_TEXT);
      this.addField(BciFieldEnum.PHYSICIAN_IDENTIFIER, info, PatientInfoFieldEnum.PRIMARY_PHYSICIAN_CODE);
      this.addField(BciFieldEnum.PHYSICIAN_NAME, info, PatientInfoFieldEnum.PRIMARY_PHYSICIAN_TEXT);
      this.addField(BciFieldEnum.PATIENT_COMMENT_CODE, info, PatientInfoFieldEnum.COMMENT_CODE);
      this.addField(BciFieldEnum.PATIENT_COMMENT_TEXT, info, PatientInfoFieldEnum.COMMENT_TEXT);
      this.addField(BciFieldEnum.PATIENT_WILD_ONE, info, PatientInfoFieldEnum.ALT_ID);
   }

   /**
    * Opens the specimen group with a valueless SPECIMEN code, then adds number, source, dates and
    * comment.
    */
   @Override
   public void visit(SpecimenInfo info)
   {
      this.addNullField(BciFieldEnum.SPECIMEN);
      this.addField(BciFieldEnum.SPECIMEN_RELATIVE_IDENTIFIER, info, SpecimenInfoFieldEnum.NUMBER);
      this.addField(BciFieldEnum.SPECIMEN_SOURCE_CODE, info, SpecimenInfoFieldEnum.SOURCE_CODE);
      this.addField(BciFieldEnum.SPECIMEN_SOURCE_TEXT, info, SpecimenInfoFieldEnum.SOURCE_TEXT);
      // Date and time are added only for a non-null collection date; when both dates are null,
      // neither collected nor received fields appear.
      DateTimeVO collectionDate = info.getCollectionDate();
      if (collectionDate != null)
      {
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_COLLECTED_DATE.getFieldCode(), collectionDate.getDate());
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_COLLECTED_TIME.getFieldCode(), collectionDate.getTime());
      }
      DateTimeVO receivedDate = info.getReceiptDate();
      if (receivedDate != null)
      {
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_RECEIVED_DATE.getFieldCode(), receivedDate.getDate());
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_RECEIVED_TIME.getFieldCode(), receivedDate.getTime());
      }
      else if (collectionDate != null)
      {
         // Without a receipt date, the collection date is sent as received date
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_RECEIVED_DATE.getFieldCode(), collectionDate.getDate());
         this.currentFieldList.addField(BciFieldEnum.SPECIMEN_RECEIVED_TIME.getFieldCode(), collectionDate.getTime());
      }
      this.addField(BciFieldEnum.SPECIMEN_COMMENT_CODE, info, SpecimenInfoFieldEnum.COMMENT_CODE);
      this.addField(BciFieldEnum.SPECIMEN_COMMENT_TEXT, info, SpecimenInfoFieldEnum.COMMENT_TEXT);
   }

   /**
    * Adds the test group fields, then a CARD group for the main card and possibly one for the
    * extension card, then coded comments, and last walks the entity in the RESULT field.
    */
   @Override
   public void visit(TestResultInfo info)
   {
      this.addNullField(BciFieldEnum.TEST);
      this.addField(BciFieldEnum.TEST_NAME, info, TestResultInfoFieldEnum.TEST_GROUP_NAME);
      this.addField(BciFieldEnum.RESULT_RELATIVE_IDENTIFIER, info, TestResultInfoFieldEnum.RELATIVE_NUMBER);
      this.addField(BciFieldEnum.RESULT_STATUS_CODE, info, TestResultInfoFieldEnum.TEST_STATUS_CODE);
      this.addField(BciFieldEnum.RESULT_STATUS_TEXT, info, TestResultInfoFieldEnum.TEST_STATUS_NAME);
      // The date and time codes are both filled from the same reading-date field; the same pattern
      // repeats for each reading below.
      this.addField(BciFieldEnum.ISOLATE_INITIAL_READING_DATE, info, TestResultInfoFieldEnum.TEST_FIRST_READING_DATE);
      this.addField(BciFieldEnum.ISOLATE_INITIAL_READING_TIME, info, TestResultInfoFieldEnum.TEST_FIRST_READING_DATE);
      this.addField(BciFieldEnum.ISOLATE_FINAL_CALL_DATE, info, TestResultInfoFieldEnum.TEST_FINAL_READING_DATE);
      this.addField(BciFieldEnum.ISOLATE_FINAL_CALL_TIME, info, TestResultInfoFieldEnum.TEST_FINAL_READING_DATE);
      this.addNullField(BciFieldEnum.CARD);
      this.addField(BciFieldEnum.CARD_NAME, info, TestResultInfoFieldEnum.CARD_TYPE_NAME);
      this.addField(BciFieldEnum.CARD_BARCODE, info, TestResultInfoFieldEnum.CARD_BAR_CODE);
      this.addField(BciFieldEnum.CARD_LOT_NUMBER, info, TestResultInfoFieldEnum.CARD_LOT_NUMBER);
      this.addField(BciFieldEnum.CARD_EXPIRATION_DATE, info, TestResultInfoFieldEnum.CARD_EXPIRATION_DATE);
      this.addField(BciFieldEnum.CARD_INITIAL_READING_DATE, info, TestResultInfoFieldEnum.CARD_FIRST_READING_DATE);
      this.addField(BciFieldEnum.CARD_INITIAL_READING_TIME, info, TestResultInfoFieldEnum.CARD_FIRST_READING_DATE);
      this.addField(BciFieldEnum.CARD_FINAL_CALL_DATE, info, TestResultInfoFieldEnum.CARD_FINAL_READING_DATE);
      this.addField(BciFieldEnum.CARD_FINAL_CALL_TIME, info, TestResultInfoFieldEnum.CARD_FINAL_READING_DATE);
      this.addField(BciFieldEnum.CARD_SETUP_TECH_CODE, info, TestResultInfoFieldEnum.TECHNOLOGIST_CODE);
      this.addField(BciFieldEnum.CARD_SETUP_TECH_NAME, info, TestResultInfoFieldEnum.TECHNOLOGIST_NAME);

      // A second CARD group is added only when an extension card bar code is present, reusing the
      // same card codes with the extension fields.
      if (info.getExtensionCardBarCode() != null)
      {
         this.addNullField(BciFieldEnum.CARD);
         this.addField(BciFieldEnum.CARD_NAME, info, TestResultInfoFieldEnum.EXTENSION_CARD_TYPE_NAME);
         this.addField(BciFieldEnum.CARD_BARCODE, info, TestResultInfoFieldEnum.EXTENSION_CARD_BAR_CODE);
         this.addField(BciFieldEnum.CARD_LOT_NUMBER, info, TestResultInfoFieldEnum.EXTENSION_CARD_LOT_NUMBER);
         this.addField(BciFieldEnum.CARD_EXPIRATION_DATE, info, TestResultInfoFieldEnum.EXTENSION_CARD_EXPIRATION_DATE);
         this.addField(BciFieldEnum.CARD_INITIAL_READING_DATE, info, TestResultInfoFieldEnum.EXTENSION_CARD_FIRST_READING_DATE);
         this.addField(BciFieldEnum.CARD_INITIAL_READING_TIME, info, TestResultInfoFieldEnum.EXTENSION_CARD_FIRST_READING_DATE);
         this.addField(BciFieldEnum.CARD_FINAL_CALL_DATE, info, TestResultInfoFieldEnum.EXTENSION_CARD_FINAL_READING_DATE);
         this.addField(BciFieldEnum.CARD_FINAL_CALL_TIME, info, TestResultInfoFieldEnum.EXTENSION_CARD_FINAL_READING_DATE);
         this.addField(BciFieldEnum.CARD_SETUP_TECH_CODE, info, TestResultInfoFieldEnum.EXTENSION_CARD_TECHNOLOGIST_CODE);
         this.addField(BciFieldEnum.CARD_SETUP_TECH_NAME, info, TestResultInfoFieldEnum.EXTENSION_CARD_TECHNOLOGIST_NAME);
      }

      addCodedComments(info, this.getHeadVisitor());

      // Walked last, so the result's own fields follow the card and comment fields in the message.
      EntityInfo resultInfo = (EntityInfo) info.getField(TestResultInfoFieldEnum.RESULT);
      resultInfo.accept(this.getHeadVisitor());
   }

   @Override
   public void visit(AntibioticInfo info)
   {
      this.addField(BciFieldEnum.ANTIBIOTIC_CODE, info, AntibioticInfoFieldEnum.CODE);
      this.addField(BciFieldEnum.ANTIBIOTIC_NAME, info, AntibioticInfoFieldEnum.NAME);
   }

   @Override
   public void visit(OrganismInfo info)
   {
      this.addField(BciFieldEnum.ORGANISM_CODE, info, OrganismInfoFieldEnum.CODE);
      this.addField(BciFieldEnum.ORGANISM_NAME, info, OrganismInfoFieldEnum.NAME);
   }

   /**
    * Records the identification result before adding fields, so a later susceptibility message in
    * the same update can copy them.
    */
   @Override
   public void visit(IDTestResultInfo info)
   {
      this.idTestInfo = info;
      this.addField(BciFieldEnum.ISOLATE_NUMBER, info, IDTestResultInfoFieldEnum.ISOLATE_NUMBER);

      // The final organism goes through the head visitor, adding its code and name right after
      // ISOLATE_NUMBER.
      OrganismInfo finalOrganism = (OrganismInfo) info.getField(IDTestResultInfoFieldEnum.FINAL_ORGANISM);
      finalOrganism.accept(this.getHeadVisitor());
      if (info.getOrgModifier() != null)
      {
         this.addOrgModiferFields(info.getOrgModifier());
      }
      // The following three fields are sent only if McFarland is enabled
      if (info.isMcFarlandEnabled())
      {
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND.getFieldCode(), this.mcFarlandFormatter.format(info.getMcFarland()));
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND_RANGE_MIN.getFieldCode(), this.mcFarlandFormatter.format(info.getMcFarlandRangeMin()));
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND_RANGE_MAX.getFieldCode(), this.mcFarlandFormatter.format(info.getMcFarlandRangeMax()));
      }

      // These three follow the optional modifier and McFarland fields, so their position in the
      // list varies with those options.
      this.addField(BciFieldEnum.BIO_NUMBER, info, IDTestResultInfoFieldEnum.FINAL_BIONUMBER);
      this.addField(BciFieldEnum.PROBABILITY, info, IDTestResultInfoFieldEnum.PERCENT_PROBABILITY);
      this.addField(BciFieldEnum.IDENTIFICATION_CONFIDENCE, info, IDTestResultInfoFieldEnum.ID_CONFIDENCE_TEXT);
   }

   /**
    * Requires idTestInfo to be set earlier in the same update, which
    * visit(DataManagementUpdateInfo) arranges by walking idResults before any susceptibility
    * result.
    */
   @Override
   public void visit(SusceptibilityTestResultInfo info)
   {
      // Isolate fields are taken from the identification result visited before
      this.addField(BciFieldEnum.ISOLATE_NUMBER, this.idTestInfo, IDTestResultInfoFieldEnum.ISOLATE_NUMBER);
      // Calls this class's own visit(OrganismInfo) directly rather than going through
      // getHeadVisitor().
      visit((OrganismInfo) this.idTestInfo.getField(IDTestResultInfoFieldEnum.FINAL_ORGANISM));
      if (this.idTestInfo.getOrgModifier() != null)
      {
         this.addOrgModiferFields(this.idTestInfo.getOrgModifier());
      }
      // The following three fields are sent only if McFarland is enabled
      if (this.idTestInfo.isMcFarlandEnabled())
      {
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND.getFieldCode(), this.mcFarlandFormatter.format(this.idTestInfo.getMcFarland()));
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND_RANGE_MIN.getFieldCode(), this.mcFarlandFormatter.format(this.idTestInfo.getMcFarlandRangeMin()));
         this.currentFieldList.addField(BciFieldEnum.MCFARLAND_RANGE_MAX.getFieldCode(), this.mcFarlandFormatter.format(this.idTestInfo.getMcFarlandRangeMax()));
      }

      // AES confidence comes from the susceptibility result itself, unlike the copied fields
      // above.
      this.addField(BciFieldEnum.AES_CONFIDENCE, info, SusceptibilityTestResultInfoFieldEnum.AES_CONFIDENCE_TEXT);

      // Drug family groups come before all per-drug results; a null array adds none.
      DrugFamilyInfo[] drugFamilies = info.getDrugFamilies();
      if (drugFamilies != null)
      {
         for (int i = 0; i < drugFamilies.length; i++)
         {
            DrugFamilyInfo drugFamily = drugFamilies[i];
            drugFamily.accept(this.getHeadVisitor());
         }
      }

      // One ANTIBIOTIC group per drug result, in array order.
      SusceptibilityDrugResultInfo[] results = (SusceptibilityDrugResultInfo[]) info.getField(SusceptibilityTestResultInfoFieldEnum.DRUG_RESULTS);
      for (int i = 0; i < results.length; i++)
      {
         SusceptibilityDrugResultInfo result = results[i];
         result.accept(this.getHeadVisitor());
      }
   }

   /**
    * Each drug result opens with a valueless ANTIBIOTIC code, followed by a valueless code for
    * each flag that is set, then the drug code and name.
    */
   @Override
   public void visit(SusceptibilityDrugResultInfo info)
   {
      this.addNullField(BciFieldEnum.ANTIBIOTIC);
      if (info.getDeducedDrugFlag())
      {
         this.addNullField(BciFieldEnum.DEDUCED_DRUG);
      }

      if (info.getCarSuppressionIndicator())
      {
         this.addNullField(BciFieldEnum.SUPPRESSED_DRUG);
      }

      if (info.getMicSuppressed())
      {
         this.addNullField(BciFieldEnum.SUPPRESSED_MIC);
      }

      if (info.getDisabledWithCommentFlag())
      {
         this.addNullField(BciFieldEnum.DISABLED_WITH_COMMENT_DRUG);
      }

      AntibioticInfo drug = (AntibioticInfo) info.getField(SusceptibilityDrugResultInfoEnum.DRUG);
      drug.accept(this.getHeadVisitor());

      // Exactly one MIC field is sent: when suppressed it reads FINAL_FORMATTED_MIC, otherwise
      // getFinalFormattedMICToSend() supplies MIC_SIGN_AND_VALUE.
      if (info.getMicSuppressed())
      {
         this.addField(BciFieldEnum.MIC_SUPPRESSED_BY_AST, info, SusceptibilityDrugResultInfoEnum.FINAL_FORMATTED_MIC);
      }
      else
      {
         this.currentFieldList.addField(BciFieldEnum.MIC_SIGN_AND_VALUE.getFieldCode(), info.getFinalFormattedMICToSend());
      }

      // CATEGORY carries the final result and NON_EXPERT_CATEGORY the preliminary one.
      this.addField(BciFieldEnum.CATEGORY, info, SusceptibilityDrugResultInfoEnum.FINAL_RESULT);
      this.addField(BciFieldEnum.NON_EXPERT_CATEGORY, info, SusceptibilityDrugResultInfoEnum.PRELIMINARY_RESULT);
   }

   /**
    * Families without phenotype names add nothing; otherwise one DRUG_FAMILY entry is followed by
    * one PHENOTYPE per name, so two phenotypes give three entries.
    */
   @Override
   public void visit(DrugFamilyInfo info)
   {
      String[] phenotypes = info.getPhenotypeNames();
      if (phenotypes != null && phenotypes.length > 0)
      {
         this.addField(BciFieldEnum.DRUG_FAMILY, info, DrugFamilyInfoFieldEnum.DRUG_FAMILY_NAME);
         for (int i = 0; i < phenotypes.length; i++)
         {
            this.currentFieldList.addField(BciFieldEnum.PHENOTYPE.getFieldCode(), phenotypes[i]);
         }
      }
   }

   /**
    * Adds the instrument CODE under INSTRUMENT_NAME, then the serial number.
    */
   @Override
   public void visit(InstrumentInfo info)
   {
      this.addField(BciFieldEnum.INSTRUMENT_NAME, info, InstrumentInfoFieldEnum.CODE);
      this.addField(BciFieldEnum.INSTRUMENT_SERIAL_NUMBER, info, InstrumentInfoFieldEnum.SERIAL_NUMBER);
   }

   /**
    * Returns a new array of the finished lists; the FieldValueList objects in it are the same ones
    * held here.
    */
   public FieldValueList[] getMessageFieldLists()
   {
      return this.messageFieldLists.toArray(new FieldValueList[this.messageFieldLists.size()]);
   }

   /**
    * Returns the list being built; after visit(DataManagementUpdateInfo) this is the last message
    * built, or the identification list when there are no susceptibility results, even if that list
    * was not kept.
    */
   public FieldValueList getCurrentFieldList()
   {
      return this.currentFieldList;
   }

   /**
    * Adds one user comment code and text pair; reached through addCodedComments for each comment
    * of a test.
    */
   @Override
   public void visit(CodedCommentInfo info)
   {
      this.addField(BciFieldEnum.USER_COMMENT_CODE, info, CodedCommentInfoFieldEnum.CODE);
      this.addField(BciFieldEnum.USER_COMMENT_TEXT, info, CodedCommentInfoFieldEnum.COMMENT);
   }

   /**
    * Passes the modifier to the decorator visitor first, then adds ORG_MODIFIER_MOD and
    * ORG_MODIFIER_QUANTITY only for non-null values, so a modifier with neither adds no fields
    * here.
    */
   public void addOrgModiferFields(OrgModifierInfo info)
   {
      this.getDecoratorVisitor().visit(info);

      if (info.getModifier() != null)
      {
         this.currentFieldList.addField(BciFieldEnum.ORG_MODIFIER_MOD.getFieldCode(), info.getModifier());
      }

      if (info.getQuantity() != null)
      {
         this.currentFieldList.addField(BciFieldEnum.ORG_MODIFIER_QUANTITY.getFieldCode(), info.getQuantity());
      }
   }

}
