// Stand-in for the maker's persistence framework (fr.melvetor.pepito): ordered list of business objects
// held by a business object (instances come from Implementation.newBOList()).
package fr.melvetor.pepito.fwk.cs.relationship;

import java.util.ArrayList;

public class BOList extends ArrayList<Object> implements BOContainer {

    private static final long serialVersionUID = 1L;
}
