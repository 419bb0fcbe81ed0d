// Stand-in for the maker's other product COMBO (fr.melvetor.combo): the keeper of the sequence numbers
// business-object ids are drawn from. The numbers are kept in the object database as a root object
// named after this class: a Map of FWKString (sequence name) to FWKInteger (last number given).
package fr.melvetor.combo.util;

public final class SequenceNumberFactory {

    private SequenceNumberFactory() {
    }
}
