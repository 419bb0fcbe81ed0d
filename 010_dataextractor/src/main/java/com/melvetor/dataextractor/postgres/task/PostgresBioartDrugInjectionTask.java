/*
 * Fills in display names on BioART antibiotic rules and on predefined coded comments, all loaded
 * through the current Hibernate session. inject() first builds a drug mnemonic to name map from
 * DrugHelper. It then walks five rule entity types, looks up each drug mnemonic, and sets the full
 * name with doubled single quotes collapsed. Finally it sets each predefined coded comment's text
 * from the DisabledWithComment bundle for the default locale. The entities are changed only
 * through their setters; no save or update is called here.
 */
package com.melvetor.dataextractor.postgres.task;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.dataextractor.resources.DisabledWithCommentResources;
import com.melvetor.ren.bioart.action.SuppressFromAnalysisAction;
import com.melvetor.ren.bioart.action.SuppressFromReportingAction;
import com.melvetor.ren.bioart.condition.AntibioticCondition;
import com.melvetor.ren.bioart.condition.AntibioticInterpretationCondition;
import com.melvetor.ren.bioart.condition.AntibioticMicCondition;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Query;

public class PostgresBioartDrugInjectionTask implements PostgresInjectionTask {

    private static final CommonLogger logger = new CommonLogger(PostgresBioartDrugInjectionTask.class);

    /**
     * Replaced in inject() before any lookup and empty until then, so calling an inject method
     * directly beforehand makes every drug lookup miss and return null.
     */
    private Map<String, String> mnemoToDrugNameMap = new HashMap<>();
    /**
     * Can be replaced through setDrugHelper, but the swap only takes effect if made before
     * inject().
     */
    private DrugHelper drugHelper = new DrugHelper();
    /**
     * Loads and parses the bundle when this task is constructed, so a badly formed bundle key
     * fails construction with IllegalStateException, not inject().
     */
    private DisabledWithCommentResources disabledWithCommentResources = new DisabledWithCommentResources(Locale.getDefault());

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.dataextractor.postgres.task.PostgresInjectionTask#inject()
     */
    @Override
    public void inject() {
        // Must run first, because every inject method below reads this map.
        mnemoToDrugNameMap = drugHelper.buildMnemoToDrugNameMap();
        injectAntibioticCondition();
        injectSuppressFromAnalysisAction();
        injectSuppressFromReportingAction();
        injectAntibioticInterpretationCondition();
        injectAntibioticMicCondition();
        injectDisabledWithComments();
    }

    protected void injectAntibioticCondition() {

        String pojo = "AntibioticCondition";
        // HQL over the entity name; query.list() returns a raw List, so the element type rests on
        // the unchecked assignment.
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<AntibioticCondition> conditions = query.list();
        // Logs the row count for each entity type, zero included.
        logger.info(pojo + ": found this many = " + conditions.size());

        for (AntibioticCondition ac : conditions) {

            for (BioARTAntibiotic antibiotic : ac.getDrugs()) {
                String mnemo = antibiotic.getDrugMnemo();
                // A mnemonic missing from the map yields null, and that null is passed on to the
                // converter as is.
                String drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(mnemoToDrugNameMap.get(mnemo));
                antibiotic.setDrugFullName(drugName);

            }
        }
    }

    protected void injectSuppressFromAnalysisAction() {

        String pojo = "SuppressFromAnalysisAction";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<SuppressFromAnalysisAction> actions = query.list();
        logger.info(pojo + ": found this many = " + actions.size());

        for (SuppressFromAnalysisAction action : actions) {

            for (BioARTAntibiotic antibiotic : action.getDisclaimDrugs()) {
                String mnemo = antibiotic.getDrugMnemo();
                String drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(mnemoToDrugNameMap.get(mnemo));
                antibiotic.setDrugFullName(drugName);
            }
        }
    }

    protected void injectSuppressFromReportingAction() {

        String pojo = "SuppressFromReportingAction";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<SuppressFromReportingAction> actions = query.list();
        logger.info(pojo + ": found this many = " + actions.size());

        for (SuppressFromReportingAction action : actions) {
            for (BioARTAntibiotic antibiotic : action.getSuppressDrugs()) {
                String mnemo = antibiotic.getDrugMnemo();
                String drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(mnemoToDrugNameMap.get(mnemo));
                antibiotic.setDrugFullName(drugName);
            }
        }
    }

    protected void injectAntibioticInterpretationCondition() {

        String pojo = "AntibioticInterpretationCondition";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<AntibioticInterpretationCondition> interpConditions = query.list();
        logger.info(pojo + ": found this many = " + interpConditions.size());

        for (AntibioticInterpretationCondition interpCondition : interpConditions) {
            // Each of these conditions carries one drug mnemonic rather than a drug list, so the
            // name is set on the condition itself.
            String mnemo = interpCondition.getDrugMnemo();

            String drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(mnemoToDrugNameMap.get(mnemo));
            interpCondition.setDrugFullName(drugName);
        }
    }

    protected void injectAntibioticMicCondition() {

        String pojo = "AntibioticMicCondition";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<AntibioticMicCondition> micConditions = query.list();
        logger.info(pojo + ": found this many = " + micConditions.size());

        for (AntibioticMicCondition interpCondition : micConditions) {
            String mnemo = interpCondition.getDrugMnemo();
            String drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(mnemoToDrugNameMap.get(mnemo));
            interpCondition.setDrugFullName(drugName);
        }
    }

    private void injectDisabledWithComments() {

        String pojo = "CodedComment";
        // Only comments flagged predefined are updated; all other coded comments keep their stored
        // text.
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo + " where predefined = true");

        List<CodedComment> codedComments = query.list();
        logger.info(pojo + ": found this many = " + codedComments.size());

        for (CodedComment codedComment : codedComments) {

            // The comment's code is the lookup key into the bundle map; getComment handles a code
            // with no entry.
            String comment = disabledWithCommentResources.getComment(codedComment.getCode());
            codedComment.setComment(DrugHelper.convertDoubledSingleQuotesToSingleQuotes(comment));
        }
    }

    /**
     * 
     * Injects drugHelper
     * 
     * @param drugHelper
     *            drugHelper
     */
    protected void setDrugHelper(DrugHelper drugHelper) {
        // Must be called before inject(), which reads the helper once at its start.
        this.drugHelper = drugHelper;
    }
}
