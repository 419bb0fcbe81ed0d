// Stand-in for the maker's other product COMBO (fr.melvetor.combo): the factory of the drug business
// objects, kept in the object database under the root "DrugBOFactory".
package fr.melvetor.combo.reagent;

import fr.melvetor.pepito.fwk.bo.BOFactory;

public class DrugBOFactory extends BOFactory {

    private static final DrugBOFactory INSTANCE = new DrugBOFactory();

    public static DrugBOFactory getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getRootIdentifier() {
        return "DrugBOFactory";
    }
}
