// Stand-in for the maker's persistence framework (fr.melvetor.pepito): a transaction on the object
// database. Transactions begun while another is open on the same thread nest inside it.
package fr.melvetor.pepito.fwk.cs.persistence;

public interface Transaction {

    void begin();

    /** Ends the transaction keeping its changes (a read-only transaction undoes them instead). */
    void commit();

    /** Ends the transaction undoing every change made to the stored objects since begin(). */
    void rollback();

    /** True between begin() and commit()/rollback(). */
    boolean isOpen();
}
