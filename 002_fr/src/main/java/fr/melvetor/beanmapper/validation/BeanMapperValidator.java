package fr.melvetor.beanmapper.validation;

import fr.melvetor.beanmapper.BeanMappersContainer;

/**
 * Load a validate bean map files
 * 
 */
public class BeanMapperValidator {

    /**
     * Registration into the given container is all this method does; any check of the file runs
     * inside registerBeanMapper.
     */
    public void validateBeanMapper(BeanMappersContainer container, String fileName) {
        container.registerBeanMapper(fileName);
    }

    /**
     * @param args the bean map files to load
     */
    public static void main(String... args) {
        /**
         * Initialize the BeanMapper
         * validation==true <==> the .beanmap is validated
         */
        BeanMappersContainer container = new BeanMappersContainer(false);

        BeanMapperValidator loader = new BeanMapperValidator();
        // Files go into one shared container in argument order; with no arguments nothing is
        // registered.
        for (String fileName : args) {
            loader.validateBeanMapper(container, fileName);
        }
    }
}
