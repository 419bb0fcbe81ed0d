/*
 * Mutable pair of a cassette id and its creation date, both null until set.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class CassetteIdentifier extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String id;
    private Date creationDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Stores the Date as given, so later changes to that object show here too.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
