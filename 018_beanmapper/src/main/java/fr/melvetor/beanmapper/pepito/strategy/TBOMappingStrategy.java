package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.bo.TBO;

import java.lang.reflect.Field;

/**
 * BO, to be converted into TO objects.
 */
public class TBOMappingStrategy extends AbstractMappingStrategy
{
    
    
    public boolean accept(Field field)
    {
        return TBO.class.isAssignableFrom(field.getType());
    }

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Replace the last three characters of the class name by TO.
		String name = field.getType().getName();
		// For example, "a.b.OrderTBO" becomes "a.b.OrderTO".
		desc.setType(name.substring(0, name.length() - 3) + "TO");
		try
        {
		    // Only checks that the class can be loaded; this also initialises it. A failure is
		    // recorded in this strategy's missing types.
		    Class.forName(desc.getType());
        }
		catch (ClassNotFoundException e)
        {
		    getMissingTypes().add(desc.getType());
        }
		return desc;
	}
}
