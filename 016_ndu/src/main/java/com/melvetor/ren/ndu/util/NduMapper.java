/*
 * Abstract base for release-aware transfers between objects, with subclasses supplying the mapper
 * names and context provider. Static setup runs once when the class is loaded: it merges a
 * properties file into the system properties and can re-initialize logging. Each constructor call
 * stores the new instance in a static field, so the static getExtent and getTempDir read whichever
 * instance was built last. The class lazily builds a Spring context from configFiles and hands out
 * the hibernateProcessor bean. It also counts transferred objects, checks whether an extent
 * applies to the selected release, and looks up bean mappers by name with a fallback.
 */
package com.melvetor.ren.ndu.util;

import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.ren.ndu.ContextProvider;
import com.melvetor.ren.ndu.HibernateProcessor;

import fr.melvetor.beanmapper.BeanMappersContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.ralrera.BeanMapper;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

public abstract class NduMapper {

    public static boolean        DONOTIMPORT_FLAG    = false;

    /** List of versions */
    public static final String[] RELEASES            = { "08.01","09.01" };
    
    /** List of classes to export */
    protected final NduExtent[] NDU_CLASSES = { expto_pg("config.ConfigGeneralTo") };


    private String tempDir;

    public String getTemp() {
        return tempDir;
    }

    /**
     * Adds nothing over expto_pg, so these extents also have pepitoClass set to false.
     */
    protected NduExtent expto_srf(String clazz) {
        return expto_pg(clazz);
    }

    public final String           basePackage     = "com.melvetor.ren.ndu.to.";

    /**
     * Stays 0, the first release, until setRelease is called, and becomes negative after an
     * unknown release name.
     */
    protected int releasePosition;

    private NduExtent expto_pg(String clazz) {
        return expto(clazz).setPepitoClass(false);
    }

    protected NduExtent expto(String clazz) {
        return new NduExtent(basePackage + clazz);
    }

    public void setTempDir(String tmp) {
        tempDir = tmp;
    }

    protected int            currentTbo = 0;
    /**
     * Last constructed instance; the static accessors need at least one subclass to have been
     * constructed first.
     */
    private static NduMapper    me;

    static {
        // The resource name comes from the ndu.property system property, defaulting to
        // "/ndu.properties", and its entries overwrite system properties with the same keys. A
        // missing resource gives a null stream, which Properties.load rejects, so the
        // RuntimeException catch makes class loading fail.
        String nduPropName = System.getProperty("ndu.property");
        String propertiesName = (nduPropName != null) ? nduPropName : "/ndu.properties";
        InputStream stream = NduMapper.class.getResourceAsStream(propertiesName);
        try {
            System.getProperties().load(stream);
        } catch (IOException e) {
            throw new RuntimeException("unable to load properties from:" + propertiesName, e);
        } catch (RuntimeException e) {
            throw new RuntimeException("unable to load properties from:" + propertiesName, e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Logging is re-initialized unless ndu.shouldReinitializeLog is set to something other
        // than "true". It is given a copy of the system properties without "sun.os.patch.level".
        String shouldReinitializeLog = System.getProperty("ndu.shouldReinitializeLog", "true");
        if (Boolean.parseBoolean(shouldReinitializeLog)) {
            try {
                Properties p = new Properties();
                p.putAll(System.getProperties());
                p.remove("sun.os.patch.level");
                LoggingSetup.reInitialize(p, null);
            } catch (IOException e) {
                throw new RuntimeException("", e);
            }
        }
    }

    private static GenericApplicationContext context;
    private Config config;

    /**
     * Bean definitions are loaded in list order by getSpringFramework.
     */
    private static final List<String> configFiles;

    static {
        configFiles = new ArrayList<String>();
        Collections.addAll(configFiles, new String[]{"hibernate.cfg.xml", "/com/melvetor/ren/ndu/hibernateProcessor.xml"});
    }

    /**
     * The extent's mapper suffix is tried first as "<mapperName>-<suffix>", for example "base-x",
     * and the plain mapper name is used if that is not registered. The result may still be null if
     * neither name is registered, for instance before createMapper.
     */
    public BeanMapper getMapper(NduExtent tboClazz) {
        BeanMapper mapper = null;
        if (mapper == null) {
            String mapperName = getMapperName();
            if (tboClazz != null && tboClazz.getMapper() != null) {
                 mapperName += "-" + tboClazz.getMapper();
            }
            mapper = BeanMappersContainer.getInstance().getBeanMapper(mapperName);
            if (mapper == null) {
                mapper = BeanMappersContainer.getInstance().getBeanMapper(this.getMapperName());
            }
        }
        return mapper;
    }

    protected NduMapper() {
        this.config = new Config();
        setMe(this);
    }

    private static void setMe (NduMapper t) {
        me = t;
    }
    /**
     * A name missing from RELEASES gives a negative position, which getRelease cannot index.
     */
    public void setRelease(String releaseName) {
        releasePosition = Arrays.binarySearch(RELEASES, releaseName);
    }

    public String getRelease() {
        return RELEASES[releasePosition];
    }

    protected boolean applicable(NduExtent extent) {

        // The +1 keeps an extent applicable one release past its last position. With last=0,
        // first=0 and releasePosition=1, 0+1>=1 and 0<=1 both hold, so it applies. With an unknown
        // release, for example -2, the test first<=-2 fails for any first position found in
        // RELEASES.
        boolean result = extent.getLastReleasePosition() + 1 >= releasePosition && extent.getFirstReleasePosition() <= releasePosition;

        if (!result) {
            System.out.println("NduMapper applicable failed, current release version : " + (releasePosition < 0 ? "...Unknown ?..." : RELEASES[releasePosition]));
        }

        return result;
    }

    /**
     * Same rule as Config.last: the text after the last dot, or the whole string when there is
     * none.
     */
    public String getSimpleName(String clazzName) {
        return clazzName.substring(clazzName.lastIndexOf('.') + 1);
    }

    protected abstract String getMapperName();

    protected abstract String getMapperConfigName();

    /**
     * Registers the mapper configuration named by the subclass, which getMapper needs before it
     * can find anything.
     */
    public void createMapper() {
        BeanMappersContainer container = BeanMappersContainer.getInstance();
        String mapperXml = this.getMapperConfigName();

        container.registerBeanMapper(mapperXml);
    }

    public void clearMappers() {
        BeanMappersContainer container = BeanMappersContainer.getInstance();
        container.removeAll();
    }

    public Config getConfig() {
        return this.config;
    }

    public int getCurrentCount() {
        return currentTbo;
    }

    /**
     * chatBatch runs whenever the count before incrementing is a multiple of the extent's
     * chatCount, including the very first call at 0. With the default 5000 it runs at 0, 5000,
     * 10000 and so on.
     */
    public void incCount(NduExtent tboClass) {
        if ((currentTbo % tboClass.getChatCount()) == 0) {
            chatBatch(tboClass);
        }
        currentTbo++;
    }

    private void chatBatch(NduExtent tboClass) {
    }

    /**
     * Matches the class's fully qualified name exactly against the last constructed instance's
     * NDU_CLASSES, and throws if none matches.
     */
    public static NduExtent getExtent(Class<?> transferObjectClass) {
        for (NduExtent ext : me.NDU_CLASSES) {
            if (ext.getExtentName().equals(transferObjectClass.getName())) {
                return ext;
            }
        }
        throw new IllegalArgumentException("extent class " + transferObjectClass + " does not exist");
    }

    public static String getTempDir () {
        return me.getTemp();
    }
    /**
     * The context is built once on the first call and reused afterwards. Config files added after
     * that first call do not reach it, and the shutdown hook closes it when the JVM exits.
     */
    public static ApplicationContext getSpringFramework() {
        if (context == null){
            context = new GenericApplicationContext();
            
            // reject circular bean references
            DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
            beanFactory.setAllowCircularReferences(false);
            
            XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
            for (String configxml : configFiles) {
                xmlReader.loadBeanDefinitions(new ClassPathResource(configxml));
            }
            
            context.refresh();
            context.registerShutdownHook();
        }
        return context;
    }

    /**
     * Only takes effect if called before the first getSpringFramework call.
     */
    public static void addXmlConfig(String configFile) {
        // prepend, so added configs are loaded before the default ones
        configFiles.add(0, configFile);
    }

    protected abstract ContextProvider getContextProvider(NduExtent extent);

    /**
     * Each call sets the context provider for the given extent on the bean returned for
     * hibernateProcessor before handing it back.
     */
    public HibernateProcessor getProcessor(NduExtent extent) {

        // make sure hibernateUtil is created before the processor
        getSpringFramework().getBean("hibernateUtil");

        HibernateProcessor hp = (HibernateProcessor) getSpringFramework().getBean("hibernateProcessor");

        hp.setContext(getContextProvider(extent));
        return hp;
    }

    /**
     * zero the count for this chunk so the next chunk has a zeroed out count
     */
    public void clearCount() {
        currentTbo = 0;
    }
    
}
