// Stand-in for the maker's other product COMBO (fr.melvetor.combo): an infection site business object
// of the object database (stored by InfectionSiteBOFactory).
package fr.melvetor.combo.sample;

import fr.melvetor.pepito.fwk.bo.BO;

public interface InfectionSiteBO extends BO {

    String getName();
}
