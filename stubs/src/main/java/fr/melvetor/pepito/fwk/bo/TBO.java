// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the stored (transactional) form
// of a business object. A FooTBO is built around its FooBOData (kept in the "data" field), gets its id
// from its FooBOFactory when that factory stores it, and is its own BO.
package fr.melvetor.pepito.fwk.bo;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public abstract class TBO implements BO, Serializable {

    private static final long serialVersionUID = 1L;

    /** The values of the object. */
    protected BOData data;

    /** Set by the factory that stores the object. */
    protected BOId _id;

    protected TBO(BOData data) {
        this.data = data;
    }

    public TBO getTBO() {
        return this;
    }

    /** The business-object view of this object: the object itself. */
    public BO getBO() {
        return this;
    }

    public BOId getId() {
        return _id;
    }

    /**
     * The factory of this kind of object, found by name: x.FooTBO gives x.FooBOFactory.getInstance().
     * Null when the class name does not end in TBO or there is no such factory.
     */
    public BOFactory getBOFactory() {
        String name = getClass().getName();
        if (!name.endsWith("TBO")) {
            return null;
        }
        String factoryName = name.substring(0, name.length() - 3) + "BOFactory";
        try {
            Class<?> factoryClass = Class.forName(factoryName, true, getClass().getClassLoader());
            return (BOFactory) factoryClass.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call " + factoryName + ".getInstance()", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot call " + factoryName + ".getInstance()", e.getCause());
        }
    }
}
