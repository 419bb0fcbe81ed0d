package com.melvetor.ren.bs;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDA;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDAImpl;

import java.util.List;

/**
 * Service proposant une couche d'accès aux fonctionnalités concernant les antibiotiques
 * La classe de logique métier utilise les fonctionnalités proposées par les classes de la couche d'accès aux données
 *
 */
public class AntibioticBS extends RenBaseBS implements IAntibiotic {

	private static final CommonLogger logger = new CommonLogger(AntibioticBS.class);

	/**
	 * Service d'accès aux données BO kb drug
	 */
	private KBDrugDA kbDrugDA = new KBDrugDAImpl();

	/**
	 * Service d'accès aux données BO kb drugFamily
	 */
	private KBDrugFamilyDA kbDrugFamilyDA = new KBDrugFamilyDAImpl();

	/**
	 * Retourne un antibiotique kb à partir de son SID
	 * @param antibioticSID identifiant (entier) de l'antibiotique
	 * @return KBDrug antibiotique kb
	 */
	@Override
	public KBDrug getKBAntibioticForSID(String antibioticSID) {
		KBDrug kbDrug = null;
		try {
			kbDrug = null;
			// The SID must parse as a long. A non-numeric or null value is logged and thrown again
			// as IllegalArgumentException.
			long id = Long.parseLong(antibioticSID);
			kbDrug = kbDrugDA.getById(id);
			return kbDrug;
		} catch (NumberFormatException e) {
			logger.fatal("getAntibioticForSID", "SID must be an integer", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Retourne un antibiotique kb à partir de son mnémo
	 * @param mnemo antibiotique mnemo
	 * @return KBDrug antibiotique kb
	 */
	@Override
	public KBDrug getKBAntibioticForMnemo(String mnemo) {
		return kbDrugDA.getByMnemo(mnemo);
	}

	@Override
	public List<KBDrug> getDrugs() throws ReadBSException {
		return kbDrugDA.getAll();
	}

	@Override
	public List<KBDrugFamily> getDrugFamilies() throws ReadBSException {
		return kbDrugFamilyDA.getAll();
	}
	
	@Override
	public String getDrugFamilyName(int key) {
		// If no family matches, the key is returned as text, so key 12 gives "12".
		String drugFamilyName = String.valueOf(key);
		
		KBDrugFamily drugFamily = kbDrugFamilyDA.getByKey(key);
		
		if (drugFamily != null) {  
			drugFamilyName = drugFamily.getName();
		}
		
		return drugFamilyName;
	}

	/**
	 * Set drugDA
	 * @param kbDrugDA
	 */
	public void setKbDrugDA(KBDrugDA kbDrugDA) {
		// Replaces the KBDrugDAImpl created when the instance is built.
		this.kbDrugDA = kbDrugDA;
	}

	/**
	 * Set drugFamilyDA
	 * @param kbDrugFamilyDA
	 */
	public void setKbDrugFamilyDA(KBDrugFamilyDA kbDrugFamilyDA) {
		// Replaces the KBDrugFamilyDAImpl created when the instance is built.
		this.kbDrugFamilyDA = kbDrugFamilyDA;
	}
}
