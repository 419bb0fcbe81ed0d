// Stand-in for the maker's NDU transfer-object base (fr.melvetor.ndu), the superclass of the
// transfer objects that fr.melvetor.beanmapper.pepito.generator.Generator writes. Transfer objects
// go to the NDU export files by Java serialization; the generated export mappings fill "_id" with
// the business object's id as a String (BOIDToStringConverter).
package fr.melvetor.ndu;

import java.io.Serializable;

public class TO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
}
