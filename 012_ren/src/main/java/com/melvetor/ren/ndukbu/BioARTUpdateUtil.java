/*
 * Supports the data-only update of BioART rule data, working through the current Hibernate session
 * and injected data-access objects. deletePredefinedRules records each predefined rule's status by
 * rule number, then deletes the rules, all AST analysis messages, the predefined coded comments
 * and all unresolved organisms. resetStatus expects that returned map and writes the recorded
 * statuses back onto the predefined rules that exist after the update. dropForeignKeyConstraints
 * and restoreForeignKeyConstraints remove and re-create one named foreign key from the isolate
 * message table to the AST analysis message table, and deleteSpecialConditionWith0 clears
 * condition 0 with native SQL.
 */
package com.melvetor.ren.ndukbu;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.da.bioart.BioARTConfigNoCacheDAImpl;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.codedcomment.CodedCommentDA;
import com.melvetor.ren.domain.codedcomment.CodedCommentDAImpl;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganismDA;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganismDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Class to assist in performing the data updates for BioART.
 * 
 */
public class BioARTUpdateUtil {
    private static final Logger LOGGER = Logger.getLogger(BioARTUpdateUtil.class.getName());

    public static final String ISOLATE_AAM_TABLE_NAME = "isolate_ast_analysis_message";
    public static final String ISOLATE_AAM_TABLE_NAME_WITH_SCHEMA = "public.isolate_ast_analysis_message";
    /**
     * The drop and add statements both use this name, so a constraint re-created by
     * restoreForeignKeyConstraints can later be found and dropped again under the same name.
     */
    public static final String ISOLATE_AAM_TO_AAM_FKEY_CONSTRAINT_NAME = "fk_clggncj4q166myj33jh86hnqk";

    /**
     * When the constraint is added, the database checks existing rows, so this fails if any
     * isolate row holds an ast_analysis_message_id with no matching message row, or if the
     * constraint already exists.
     */
    private static final String ADD_FKEY_CONSTRAINTS_SQL =
        "ALTER TABLE " + ISOLATE_AAM_TABLE_NAME_WITH_SCHEMA +
            " ADD CONSTRAINT " + ISOLATE_AAM_TO_AAM_FKEY_CONSTRAINT_NAME +
            " FOREIGN KEY (ast_analysis_message_id) REFERENCES public.ast_analysis_message (ast_analysis_message_id);";

    /**
     * IF EXISTS makes the drop a no-op when the constraint is already gone, so repeated calls do
     * not fail; CASCADE also drops objects that depend on the constraint.
     */
    private static final String DROP_FKEY_CONSTRAINTS_SQL = "ALTER TABLE " + ISOLATE_AAM_TABLE_NAME_WITH_SCHEMA +
        " DROP CONSTRAINT IF EXISTS " + ISOLATE_AAM_TO_AAM_FKEY_CONSTRAINT_NAME + " CASCADE;";

    private BioARTConfigDA bioartDA = new BioARTConfigNoCacheDAImpl();
    private CodedCommentDA codedCommentDA = new CodedCommentDAImpl();
    private UnresolvedOrganismDA unresolvedOrganismDA = new UnresolvedOrganismDAImpl();
    private GeneralConfigurationDA generalConfigurationDA = new GeneralConfigurationDAImpl();

    /**
     * Deletes the "special condition" with id 0 and associated data.
     * 
     * @throws DataOnlyUpdateStepException
     */
    public void deleteSpecialConditionWith0() throws DataOnlyUpdateStepException {
        try {
            Session session = HibernateUtil.getCurrentSession();
            // One native string holds three statements run in order: the two organism tables that
            // refer to condition 0 are cleared before the condition row itself.
            String queryString =
                "delete from bart_condition_organism where condition_id=0; " +
                    "delete from bart_condition_organism_list where condition_id=0; " +
                    "delete from bart_condition where condition_id=0";
            SQLQuery query = session.createSQLQuery(queryString);
            query.executeUpdate();
            LOGGER.fine("Completed bioart deleteSpecialConditionWith0");
        } catch (Throwable e) {
            LOGGER.severe("deleteSpecialConditionWith0 throws exception : " + e.getMessage());
            throw new DataOnlyUpdateStepException(e);
        }
    }

    /**
     * Delete existing predefined rules, AST analysis messages, predefined coded comments and unresolved organisms.
     * 
     * @return map with the status of each rule (keyed by rule number) prior to deletion
     */
    public Map<Integer, RuleStatusEnum> deletePredefinedRules() {
        // Statuses must be read before the deletes below, because once the rules are deleted their
        // statuses cannot be recovered.
        Map<Integer, RuleStatusEnum> ruleStatusMap = loadPredefinedRuleStatuses();

        // The returned count is used only in the log message.
        int cntAAM = bioartDA.deleteAllFromAstAnalysisMessageTable();
        bioartDA.deleteRules(RuleTypeEnum.PREDEFINED);

        // The map size counts distinct rule numbers, so predefined rules that share a number are
        // counted once.
        LOGGER.fine("deletePredefinedRules, number of rules deleted : " + ruleStatusMap.size() +
            ", number of AST Analysis Messages deleted: " + cntAAM);

        // delete predefined coded comments and unresolved organisms
        codedCommentDA.deletePredefinedCodedComments();
        unresolvedOrganismDA.deleteAll();

        return ruleStatusMap;
    }

    public void dropForeignKeyConstraints() {
        try {
            Session session = HibernateUtil.getCurrentSession();
            SQLQuery query = session.createSQLQuery(DROP_FKEY_CONSTRAINTS_SQL);
            query.executeUpdate();

            LOGGER.fine("Completed bioart dropForeignKeyConstraints");
        } catch (RuntimeException excep) {
            LOGGER.log(Level.SEVERE, "dropForeignKeyConstraints throws exception : " + excep.getMessage(), excep);
            throw excep;
        }
    }

    public void restoreForeignKeyConstraints() {
        try {
            Session session = HibernateUtil.getCurrentSession();
            SQLQuery query = session.createSQLQuery(ADD_FKEY_CONSTRAINTS_SQL);
            query.executeUpdate();

            LOGGER.fine("Completed bioart restoreForeignKeyConstraints");
        } catch (RuntimeException excep) {
            LOGGER.log(Level.SEVERE, "restoreForeignKeyConstraints throws exception : " + excep.getMessage(), excep);
            throw excep;
        }
    }

    // protected methods

    protected Map<Integer, RuleStatusEnum> loadPredefinedRuleStatuses() {
        Map<Integer, RuleStatusEnum> ruleStatusMap = new HashMap<Integer, RuleStatusEnum>();
        List<BioARTRule> rules = bioartDA.getPredefinedRules();

        for (BioARTRule rule : rules) {
            // If two predefined rules share a rule number, the later one in the list overwrites
            // the earlier one's status.
            ruleStatusMap.put(rule.getRuleNumber(), rule.getStatus());
        }

        return ruleStatusMap;
    }

    /**
     * Reset the status of each rule after the data update is done. Rules that were INACTIVE prior to the update in any
     * country and have some CLSI element and the rule category in "Product Limitation" group should be inactive with
     * comment for US, and inactive for others.
     * 
     * @param ruleStatusMap
     *            the status of each rule prior to the start of the data-only update process.
     */
    public void resetStatus(Map<Integer, RuleStatusEnum> ruleStatusMap) {
        // The US flag is read once and applies to every rule in the loop.
        boolean isUsCustomer = generalConfigurationDA.getSingleInstance().isUsCustomer();

        List<BioARTRule> rules = bioartDA.getPredefinedRules();

        for (BioARTRule rule : rules) {
            RuleStatusEnum status = ruleStatusMap.get(rule.getRuleNumber());
            // Rules whose number was not in the map, such as rules that are new in the update,
            // keep the status they were loaded with.
            if (status != null) {
                // Example: a rule that was INACTIVE, has category PRODUCT_LIMITATION and lists
                // CLSI becomes INACTIVE_WITH_COMMENT for a US customer; for a non-US customer it
                // goes back to INACTIVE. Any other prior status is restored unchanged.
                if (RuleStatusEnum.INACTIVE.equals(status) && isUsCustomer && isRuleCLSIAndProductLimitation(rule)) {
                    rule.setStatus(RuleStatusEnum.INACTIVE_WITH_COMMENT);
                }
                else {
                    rule.setStatus(status);
                }
            }
        }
    }

    private boolean isRuleCLSIAndProductLimitation(BioARTRule rule) {
        RuleCategoryEnum category = rule.getCategory();
        boolean isCLSI = false;

        List<RuleMICCommitteeEnum> committees = rule.getMicCommittees();
        Iterator<RuleMICCommitteeEnum> iter = committees.iterator();
        // The scan stops at the first CLSI entry, and an empty committee list leaves isCLSI false.
        while (iter.hasNext() && !isCLSI) {
            if (RuleMICCommitteeEnum.CLSI.equals(iter.next())) {
                isCLSI = true;
            }
        }
        // Both conditions must hold, so a CLSI rule in any other category returns false.
        return (RuleCategoryEnum.PRODUCT_LIMITATION.equals(category) && isCLSI);
    }

    // setters

    public void setBioartDA(BioARTConfigDA bioartDA) {
        this.bioartDA = bioartDA;
    }

    public void setCodedCommentDA(CodedCommentDA codedCommentDA) {
        this.codedCommentDA = codedCommentDA;
    }

    public void setUnresolvedOrganismDA(UnresolvedOrganismDA unresolvedOrganismDA) {
        this.unresolvedOrganismDA = unresolvedOrganismDA;
    }

    public void setGeneralConfigurationDA(GeneralConfigurationDA generalConfigurationDA) {
        this.generalConfigurationDA = generalConfigurationDA;
    }

    // getter

    public BioARTConfigDA getBioartDA() {
        return bioartDA;
    }
}
