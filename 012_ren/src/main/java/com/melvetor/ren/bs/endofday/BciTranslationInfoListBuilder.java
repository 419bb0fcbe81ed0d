package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.endofday.util.BciTranslationInfo;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for building a list of BciTranslationInfo objects from a list of
 * BciAntibioticTranslations. Drugs and InfectionSites are looked up in the
 * database for each BciAntibioticsTranslation. If all values are found, this
 * info is saved for later use. If even one piece of information is not found in
 * the database, then this BciAntibioticTranslation is saved in the
 * notFoundInPostgres list.
 * 
 */
class BciTranslationInfoListBuilder {
	/**
	 * One builder is meant per run, because both result lists accumulate across buildPairList
	 * calls and are never cleared.
	 */
	protected static final CommonLogger logger = new CommonLogger(
			DeleteBciTranslationsTask.class.getName());

	protected List<BciTranslationInfo> foundPairs = new ArrayList<BciTranslationInfo>();

	protected List<BciAntibioticTranslation> notFoundInPostgres = new ArrayList<BciAntibioticTranslation>();

	protected BciCodeGenerator bciCodeGenerator;

	protected BciTranslationInfoListBuilder(BciCodeGenerator bciCodeGenerator) {
		this.bciCodeGenerator = bciCodeGenerator;
	}

	/**
	 * Looks up hibernate values and builds a list of found BciTranslationInfo
	 * as well as a list of BciAntibioticTranslations that do not have correct
	 * values for drugs/infection sites found in the postgres database.
	 * 
	 * @param bciAntibioticTranslations
	 */
	protected void buildPairList(List<BciAntibioticTranslation> bciAntibioticTranslations) {

		// Each translation ends up in exactly one list: foundPairs or notFoundInPostgres. This
		// needs a current Hibernate session opened by the caller.
		for (BciAntibioticTranslation bciAntibioticTranslation : bciAntibioticTranslations) {

			String mnemo = bciAntibioticTranslation.getDrugMnemo();
			String infectionSiteCode = bciAntibioticTranslation.getInfectionSiteCode();
			// translations store the infection site code, whereas the
			// database stores infection site names, so the code is
			// converted to a name before the lookup
			String infectionSiteName = bciCodeGenerator.generateInfectionSiteName(infectionSiteCode);

			// Each translation costs two queries, one for the drug and one for the infection site.
			String drugQueryStr = "from RenDrug where mnemo = :mnemo";
			// uniqueResult returns null when nothing matches and throws if more than one row
			// matches the mnemo.
			RenDrug drug = (RenDrug) HibernateUtil.getCurrentSession()
					.createQuery(drugQueryStr).setParameter("mnemo", mnemo).uniqueResult();

			String infSiteQueryStr = "from InfectionSite where name= :name";
			// The lookup uses the generated name, not the stored code, so the result depends on
			// bciCodeGenerator's mapping.
			InfectionSite infectionSite = (InfectionSite) HibernateUtil
					.getCurrentSession().createQuery(infSiteQueryStr)
					.setParameter("name", infectionSiteName)
					.uniqueResult();

			// Both lookups must succeed. A pair with only one side found still goes to
			// notFoundInPostgres.
			if (drug != null && infectionSite != null) {
				BciTranslationInfo bciTranslationInfo = new BciTranslationInfo(drug, infectionSite);
				foundPairs.add(bciTranslationInfo);
			} else {
				if (drug == null) {
					// Both missing pieces are logged separately so a translation missing both
					// shows two warnings.
					logger.warning("DeleteBciTranslationTask. could not find mnemo = " + mnemo);
				}
				if (infectionSite == null) {
					logger.warning("DeleteBciTranslationTask. could not find infSite = " + infectionSiteName);
				}
				notFoundInPostgres.add(bciAntibioticTranslation);
			}
		}
	}
}
