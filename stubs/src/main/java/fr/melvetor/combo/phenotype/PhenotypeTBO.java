// Stand-in for the maker's other product COMBO (fr.melvetor.combo): a phenotype business object of
// the object database, known to other products by its integer key.
package fr.melvetor.combo.phenotype;

import fr.melvetor.pepito.fwk.bo.DefaultTBO;

public class PhenotypeTBO extends DefaultTBO {

    private static final long serialVersionUID = 1L;

    private final int key;

    public PhenotypeTBO(int key) {
        super(null);
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
