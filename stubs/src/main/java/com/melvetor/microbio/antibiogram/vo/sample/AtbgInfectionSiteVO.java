// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): an infection site.
package com.melvetor.microbio.antibiogram.vo.sample;

import java.io.Serializable;
import java.util.Objects;

/**
 * An infection site: its key, its displayed name and simple name, whether it is the default
 * ("other") site, and its display order.
 */
public class AtbgInfectionSiteVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String name;
    private final String simpleName;
    private final boolean other;
    private final int order;

    public AtbgInfectionSiteVO(int key, String name, String simpleName, boolean other, int order) {
        this.key = key;
        this.name = name;
        this.simpleName = simpleName;
        this.other = other;
        this.order = order;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public boolean isOther() {
        return other;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtbgInfectionSiteVO)) {
            return false;
        }
        AtbgInfectionSiteVO rhs = (AtbgInfectionSiteVO) o;
        return key == rhs.key && other == rhs.other && order == rhs.order && Objects.equals(name, rhs.name)
                && Objects.equals(simpleName, rhs.simpleName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(key), name);
    }

    @Override
    public String toString() {
        return "AtbgInfectionSiteVO[" + key + " " + name + "]";
    }
}
