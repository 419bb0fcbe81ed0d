// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the list type of the object
// database (instances come from Implementation.newList(Collection)).
package fr.melvetor.pepito.fwk.collections;

import java.util.List;

public interface FWKList extends List<Object> {
}
