package fr.melvetor.beanmapper.pepito.strategy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * MapperStrategy Manager
 */
public class MappingStrategyManager
{

	/** List of strategies */
	private List<MappingStrategy> strategies = new ArrayList<MappingStrategy>();
	
	/**
	 * Add strategy to strategy set
	 * @param strategy strategy to add to set
	 */
	public void addStartegy(MappingStrategy strategy)
	{
		// The order of addition is the search order in getStrategy. Duplicates are kept.
		this.strategies.add(strategy);
	}
	
	/**
	 * Remove strategy to strategy set
	 * @param strategy strategy to remove from set
	 * @return <code>true</code> if strategy set contains strategy, otherwise
	 *		   <code>false</code>
	 */
	public boolean removeStrategy(MappingStrategy strategy)
	{
		return this.strategies.remove(strategy);
	}
	
	/**
	 * Retrieve the strategy that is capable of mapping the given field. Search
	 * order of strategies is the same as strategy addition.
	 * @param field field that is to be mapped
	 * @return MappingStrategy capable to retrieve mapping description.
	 */
	public MappingStrategy getStrategy(Field field) throws NoSuchStrategyException
	{
	    MappingStrategy strategy = null;
		Iterator iter = strategies.iterator();
		// The first strategy whose accept returns true wins. Specific strategies must therefore
		// come before broad ones such as ObjectStrategy.
		while (iter.hasNext() && (strategy == null))
		{
		    MappingStrategy st = (MappingStrategy) iter.next();
			if (st.accept(field))
	        {
			    strategy = st;
	        }
		}
		// Also reached when no strategy has been registered.
		if (strategy == null)
		{
		    throw new NoSuchStrategyException("Can not map " + field.getType() + "  " + field.getName());
		}
		return strategy;
	}
	
	/**
	 * Retrieve the strategy specificity for Objects
	 * @return ObjectStrategy
	 */
	public ObjectStrategy getObjectStrategy()
	{
	    // Returns a new instance on every call and does not add it to the list, so getStrategy
	    // never returns it and getMissingTypes ignores it.
	    return new ObjectStrategy();
	}
	
	/**
	 * Retrieve missing types.
	 * @return Set of missing types
	 */
	public Set<String> getMissingTypes()
	{
	    Set<String> set = new HashSet<String>();
	    // Combine all missing types
	    Iterator iter = strategies.iterator();
        while (iter.hasNext())
        {
            MappingStrategy st = (MappingStrategy) iter.next();
            Iterator missing = st.getMissingTypes().iterator();
            while (missing.hasNext())
            {
                String name = (String) missing.next();
                // Names recorded earlier are checked again, so a type that has since become
                // loadable is dropped. Duplicates across strategies merge in the set.
                try
                {
                    // Just to define if class is available or not
                    Class.forName(name);
                }
                catch (ClassNotFoundException e)
                {
                    set.add(name);
                }
            }
        }
        return set;
	}
}
