// Stand-in for the maker's other product COMBO (fr.melvetor.combo): a drug business object of the
// object database, known by its mnemonic and its integer key.
package fr.melvetor.combo.reagent;

import fr.melvetor.pepito.fwk.bo.DefaultTBO;

public class DrugTBO extends DefaultTBO {

    private static final long serialVersionUID = 1L;

    private final String mnemo;
    private final int key;

    public DrugTBO(String mnemo, int key) {
        super(null);
        this.mnemo = mnemo;
        this.key = key;
    }

    public String getMnemo() {
        return mnemo;
    }

    public int getKey() {
        return key;
    }
}
