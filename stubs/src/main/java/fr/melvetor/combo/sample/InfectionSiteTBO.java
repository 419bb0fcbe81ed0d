// Stand-in for the maker's other product COMBO (fr.melvetor.combo): an infection site business object
// of the object database, stored by InfectionSiteBOFactory under its key.
package fr.melvetor.combo.sample;

import fr.melvetor.pepito.fwk.bo.TBO;

public class InfectionSiteTBO extends TBO implements InfectionSiteBO {

    private static final long serialVersionUID = 1L;

    public InfectionSiteTBO(int key, String name) {
        super(new InfectionSiteBOData());
        _id = new InfectionSiteBOId(key);
        ((InfectionSiteBOData) data).name = name;
    }

    public String getName() {
        return ((InfectionSiteBOData) data).name;
    }
}
