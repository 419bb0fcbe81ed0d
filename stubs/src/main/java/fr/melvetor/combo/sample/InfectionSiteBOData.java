// Stand-in for the maker's other product COMBO (fr.melvetor.combo): the stored data of an infection
// site business object (its name, localized by the language injection).
package fr.melvetor.combo.sample;

import fr.melvetor.pepito.fwk.bo.BOData;

public class InfectionSiteBOData implements BOData {

    private static final long serialVersionUID = 1L;

    public String name;
}
