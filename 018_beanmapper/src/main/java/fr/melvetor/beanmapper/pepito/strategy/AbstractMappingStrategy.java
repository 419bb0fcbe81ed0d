package fr.melvetor.beanmapper.pepito.strategy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract implementation of MappingStrategy
 */
public abstract class AbstractMappingStrategy implements MappingStrategy
{
    
    /**
     * Logs the failure to read the rename table, which happens during static initialisation.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractMappingStrategy.class.getName());
    
    /** List of problems */
    private Set<String> problems = new HashSet<String>();
    
    /** Attributes that need to be renamed */
    protected static Map renameList = getRenameList();
    

    /**
     * Create description of mapping from field (retrieve mapping from field to
     * field)
     * @param field
     * field that will be mapped on an other field
     * @return FieldMapping to specify how to map this field.
     */
    public MappingDescription getMapping(Class clazz, Field field)
    {
        MappingDescription desc = new MappingDescription();
        // Setup type
        String type = field.getType().getName();
        desc.setType(type);
        // Setup destination attribute name (gap between java method and java attribute)
        String att = field.getName();
        desc.setSrcAttribute(att);
        String getSuffix = "get";
        String setSuffix = "set";
        // Specific case renaming attribute names
        String destAtt = getDestAttribute(clazz, att);
        if (destAtt == null)
        {
            destAtt = att;
        }
        desc.setToAttribute(destAtt);
        desc.setDestAttribute(destAtt);
        // Setup methodes setup generation.
        desc.setGetMethod(getSuffix + destAtt.substring(0, 1).toUpperCase() + destAtt.substring(1, destAtt.length()));
        desc.setSetMethod(setSuffix + destAtt.substring(0, 1).toUpperCase() + destAtt.substring(1, destAtt.length()));
        return desc;
    }
    
    /**
     * Retrieve missing types.
     * @return Set of missing types
     */
    public Set<String> getMissingTypes()
    {
        // Returns the live set, not a copy. TBOMappingStrategy adds unresolved TO type names to it
        // directly.
        return problems;
    }
    
    /**
     * Load the ressource containing PEPITO specificitities.
     */
    private static Map getRenameList()
    {
        // Runs once, during static initialisation, so all strategies share one rename table. The
        // leading "/" makes the path absolute from the classpath root.
        InputStream is = MappingStrategyManager.class.getResourceAsStream("/fr/melvetor/ndu/renameList.properties");
        Properties props = new Properties();
        try
        {
            if (is == null)
            {
                LOGGER.log(Level.SEVERE, "Unable to find \"renameList.properties\" property file");
            }
            else
            {
                props.load(is);
            }
        }
        catch (IOException e)
        {
            // A read failure is only logged. The table is returned as it is, and fields without an
            // entry keep their names.
            LOGGER.log(Level.SEVERE, "Unable to load \"renameList.properties\" property file", e);
        }
        return props;
    }
    
    /**
     * Retrieve the destination attribute name (PEPITO specificity)
     * @param clazz class name
     * @param att attribute name (source att)
     * @return found attribute name.
     */
    private String getDestAttribute(Class clazz, String att)
    {
        String dest = null;
        Class c = clazz;
        // Keys are "<fully qualified class name>.<field name>". The subclass is tried first, so
        // its entry overrides a superclass entry. Object itself is never looked up.
        while ((dest == null) && (!c.equals(Object.class)))
        {
            dest = (String) renameList.get(c.getName() + "." + att);
            c = c.getSuperclass();
        }
        return dest;
    }
}
