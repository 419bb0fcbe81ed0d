// Stand-in for the maker's common library (com.melvetor.common): makes the expert-system entry point. The expert system itself is not part of this
// project: the entry point builds a Spring context from the configuration named by the setting
// {@value #CONFIG_PROPERTY} (a classpath resource; default {@value #DEFAULT_CONFIG}).
package com.melvetor.common.util.entrypoint;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;

import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.common.util.context.AtbgApplicationContextSpringBased;
import com.melvetor.microbio.antibiogram.exception.AtbgException;

public final class AesEntryPointFactory {

    public static final String CONFIG_PROPERTY = "aes.context.config";
    public static final String DEFAULT_CONFIG = "com/melvetor/aes/standin/aes-standin-context.xml";

    private static final AesEntryPointFactory INSTANCE = new AesEntryPointFactory();

    private AesEntryPointFactory() {
    }

    public static AesEntryPointFactory getInstance() {
        return INSTANCE;
    }

    /** A new entry point (not started); it is also kept by {@link AesTemporaryStaticEntryPointHolder}. */
    public AesEntryPoint createEntryPoint(final AesInitialisationDataProvider settings) throws AtbgException {
        AesEntryPoint entryPoint = new AesEntryPoint() {
            private AtbgApplicationContext context;

            public synchronized void initialisation() throws AtbgException {
                if (context != null) {
                    return;
                }
                String config = settings.getStringProperty(CONFIG_PROPERTY);
                ClassPathResource resource = new ClassPathResource(config == null ? DEFAULT_CONFIG : config);
                GenericApplicationContext spring = new GenericApplicationContext();
                try {
                    if (resource.exists()) {
                        new XmlBeanDefinitionReader(spring).loadBeanDefinitions(resource);
                    }
                    spring.refresh();
                } catch (RuntimeException e) {
                    throw new AtbgException("Cannot start the expert system context " + resource, e);
                }
                context = new AtbgApplicationContextSpringBased(spring);
            }

            public AtbgApplicationContext getAtbgApplicationContext() {
                return context;
            }
        };
        AesTemporaryStaticEntryPointHolder.getInstance().setEntryPoint(entryPoint);
        return entryPoint;
    }
}
