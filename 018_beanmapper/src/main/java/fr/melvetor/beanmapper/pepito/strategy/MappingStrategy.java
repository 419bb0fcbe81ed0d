package fr.melvetor.beanmapper.pepito.strategy;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * implementation of this interface specify a mapping strategy from fields (returns
 * a mapping description needed to build methods)
 */
public interface MappingStrategy
{

	/**
	 * Determine wether the field is acceptable by this strategy.
	 * @param field field to be mapped.
	 * @return <code>true</code> if the field can be mapped using this strategy else
	 *         <code>false</code>.
	 */
	public boolean accept(Field field);
	
	/**
	 * Create description of mapping from field (retrieve mapping from field to
	 * field)
	 * @param field
	 * field that will be mapped on an other field
	 * @return FieldMapping to specify how to map this field.
	 */
	public MappingDescription getMapping(Class clazz, Field field);
    
	
    /**
     * Retrieve missing types.
     * @return Set of missing types
     */
    public Set getMissingTypes();
	
}
