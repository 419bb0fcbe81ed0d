// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size array of business
// objects held by a business object (instances come from Implementation.newBOArray(int)).
package fr.melvetor.pepito.fwk.cs.relationship;

import fr.melvetor.pepito.fwk.bo.TBO;

import java.util.ArrayList;
import java.util.List;

public class BOArray implements BOContainer {

    private final TBO[] elements;

    public BOArray(int size) {
        elements = new TBO[size];
    }

    public void setElementAt(TBO tbo, int index) {
        elements[index] = tbo;
    }

    /** The business objects of the array in index order; empty slots are left out. */
    public BOCollection values() {
        List<TBO> values = new ArrayList<TBO>(elements.length);
        for (TBO tbo : elements) {
            if (tbo != null) {
                values.add(tbo);
            }
        }
        return new BOCollection(values);
    }
}
