// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the plain data part of a
// business object. A FooTBO keeps its values in a FooBOData held in its "data" field; the data object
// is stored together with its TBO.
package fr.melvetor.pepito.fwk.bo;

import java.io.Serializable;

public interface BOData extends Serializable {
}
