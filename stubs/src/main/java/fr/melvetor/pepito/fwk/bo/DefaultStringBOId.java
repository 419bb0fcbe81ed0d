// Stand-in for the maker's persistence framework (fr.melvetor.pepito): a BOId holding a String.
package fr.melvetor.pepito.fwk.bo;

public class DefaultStringBOId extends BOId {

    private static final long serialVersionUID = 1L;

    private final String id;

    public DefaultStringBOId(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    protected Object getIdValue() {
        return id;
    }
}
