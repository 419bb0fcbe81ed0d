// Stand-in for the maker's persistence framework (fr.melvetor.pepito): gives the Implementation of
// the database the framework runs on (one per JVM).
package fr.melvetor.pepito.fwk.cs;

public final class ImplementationManager {

    private static final Implementation IMPLEMENTATION = new Implementation();

    private ImplementationManager() {
    }

    public static Implementation getImplementation() {
        return IMPLEMENTATION;
    }
}
