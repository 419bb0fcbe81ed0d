package org.ralrera;

import fr.melvetor.beanmapper.BeanMappersContainer;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.InputSource;

/**
 * The class <code>BeanMappers</code> is an util class to place convinience static methods.
 * <p>This class contains an static nested class UnmodifiableBeanMapper that is the same as the <code>BeanMapper</code>
 * but un modifiable and with non initialized configurator for increase the performances.</p>
 * 
*/
public class BeanMappers {

	// Change the default constructor to private
	private BeanMappers() {
	}

	/**
	 * Returns an unmodifiable view of the specified BeanMapper. This method
	 * allows 'read only' access to a beanMapper. Query operations on the
	 * returned beanMapper "read through" to the specified beanMapper. Attempts
	 * to modify the returned beanMapper will result in an
	 * UnsupportedOperationException.
	 * 
	 * @param beanMapper
	 *            - the beanMapper for which an unmodifiable view is to be
	 *            returned.
	 * @return beanMapper - an unmodifiable view of the specified beanMapper.
	 */
	public static BeanMapper unmodifiableBeanMapper(BeanMapper beanMapper) {
		// Each call returns a new wrapper around the same mapper. No null check is made here, and
		// a wrapper can itself be wrapped.
		return new UnmodifableBeanMapper(beanMapper);
	}

	/**
	 * UnmodifiableBeanMapper an <code>BeanMapper</code> which forbid
	 * modifications.
	 * 
	 
	 */
	private static class UnmodifableBeanMapper implements BeanMapper {

		/**
		 * Query and map methods delegate to the wrapped mapper, so later changes made through the
		 * wrapped mapper show through this view. Every mutator throws
		 * UnsupportedOperationException.
		 */
		private static final long serialVersionUID = 8488829143469264127L;

		private BeanMapper beanMapper = null;

		public UnmodifableBeanMapper(BeanMapper beanMapper) {
			this.beanMapper = beanMapper;
		}

		public void registerBeanMappings(InputSource inputSource, String desc) throws BeanMappingException {
			throw new UnsupportedOperationException("registerBeanMappings cannot be called on an UnmodifableBeanMapper");
		}

		public void addBeanMapping(BeanMapping mapping) {
			throw new UnsupportedOperationException("addBeanMapping cannot be called on an UnmodifableBeanMapper");
		}

		public void setConfigurator(Configurator configurator) {
			throw new UnsupportedOperationException("setConfigurator cannot be called on an UnmodifableBeanMapper");
		}

		public Object map(Object sourceBean) throws BeanMappingException {
			// Mapping runs entirely on the wrapped mapper, using its mappings, configurator and
			// stopInFailure setting.
			return this.beanMapper.map(sourceBean);
		}

		public Object map(Object sourceBean, CustomizableContext properties) throws BeanMappingException {
			return this.beanMapper.map(sourceBean, properties);
		}

		/**
		 * @return Returns the configurator.
		 */
		public Configurator getConfigurator() {
			// Whatever the wrapped mapper returns is handed back as is; it is not wrapped or made
			// read-only here.
			return beanMapper.getConfigurator();
		}

		public boolean isStopInFailure() {
			return beanMapper.isStopInFailure();
		}

		public void setStopInFailure(boolean stopInFailure) {
			throw new UnsupportedOperationException("setStopInFailure cannot be called on an UnmodifableBeanMapper");

		}

		public Class<?> addSourceInterface(Class<?> interfac, Class<?> impl) {
			throw new UnsupportedOperationException("addSourceInterface cannot be called on an UnmodifableBeanMapper");
		}

		public void addSourceInterfaces(Map<Class<?>, Class<?>> interfaces) {
			throw new UnsupportedOperationException("addSourceInterfaces cannot be called on an UnmodifableBeanMapper");
		}

		public BeanCreator addTargetCreator(Class<?> interfac, BeanCreator creator) {
			throw new UnsupportedOperationException("addTargetCreator cannot be called on an UnmodifableBeanMapper");
		}

		public void addTargetCreators(Map<Class<?>, BeanCreator> interfaces) {
			throw new UnsupportedOperationException("addTargetCreators cannot be called on an UnmodifableBeanMapper");
		}

		public Class<?> addTargetInterface(Class<?> interfac, Class<?> impl) {
			throw new UnsupportedOperationException("addTargetInterface cannot be called on an UnmodifableBeanMapper");
		}

		public void addTargetInterfaces(Map<Class<?>, Class<?>> interfaces) {
			throw new UnsupportedOperationException("addTargetInterfaces cannot be called on an UnmodifableBeanMapper");
		}

		public void registerBeanMappings(List<BeanMapping> newBeanMappings) throws BeanMappingException {
			throw new UnsupportedOperationException("registerBeanMappings cannot be called on an UnmodifableBeanMapper");
		}

		public BeanMapping removeBeanMapping(BeanMapping mapping) {
			throw new UnsupportedOperationException("removeBeanMapping cannot be called on an UnmodifableBeanMapper");
		}

		public void setContainer(BeanMappersContainer container) {
			throw new UnsupportedOperationException("setContainer cannot be called on an UnmodifableBeanMapper");
		}

		public void setName(String name) {
			throw new UnsupportedOperationException("setName cannot be called on an UnmodifableBeanMapper");
		}

		public BeanMapping getBeanMapping(Class<?> srcClass) {
			// The BeanMapping is returned as the wrapped mapper gives it, not wrapped.
			return beanMapper.getBeanMapping(srcClass);
		}

		public BeanMappersContainer getContainer() {
			return beanMapper.getContainer();
		}

		public String getName() {
			return beanMapper.getName();
		}

		public Class<?> getSourceInterface(Class<?> implementation) {
			return beanMapper.getSourceInterface(implementation);
		}

		public BeanCreator getTargetCreator(Class<?> interfac) {
			return beanMapper.getTargetCreator(interfac);
		}

		public Class<?> getTargetImplementation(Class<?> interfac) {
			return beanMapper.getTargetImplementation(interfac);
		}

		public void setProperties(Properties props) {
			throw new UnsupportedOperationException("setProperties cannot be called on an UnmodifableBeanMapper");
		}

		public Properties getProperties() {
			return beanMapper.getProperties();
		}

	}
}
