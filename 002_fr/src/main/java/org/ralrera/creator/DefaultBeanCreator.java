package org.ralrera.creator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralrera.BeanMapper;
import org.ralrera.MappingContext;

public class DefaultBeanCreator implements BeanCreator {
	private static final long serialVersionUID = 8484594603416637310L;
	private static final Logger log = Logger.getLogger(DefaultBeanCreator.class.getName());
	
	public Object createBean(Class<?> clazz, MappingContext context) throws InstantiationException,
            IllegalAccessException {

        // Checked before context is used, so a null class fails here with a clear message.
        if (clazz == null){
            throw new IllegalArgumentException("clazz must not be null !");
        }

        // context must be non-null; it is dereferenced without a check.
        BeanMapper mapper = context.getMapper();
        		
		Class<?> implClass = mapper.getTargetImplementation(clazz);
		
		// if implClass == null, no implementation was set for the requested class
 		if (implClass != null){
 			// delegate to a creator registered for the requested class, if any
 			BeanCreator creator = mapper.getTargetCreator(clazz);
 			
 			// The registered creator gets the requested class, not implClass. Without one,
 			// implClass itself is instantiated below.
 			if (creator != null)
 				return creator.createBean(clazz, context);

 		}else if (clazz.isInterface())
			throw new IllegalArgumentException("Implementation for interface "+clazz+" is not defined in BeanMapper named " + mapper.getName());
 		else 
 			implClass = clazz;

 		// The guard skips building the log string when FINE is off.
 		if(log.isLoggable(Level.FINE)){
			logMapping(clazz, implClass);
		}
 		
 		return newInstance(implClass);
		 
	}
	
	/**
	 * New instance.
	 *
	 * @param clazz the class to instantiate
	 * @return the object
	 * @throws InstantiationException the instantiation exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	protected Object newInstance(Class<?> clazz) throws InstantiationException,
			IllegalAccessException {
		// Needs an accessible no-arg constructor; failures propagate to the caller.
		return clazz.newInstance();
	}	

	private void logMapping(Class<?> requestedClass, Class<?> implClass) {
		log.fine("Intantiate a new class ["+implClass+"] for requested class ["+requestedClass+"]");
	}
}
