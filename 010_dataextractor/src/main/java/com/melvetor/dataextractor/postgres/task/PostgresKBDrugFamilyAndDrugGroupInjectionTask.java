/*
 * Sets the name of each KBDrugFamily loaded through the current Hibernate session from an
 * id-to-name map that DrugHelper builds when inject() runs. The integer key is turned into its
 * decimal string for the lookup. Doubled single quotes in the result are collapsed before the name
 * is set.
 */
package com.melvetor.dataextractor.postgres.task;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class PostgresKBDrugFamilyAndDrugGroupInjectionTask implements PostgresInjectionTask {

    private static final CommonLogger logger = new CommonLogger(PostgresKBDrugFamilyAndDrugGroupInjectionTask.class);

    private Map<String, String> idToDrugFamilyAndDrugGroupNameMap = new HashMap<>();

    private DrugHelper drugHelper = new DrugHelper();

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.dataextractor.postgres.task.PostgresInjectionTask#inject()
     */
    @Override
    public void inject() {
        // Built anew on every inject() call, before any entity is read.
        idToDrugFamilyAndDrugGroupNameMap = drugHelper.buildIdToDrugFamilyAndDrugGroupNameMap();
        injectDrugFamily();
    }

    protected void injectDrugFamily() {

        String pojo = "KBDrugFamily";
        Query query = HibernateUtil.getCurrentSession().createQuery("from " + pojo);

        List<KBDrugFamily> drugFamilyAndDrugGroups = query.list();
        logger.info(pojo + ": found this many = " + drugFamilyAndDrugGroups.size());

        for (KBDrugFamily drugFamily : drugFamilyAndDrugGroups) {
            int key = drugFamily.getKey();
            // For example, key 42 is looked up as "42"; a key absent from the map passes null to
            // the converter.
            String drugName =
                    DrugHelper.convertDoubledSingleQuotesToSingleQuotes(idToDrugFamilyAndDrugGroupNameMap.get("" + key));
            drugFamily.setName(drugName);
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
