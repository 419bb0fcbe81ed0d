package com.melvetor.ren.da.bioart;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Reads rules straight from the session on every call; nothing is kept between calls, so
 * resetRuleCache has nothing to clear.
 */
public class BioARTConfigNoCacheDAImpl implements BioARTConfigDA {
    /**
     * The logger to use for all the logger statements.
     */
    private static final CommonLogger logger = new CommonLogger(BioARTConfigDAImpl.class);

    /**
     * Get all the non-deleted rules of specified rule type(s).
     * 
     * @param ruleTypes An array of RuleTypeEnum
     * @return list of rules, or null if the query failed
     */
    private List<BioARTRule> innerGetRules(RuleTypeEnum... ruleTypes) {
        List<BioARTRule> result = null;
        try {
            Session session = HibernateUtil.getCurrentSession();
            Criteria criteria = session.createCriteria(BioARTRule.class);
            // Soft-deleted rules keep their row but are left out here.
            criteria.add(Restrictions.ne("statusNumber", new Integer(RuleStatusEnum.DELETED.getNumber())));
            criteria.addOrder(Order.asc("ruleNumber"));

            criteria.add(Restrictions.in("ruleType", ruleTypes));

            result = criteria.list();
        } catch (Throwable e) {
            logger.warning("getRules", "Get rules failed", e);
        }
        return result;
    }

    /**
     * Get all the rules from database.
     * 
     * @return list of BioARTRule objects
     */
    @Override
    public List<BioARTRule> getRules() {
        return innerGetRules(RuleTypeEnum.CUSTOM, RuleTypeEnum.LOCAL, RuleTypeEnum.PREDEFINED);
    }

    /**
     * Get all the custom rules from the database.
     * 
     * @return list of BioARTRule objects
     */
    @Override
    public List<BioARTRule> getCustomRules() {
        return innerGetRules(RuleTypeEnum.CUSTOM);
    }

    /**
     * Get all the local rules from the database.
     * 
     * @return list of BioARTRule objects
     */
    @Override
    public List<BioARTRule> getLocalRules() {
        return innerGetRules(RuleTypeEnum.LOCAL);
    }

    /**
     * Get all the predefined rules from the database.
     * 
     * @return list of BioARTRule objects
     */
    @Override
    public List<BioARTRule> getPredefinedRules() {
        return innerGetRules(RuleTypeEnum.PREDEFINED);
    }

    /**
     * Get all the active rules from the database.
     * 
     * @return list of BioARTRule objects
     */
    @Override
    public List<BioARTRule> getActiveRules() {
        return getRulesByStatus(RuleStatusEnum.ACTIVE);
    }

    /**
     * @see BioARTConfigDA#getRule(int)
     */
    @Override
    public BioARTRule getRule(int ruleNumber) {
        List<BioARTRule> result = null;
        try {
            Session session = HibernateUtil.getCurrentSession();
            Criteria criteria = session.createCriteria(BioARTRule.class);
            criteria.add(Restrictions.eq("ruleNumber", new Integer(ruleNumber)));
            result = criteria.list();
        } catch (Exception e) {
            logger.warning("getRule", "Get rules failed", e);
        }

        BioARTRule retrievedRule = null;

        if (result.size() == 1) {
            retrievedRule = result.get(0);
        }

        return retrievedRule;
    }

    /**
     * @see BioARTConfigDA#saveRule(com.melvetor.ren.bioart.rule.BioARTRule)
     */
    @Override
    public void saveRule(BioARTRule newRule) {
        Session session = HibernateUtil.getCurrentSession();
        session.saveOrUpdate(newRule);
    }

    /**
     * @see BioARTConfigDA#mergeRule(com.melvetor.ren.bioart.rule.BioARTRule)
     */
    @Override
    public BioARTRule mergeRule(BioARTRule newRule) {
        Session session = HibernateUtil.getCurrentSession();
        return (BioARTRule) session.merge(newRule);
    }

    /**
     * @see BioARTConfigDA#deleteRule(com.melvetor.ren.bioart.rule.BioARTRule)
     */
    @Override
    public void deleteRule(BioARTRule deletedRule) {
        Session session = HibernateUtil.getCurrentSession();
        session.delete(deletedRule);
    }

    /**
     * @see BioARTConfigDA#deleteAllRules()
     */
    @Override
    public void deleteAllRules() {
        Session session = HibernateUtil.getCurrentSession();
        List<BioARTRule> ruleList = session.createCriteria(BioARTRule.class).list();

        for (int i = 0; i < ruleList.size(); i++) {
            deleteRule(ruleList.get(i));
        }

        session.flush();
    }

    /**
     * @see BioARTConfigDA#deleteRules(RuleTypeEnum)
     */
    @Override
    public void deleteRules(RuleTypeEnum ruleType) {
        deleteRulesExcludingCategory(ruleType, null);
    }

    /**
     * @see BioARTConfigDA#deleteRulesBeforeImport(RuleTypeEnum)
     */
    @Override
    public void deleteRulesBeforeImport(RuleTypeEnum ruleType) {
        // Rules of the analysis message category are kept
        deleteRulesExcludingCategory(ruleType, RuleCategoryEnum.ANALYSIS_MESSAGE);
    }

    /**
     * Delete all rules of the given type, except those of the given category (none excluded when the category is null).
     */
    private void deleteRulesExcludingCategory(RuleTypeEnum ruleType, RuleCategoryEnum category) {
        Session session = HibernateUtil.getCurrentSession();
        List<BioARTRule> ruleList = session.createCriteria(BioARTRule.class).list();
        for (BioARTRule rule : ruleList) {
            if (ruleType.equals(rule.getRuleType())) {
                if (category == null || !category.equals(rule.getCategory())) {
                    deleteRule(rule);
                }
            }
        }
        session.flush();
    }

    /**
     * @see BioARTConfigDA#getNextAvailableRuleNumber(RuleTypeEnum)
     */
    @Override
    public int getNextAvailableRuleNumber(RuleTypeEnum ruleType) {
        if (RuleTypeEnum.PREDEFINED.equals(ruleType)) {
            throw new IllegalArgumentException("Predefined rule unique identifier cannot be generated at this point.");
        }

        int nextAvailableRuleNumber = ruleType.getRuleIDOffset();

        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(BioARTRule.class);
        criteria.add(Restrictions.eq("ruleType", ruleType));
        criteria.setProjection(Projections.max("ruleNumber"));

        List result = criteria.list();
        // With no matching rows, max() still yields one row holding null, so the offset is kept.
        if (result.size() > 0) {
            if (result.get(0) != null) {
                nextAvailableRuleNumber = ((Integer) result.get(0)).intValue() + 1;
            }
        }

        return nextAvailableRuleNumber;
    }

    /**
     * @see BioARTConfigDA#resetRuleCache()
     */
    @Override
    public void resetRuleCache() {
        // No caching here!
    }

    /**
     * Get rules that contain the given coded comment.
     * 
     * @param codedComment
     * @return list rules that contain the given coded comment
     */
    @Override
    public List<BioARTRule> getRulesWithCodedComment(CodedComment codedComment) {
        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(BioARTRule.class);
        Criteria actionsCriteria = criteria.createCriteria("actions");
        Criteria codedCommentCriteria = actionsCriteria.createCriteria("codedComments");
        codedCommentCriteria.add(Restrictions.eq("id", codedComment.getId()));

        criteria.addOrder(Order.asc("ruleNumber"));

        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

        return criteria.list();
    }

    /**
     * @see BioARTConfigDA#getRulesByStatus(com.melvetor.ren.common.enums.RuleStatusEnum[])
     */
    @Override
    public List<BioARTRule> getRulesByStatus(RuleStatusEnum... statuses) {
        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(BioARTRule.class);
        Disjunction disjunction = Restrictions.disjunction();

        for (RuleStatusEnum status : statuses) {
            disjunction.add(Restrictions.eq("statusNumber", new Integer(status.getNumber())));
        }

        criteria.add(disjunction);
        criteria.addOrder(Order.asc("ruleNumber"));
        return criteria.list();
    }

    /**
     * Get rules that contain the given Alternate Organism Label.
     * 
     * @param aol
     * @return list rules that contain the given Alternate Organism Label.
     */
    @Override
    public List<BioARTRule> getRulesWithAlternateOrganismLabel(AlternateOrganismLabel aol) {
        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(BioARTRule.class);
        Criteria actionsCriteria = criteria.createCriteria("actions");
        Criteria alternateOrganismLabelCriteria = actionsCriteria
                .createCriteria("alternateOrganismLabel");
        alternateOrganismLabelCriteria.add(Restrictions.eq("id", aol.getId()));

        criteria.addOrder(Order.asc("ruleNumber"));

        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

        return criteria.list();
    }

    /**
     * Delete named query
     * 
     * @return the number of deleted rows
     */
    @Override
    public int deleteAllFromAstAnalysisMessageTable() {
        Query deleteQuery = HibernateUtil.getCurrentSession()
                .getNamedQuery("DeleteAllFromAstAnalysisMessageTable");
        return deleteQuery.executeUpdate();
    }
}
