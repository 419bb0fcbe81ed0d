// Stand-in for the old package name (fr.melvetor.ndu.converter.from) under which the mapping XML
// written by fr.melvetor.beanmapper.pepito.generator.Generator names the BOId <-> String converter;
// the converter itself is fr.melvetor.beanmapper.pepito.converter.BOIDToStringConverter.
package fr.melvetor.ndu.converter.from;

public class BOIDToStringConverter extends fr.melvetor.beanmapper.pepito.converter.BOIDToStringConverter {

    private static final long serialVersionUID = 1L;
}
