// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the usual base class of a
// business object's TBO (FooTBO extends DefaultTBO).
package fr.melvetor.pepito.fwk.bo;

public abstract class DefaultTBO extends TBO {

    private static final long serialVersionUID = 1L;

    protected DefaultTBO(BOData data) {
        super(data);
    }
}
