package com.melvetor.dataextractor.postgres.task;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.dataextractor.resources.ResistanceMechanismResourceTranslationUtil;
import com.melvetor.ren.commonkb.KBResistanceMechanism;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.hibernate.Query;

/**
 * Sets each KBResistanceMechanism name from the ResistanceMechanism bundle, looking up the entity
 * id as decimal text.
 */
public class PostgresKBResistanceMechanismInjectionTask implements PostgresInjectionTask {
    /**
     * Logger.
     */
    private static final Logger logger = new CommonLogger(PostgresKBResistanceMechanismInjectionTask.class);

    /**
     * Resistance mechanisms helper to be used to get a resistance mecchanism
     * name from the resource bundle.
     */
    private final ResistanceMechanismResourceTranslationUtil resistanceMechanismHelper;

    /**
     * A constructor that initializes the helper to be used to get the
     * resistance mechanism names from the resource bundle.
     * 
     * @param pResistanceMechanismHelper
     *            Resistance mecchanism helper
     */
    protected PostgresKBResistanceMechanismInjectionTask(final ResistanceMechanismResourceTranslationUtil pResistanceMechanismHelper) {
        // Lets a caller supply the lookup, for example one built for another locale.
        resistanceMechanismHelper = pResistanceMechanismHelper;
    }

    /**
     * Default constructor that gets the resistance mechandism helper for the current locale.
     */
    public PostgresKBResistanceMechanismInjectionTask() {
        // The bundle is read here, so a missing bundle or a malformed key fails construction
        // rather than inject.
        this(new ResistanceMechanismResourceTranslationUtil(Locale.getDefault()));
        logger.info("Loading resistance mechanisms for locale: " + Locale.getDefault().getDisplayName());
    }

    /*
     * (non-Javadoc)
     * @see com.melvetor.dataextractor.postgres.task.PostgresInjectionTask#inject()
     */
    @Override
    public void inject() {
        String pojo = "KBResistanceMechanism";
        Query query = HibernateUtil.getCurrentSession().createQuery("from KBResistanceMechanism");

        List<KBResistanceMechanism> kbResistanceMechanism = query.list();
        logger.info("KBResistanceMechanism: found this many = " + kbResistanceMechanism.size());

        for (KBResistanceMechanism resMechanism : kbResistanceMechanism) {
            long id = resMechanism.getId();
            String resMechanismName =
                DrugHelper.convertDoubledSingleQuotesToSingleQuotes(resistanceMechanismHelper.getResistanceMechanismName(Long.toString(id)));
            // Logs once per row, so output grows with the table size.
            logger.info("Loading resistance mechanis name " + resMechanismName + "  for key " + Long.toString(id));
            resMechanism.setName(resMechanismName);
        }
    }
}
