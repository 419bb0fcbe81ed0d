// Stand-in for the maker's persistence framework (fr.melvetor.pepito): common type of the containers
// of business objects a business object holds (BOList, BOVector, BOArray).
package fr.melvetor.pepito.fwk.cs.relationship;

public interface BOContainer {
}
