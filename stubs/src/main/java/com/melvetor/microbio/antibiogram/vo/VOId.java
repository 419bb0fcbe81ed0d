// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the identifier of a value object.
package com.melvetor.microbio.antibiogram.vo;

import java.io.Serializable;

/**
 * The identifier of a value object of the expert system's knowledge base.
 */
public class VOId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    public VOId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VOId && ((VOId) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "VOId[" + id + "]";
    }
}
