// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the hash map type of the
// object database (instances come from Implementation.newHashMap()).
package fr.melvetor.pepito.fwk.collections;

import java.util.Map;

public interface FWKHashMapIF extends Map<Object, Object> {
}
