// Stand-in for the maker's common library (com.melvetor.common): makes SubjectLocalisationWO objects.
package com.melvetor.common.util.authentication;

public final class SubjectLocalisationWOFactory {

    private static final SubjectLocalisationWOFactory INSTANCE = new SubjectLocalisationWOFactory();

    private SubjectLocalisationWOFactory() {
    }

    public static SubjectLocalisationWOFactory getSubjectLocalisationWOFactory() {
        return INSTANCE;
    }

    public SubjectLocalisationWO createSubjectLocalisationWO() {
        return new SubjectLocalisationWO();
    }
}
