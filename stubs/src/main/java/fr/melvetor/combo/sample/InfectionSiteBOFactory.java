// Stand-in for the maker's other product COMBO (fr.melvetor.combo): the factory of the infection site
// business objects, kept in the object database under the root "InfectionSiteBOFactory".
package fr.melvetor.combo.sample;

import fr.melvetor.pepito.fwk.bo.BOFactory;

public class InfectionSiteBOFactory extends BOFactory {

    private static final InfectionSiteBOFactory INSTANCE = new InfectionSiteBOFactory();

    public static InfectionSiteBOFactory getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getRootIdentifier() {
        return "InfectionSiteBOFactory";
    }
}
