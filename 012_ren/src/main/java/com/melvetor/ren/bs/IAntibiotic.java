package com.melvetor.ren.bs;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Interface for the BS of the Antibiotic Class. Return the elements of genericly drug and its families.
 * <P>
 */
public interface IAntibiotic extends BS {

  /**
   * This method returns a Knowledge Base Antibiotic for the code specified.
   * @param drugCode the drug value
   * @return Antibiotic that matches the drug value specified
   */
  KBDrug getKBAntibioticForMnemo(String drugCode);

  /**
   * This method returns a Knowledge Base Antibiotic for the sid specified.
   * @param sid the sid value
   * @return Antibiotic that matches the sid value specified
   */
  KBDrug getKBAntibioticForSID(String sid);

  /**
   * This method returns a list of Knowledge Base Antibiotic.
   * @return Antibiotic list
   * @throws ReadBSException
   */
  List<KBDrug> getDrugs() throws ReadBSException;

  /**
   * This method returns a list of Knowledge Base Antibiotic families.
   * @return Antibiotic familie list
   * @throws ReadBSException
   */
  List<KBDrugFamily> getDrugFamilies() throws ReadBSException;
  
  /**
   * This method returns the antibiotic familie name for an antibiotic familie id.
   * @param famId the antibiotic familie id
   * @return Name of the Antibiotic familie for an antibiotic familie id identified
   */
  String getDrugFamilyName(int famId);
}
