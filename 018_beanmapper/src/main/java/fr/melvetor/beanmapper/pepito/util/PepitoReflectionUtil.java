/*
 * Routes field reads, writes and lookups on business objects to a companion data object reached
 * through their "data" field, falling back to the object itself when the data side lacks the
 * field. getDataForTBO resolves and caches the companion class, and getValue and getField consult
 * it before delegating to the superclass, while setValue reads the "data" instance directly. The
 * names "_id" and "data" stay on the object itself.
 */
package fr.melvetor.beanmapper.pepito.util;

import fr.melvetor.beanmapper.util.FieldReflectionUtil;
import fr.melvetor.pepito.fwk.bo.BOData;
import fr.melvetor.pepito.fwk.bo.TBO;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PepitoReflectionUtil extends FieldReflectionUtil {

    private static final long serialVersionUID = -8481096272685835124L;

    /**
     * Per-instance cache from a class to its data class; a null value records a failed lookup so
     * later calls throw without retrying.
     */
    private Map<Class, Class> dataMap = new HashMap<Class, Class>();

    @Override
    public Object getValue(Object instance, String field) throws NoSuchFieldException {

        String targetField = field;

        Object target = instance;

        // BOData instances and the "_id"/"data" names skip the redirect and read straight from the
        // instance.
        if (!(instance instanceof BOData) && !field.equals("_id") && !field.equals("data")) {

            try {

                // Called only to check that a data class exists; if it throws, the outer catch
                // keeps the plain field path.
                getDataForTBO(instance.getClass());

                // The dotted path reads the field through the instance's data object; if that read
                // fails, the plain name is restored.
                targetField = "data." + field;

                try {

                    // fields from data
                    Object o = super.getValue(instance, targetField);
                    return o;

                } catch (NoSuchFieldException e) {
                    targetField = field;
                }

            } catch (NoSuchFieldException e) {
                // data not found
            }

        }

        Object o = super.getValue(target, targetField);

        return o;

    }

    public Class<?> getDataForTBO(Class<?> fromClass) throws NoSuchFieldException {

        Class data = dataMap.get(fromClass);

        // A cached null means an earlier lookup failed, so fail at once.
        if (dataMap.containsKey(fromClass) && data == null) {
            throw new NoSuchFieldException("Unable to find BOData for class " + fromClass.getName());
        }

        if (data == null) {

            String dataName = null;

            try {

                // If the class has no "data" field, the NoSuchFieldException propagates, and the
                // finally block still caches null.
                getSimpleField(fromClass, "data");

                // Drops the last three characters of the class name and appends BOData, e.g.
                // com.a.OrderTBO becomes com.a.OrderBOData.
                dataName = fromClass.getName().substring(0, fromClass.getName().length() - 3);

                data = Class.forName(dataName + "BOData");

            } catch (ClassNotFoundException e) {

                throw new NoSuchFieldException("Unable to find BOData for class " + dataName) ;

            } finally {

                // a failed lookup is cached as null
                dataMap.put(fromClass, data);

            }

        }

        return data;

    }

    @Override
    protected Field getField(Class clazz, String field) throws NoSuchFieldException {

        Class data = clazz;

        // Only TBO subclasses look on the data class first; a miss there, or no data class, falls
        // back to clazz.
        if (TBO.class.isAssignableFrom(clazz) && !field.equals("_id") && !field.equals("data")) {

            try {

                data = getDataForTBO(clazz);

                try {

                    return super.getField(data, field);

                } catch (NoSuchFieldException e) {
                    data = clazz;
                }

            } catch (NoSuchFieldException e) {
                // data not found
            }

        }

        return super.getField(data, field);

    }

    @Override
    public void setValue(Object instance, String field, Object value) throws NoSuchFieldException {

        Object target = null;

        if (!(instance instanceof BOData) && !field.equals("_id") && !field.equals("data")) {

            try {

                // Unlike getValue, this reads the live data object instead of resolving its class;
                // any failure redirects the write to the instance.
                target = super.getValue(instance, "data");

                try {
                    super.setValue(target, field, value);
                } catch (NoSuchFieldException e) {
                    target = instance;
                }

            } catch (NoSuchFieldException e) {
                target = instance;
            }
        } else {
            target = instance;
        }

        super.setValue(target, field, value);

    }

    @Override
    public Set<Field> getValidFields(Class clazz) {

        Class data = null;

        try {
            // Without a data class both sets come from clazz, and the union removes the
            // duplicates.
            data = getDataForTBO(clazz);
        } catch (NoSuchFieldException e) {
            data = clazz;
        }

        Set<Field> fieldsForData = super.getValidFields(data);
        Set<Field> fieldsForTBO = super.getValidFields(clazz);

        Set<Field> validFields = filterPepitoField(fieldsForData);
        validFields.addAll(filterPepitoField(fieldsForTBO));

        return validFields;

    }

    @Override
    protected boolean acceptProperty(Field field) {

        // Excludes fields whose names start with "_pt" from the valid field set.
        return !field.getName().startsWith("_pt") && super.acceptProperty(field);

    }

    protected Set<Field> filterPepitoField(Set<Field> fields) {

        // Builds a new set, so the addAll in getValidFields does not change a set returned by the
        // superclass.
        Set<Field> validFields = new HashSet<Field>();

        for (Field field : fields) {

            if (acceptProperty(field)) {
                validFields.add(field);
            }

        }

        return validFields;

    }

}
