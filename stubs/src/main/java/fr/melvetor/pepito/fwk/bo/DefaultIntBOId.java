// Stand-in for the maker's persistence framework (fr.melvetor.pepito): a BOId holding an int (the id
// a factory gives a new object).
package fr.melvetor.pepito.fwk.bo;

public class DefaultIntBOId extends BOId {

    private static final long serialVersionUID = 1L;

    private final int id;

    public DefaultIntBOId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    protected Object getIdValue() {
        return Integer.valueOf(id);
    }
}
