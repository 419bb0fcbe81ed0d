/*
 * Sets the name of every KBDrug loaded through the current Hibernate session. Its integer key is
 * looked up as a decimal string in the drug-key map that DrugHelper exposes after
 * buildMnemoToDrugNameMap has been called. Doubled single quotes in the name are collapsed first.
 */
package com.melvetor.dataextractor.postgres.task;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class PostgresKBDrugInjectionTask implements PostgresInjectionTask {

    private static final CommonLogger logger = new CommonLogger(PostgresKBDrugInjectionTask.class);

    private Map<String, String> drugKeyToDrugNameMap = new HashMap<>();
    private DrugHelper drugHelper = new DrugHelper();

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.dataextractor.postgres.task.PostgresInjectionTask#inject()
     */
    @Override
    public void inject() {

        // The returned mnemonic map is not used; the drug-key map is read from the helper only
        // after this call.
        drugHelper.buildMnemoToDrugNameMap();
        drugKeyToDrugNameMap = drugHelper.getDrugKeyToDrugNameMap();
        injectDrug();
    }

    protected void injectDrug() {

        String pojo = "KBDrug";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<KBDrug> kbDrugs = query.list();
        logger.info(pojo + ": found this many = " + kbDrugs.size());

        for (KBDrug drug : kbDrugs) {
            int key = drug.getKey();
            // Key 7 is looked up as "7"; a missing key passes null to the converter.
            String drugName =
                    DrugHelper.convertDoubledSingleQuotesToSingleQuotes(drugKeyToDrugNameMap.get("" + key));
            drug.setName(drugName);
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
        this.drugHelper = drugHelper;
    }
}
