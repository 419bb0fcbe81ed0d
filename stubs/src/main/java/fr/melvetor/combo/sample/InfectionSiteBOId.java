// Stand-in for the maker's other product COMBO (fr.melvetor.combo): the id of an infection site, its
// integer key.
package fr.melvetor.combo.sample;

import fr.melvetor.pepito.fwk.bo.DefaultIntBOId;

public class InfectionSiteBOId extends DefaultIntBOId {

    private static final long serialVersionUID = 1L;

    public InfectionSiteBOId(int key) {
        super(key);
    }
}
