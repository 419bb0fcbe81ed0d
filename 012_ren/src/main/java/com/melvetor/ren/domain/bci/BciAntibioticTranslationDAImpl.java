/*
 * Reads antibiotic translations through named Hibernate queries on the current session, binding
 * parameters by the names held in the token constants. Lookups by BMX code use uniqueResult, so
 * they return null when nothing matches. The KB variant also restricts the source type to the
 * knowledge-base code. The list methods filter on the deletion mark. The two map builders load
 * each translation not marked for deletion and key it by drug mnemonic.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class BciAntibioticTranslationDAImpl extends GenericDAImpl<BciAntibioticTranslation, Long> implements
        BciAntibioticTranslationDA {

    /**
     * Each token must equal a named parameter in the named queries below; renaming one without
     * changing the query breaks binding.
     */
    private static final String TOKEN_SOURCE_TYPE = "sourceType";

    private static final String TOKEN_BMX_CODE = "bmxCode";

    private static final String TOKEN_MARKED_FOR_DELETION = "markedForDeletion";

    @Override
    public BciAntibioticTranslation findByBmxCode(final String bmxCode) {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciAntibioticTranslation.findByBmxCode");
        query.setString(TOKEN_BMX_CODE, bmxCode);
        BciAntibioticTranslation bciAntibioticTranslation = (BciAntibioticTranslation) query.uniqueResult();
        return bciAntibioticTranslation;
    }

    @Override
    public BciAntibioticTranslation findKbTranslationByBmxCode(final String bmxCode) {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "BciAntibioticTranslation.findByBmxCodeAndSourceType");
        query.setString(TOKEN_BMX_CODE, bmxCode);
        // Restricts the match to the knowledge-base source type, so a custom translation with the
        // same BMX code is not returned.
        query.setString(TOKEN_SOURCE_TYPE, SourceTypeEnum.REN_KB.getCode());
        BciAntibioticTranslation bciAntibioticTranslation = (BciAntibioticTranslation) query.uniqueResult();
        return bciAntibioticTranslation;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BciAntibioticTranslation> getAntibioticTranslations(boolean markedForDeletion) {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "BciAntibioticTranslation.getTranslationsByStatus");
        query.setBoolean(TOKEN_MARKED_FOR_DELETION, markedForDeletion);
        return query.list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BciAntibioticTranslation> getCustomAntibioticTranslationsMarkedForDeletion() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "BciAntibioticTranslation.getTranslationsBySourceTypeAndStatus");
        // Only user-custom translations marked for deletion qualify; the deletion flag is fixed to
        // true rather than passed in.
        query.setString(TOKEN_SOURCE_TYPE, SourceTypeEnum.AES_USER_CUSTOM.getCode());
        query.setBoolean(TOKEN_MARKED_FOR_DELETION, true);
        return query.list();
    }

    @Override
    public Map<String, BciAntibioticTranslation> getAntibioticTranslationsMap() {
        Map<String, BciAntibioticTranslation> translationMap = new HashMap<String, BciAntibioticTranslation>();
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "BciAntibioticTranslation.getTranslationsByStatus");
        // Translations marked for deletion are left out of the map.
        query.setBoolean(TOKEN_MARKED_FOR_DELETION, false);
        Iterator<BciAntibioticTranslation> resultIterator = query.iterate();

        while (resultIterator.hasNext()) {
            BciAntibioticTranslation bciTranslation = resultIterator.next();
            // When two translations share a mnemonic, the later one in iteration order overwrites
            // the earlier, so exactly one remains per mnemonic.
            translationMap.put(bciTranslation.getDrugMnemo(), bciTranslation);
        }

        return translationMap;
    }

    @Override
    public Map<String, BciAntibioticTranslation> getNonBreakpointAntibioticTranslationsMap() {
        Map<String, BciAntibioticTranslation> translationMap = new HashMap<String, BciAntibioticTranslation>();
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "BciAntibioticTranslation.getTranslationsByStatusAndNotBreakpoint");
        // Built the same way as the full map, but the named query also excludes breakpoint
        // antibiotics; duplicate mnemonics collapse in the same way.
        query.setBoolean(TOKEN_MARKED_FOR_DELETION, false);
        Iterator<BciAntibioticTranslation> resultIterator = query.iterate();

        while (resultIterator.hasNext()) {
            BciAntibioticTranslation bciTranslation = resultIterator.next();
            translationMap.put(bciTranslation.getDrugMnemo(), bciTranslation);
        }

        return translationMap;
    }
}
