// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the vector type of the
// object database (instances come from Implementation.newVector(Collection)).
package fr.melvetor.pepito.fwk.collections;

import java.util.List;

public interface FWKVectorIF extends List<Object> {
}
