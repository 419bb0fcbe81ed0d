/*
 * Turns the exact note text of an identification result into one of a fixed set of constants of
 * this class. Callers use getByIDNotesMessage. It first has initializeMap fill the shared static
 * map from text to constant, then looks the text up, and throws RuntimeSystemException when
 * nothing matches. Each constant's code passed to AbstractEnum is its own field name, while its
 * lookup key is a separate English sentence.
 */
package com.melvetor.ren.common.enums.id;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.util.AbstractEnum;

import java.util.HashMap;
import java.util.Map;

public class IDNotesEnum extends AbstractEnum {

	/**
	 * The constructor is private, so these fields and the private ones below are the only
	 * instances this class creates.
	 */
	public static final IDNotesEnum ID_HIGHLY_PATHOGENIC_ORG = new IDNotesEnum("ID_HIGHLY_PATHOGENIC_ORG");

	public static final IDNotesEnum ID_HIGHLY_PATHOGENIC_ORG_GP = new IDNotesEnum("ID_HIGHLY_PATHOGENIC_ORG_GP");

	public static final IDNotesEnum ID_HIGHLY_PATHOGENIC_ORG_GP_NEW = new IDNotesEnum("ID_HIGHLY_PATHOGENIC_ORG_GP_NEW");

	public static final IDNotesEnum ID_POSSIBLE_ANEUR_BAC_MIG = new IDNotesEnum("ID_POSSIBLE_ANEUR_BAC_MIG");

	public static final IDNotesEnum ID_POSSIBLE_CRYPTO_AL = new IDNotesEnum("ID_POSSIBLE_CRYPTO_AL");

	public static final IDNotesEnum ID_SEE_PACKAGE_INSERT = new IDNotesEnum("ID_SEE_PACKAGE_INSERT");

	public static final IDNotesEnum ID_POSSIBLE_STAPH_PAST = new IDNotesEnum("ID_POSSIBLE_STAPH_PAST");

	public static final IDNotesEnum ID_POSSIBLE_ENTERO_VILL = new IDNotesEnum("ID_POSSIBLE_ENTERO_VILL");

	public static final IDNotesEnum ID_CONFIRM_BY_SEROLOGY = new IDNotesEnum("ID_CONFIRM_BY_SEROLOGY");

	public static final IDNotesEnum ID_PRESUMPTIVE = new IDNotesEnum("ID_PRESUMPTIVE");

	public static final IDNotesEnum ID_POSSIBILITY_GEOTRICHUM_CANDIDUM = new IDNotesEnum(
			"ID_POSSIBILITY_GEOTRICHUM_CANDIDUM");

	public static final IDNotesEnum ID_CRITICAL_PATHOGEN = new IDNotesEnum("ID_CRITICAL_PATHOGEN");

	public static final IDNotesEnum ID_ADDL_INFO = new IDNotesEnum("ID_ADDL_INFO");

	public static final IDNotesEnum ID_NEISSERIA_GONORRHOEAE = new IDNotesEnum("ID_NEISSERIA_GONORRHOEAE");

	public static final IDNotesEnum ID_LISTERIA_MONOCYTOGENES = new IDNotesEnum("ID_LISTERIA_MONOCYTOGENES");

	/**
	 * The private constants below can only be obtained as results of getByIDNotesMessage, since
	 * nothing else in this class exposes them.
	 */
	private static final IDNotesEnum ID_POSSIBLE_BRUCELLA_SPP = new IDNotesEnum("ID_POSSIBLE_BRUCELLA_SPP");

	private static final IDNotesEnum ID_ADDL_INFO_NEW = new IDNotesEnum("ID_ADDL_INFO_NEW");

	private static final IDNotesEnum ID_POSSIBLE_BORDETELLA = new IDNotesEnum("ID_POSSIBLE_BORDETELLA");

	private static final IDNotesEnum ID_POSSIBLE_CANDIDA = new IDNotesEnum("ID_POSSIBLE_CANDIDA");

	
	/**
	 * Null until the first lookup; initializeMap fills it, and later calls reuse the same map.
	 */
	private static Map<String, IDNotesEnum> CorbaToEnumMap = null;

	private IDNotesEnum(String code) {
		super(code);
	}

	/**
	 * Matching is exact and case-sensitive. "Critical Pathogen" gives ID_CRITICAL_PATHOGEN,
	 * "Critical Pathogen, check Camp test and beta-hemolysis" gives
	 * ID_HIGHLY_PATHOGENIC_ORG_GP_NEW, and "critical pathogen" matches nothing.
	 */
	public static IDNotesEnum getByIDNotesMessage(String idNotesMessage) {
		initializeMap();
		IDNotesEnum returnEnum = CorbaToEnumMap.get(idNotesMessage);

		// A null message also ends up here, because HashMap.get(null) returns null when no null
		// key was stored.
		if (returnEnum == null) {
			throw new RuntimeSystemException("idNotesMessage " + idNotesMessage + " does not map to an IDNotesEnum value",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
		return returnEnum;
	}

	/**
	 * Initializes the map once.
	 */
	private static void initializeMap() {

		// The null check makes the fill happen only once. The constants it stores already exist,
		// because static fields are initialized before any static method of the class runs.
		if (CorbaToEnumMap == null) {
			CorbaToEnumMap = new HashMap<String, IDNotesEnum>();
			// Keys must match the incoming text character for character, including punctuation and
			// trailing periods; a key put twice would keep only the later constant.
			CorbaToEnumMap.put("Highly pathogenic organism", ID_HIGHLY_PATHOGENIC_ORG);
			CorbaToEnumMap.put("Highly pathogenic organism,check Camp test and beta-hemolysis.",
					ID_HIGHLY_PATHOGENIC_ORG_GP);
			CorbaToEnumMap.put("Critical Pathogen, check Camp test and beta-hemolysis", ID_HIGHLY_PATHOGENIC_ORG_GP_NEW);
			
			CorbaToEnumMap.put("Possibility of Aneurinibacillus migulanus", ID_POSSIBLE_ANEUR_BAC_MIG);
			CorbaToEnumMap.put("Possibility of Cryptococcus albidus", ID_POSSIBLE_CRYPTO_AL);
			CorbaToEnumMap.put("See online package insert for additional information.", ID_SEE_PACKAGE_INSERT);
			CorbaToEnumMap.put("Possibility of Staphylococcus pasteuri if yellow pigmented", ID_POSSIBLE_STAPH_PAST);
			CorbaToEnumMap.put("Possibility of Enterococcus villorum, if veterinary.", ID_POSSIBLE_ENTERO_VILL);
			CorbaToEnumMap.put("Confirm by serological tests", ID_CONFIRM_BY_SEROLOGY);
			CorbaToEnumMap.put("Important ! Presumptive Identification", ID_PRESUMPTIVE);
			CorbaToEnumMap.put("Possibility of Geotrichum candidum", ID_POSSIBILITY_GEOTRICHUM_CANDIDUM);
			CorbaToEnumMap.put("Critical Pathogen", ID_CRITICAL_PATHOGEN);
			CorbaToEnumMap.put("See product information for additional information.", ID_ADDL_INFO);
			CorbaToEnumMap.put("Possibility of Neisseria gonorrhoeae", ID_NEISSERIA_GONORRHOEAE);
			CorbaToEnumMap.put("Possibility of Listeria monocytogenes. Check for beta-hemolysis",
					ID_LISTERIA_MONOCYTOGENES);
			CorbaToEnumMap.put("Possibility of Brucella spp", ID_POSSIBLE_BRUCELLA_SPP);
			CorbaToEnumMap.put("See product labeling for additional information.", ID_ADDL_INFO_NEW);
			CorbaToEnumMap.put("Possibility of Bordetella pertussis or Bordetella parapertussis",
					ID_POSSIBLE_BORDETELLA);
			CorbaToEnumMap.put("Possibility of Candida auris", ID_POSSIBLE_CANDIDA);

		}

	}

}
