package org.ralrera;

import fr.melvetor.beanmapper.CallbackProperty;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * This object is used to contain mapping information for a single bean
 * property.
 * If no property mapper is provided, the <code>DefaultPropertyMapper</code> will be set as 
 * default mapper used for each values. This decorator can convert primitive, beans,
 * arrays and collection values.
 * 
 
 */
public class PropertyMapping implements Serializable {

	/**
	 * A new instance has only null references and isDefaultProperty false; MappingContext uses one
	 * as the bottom of its property stack.
	 */
	private static final long serialVersionUID = -7472380859632402472L;

	/**
	 * This contains the name of the property on the source JavaBean which is to
	 * be mapped to the dest bean.
	 */
	private String srcProperty;

	/**
	 * This variable contains the name of the destBean's property which is to be
	 * updated as a result of the mapping of the src property to the dest
	 * property.
	 */
	private String targetProperty;

	/**
	 * @serial This contains a reference to the propertyMapper or null.
	 */
	private PropertyMapper propertyMapper;

	/**
	 * @serial This contains a reference to the BeanConverter.
	 */
	private BeanConverter BeanConverter;

	/**
	 * @serial This contains a reference to the CallBackProperty
	 */
	private CallbackProperty callback;

	/**
	 * @serial This contains a mapperName for the mapper name on the
	 *         mapContainer. If it null then it is meaning that the BeanMapper
	 *         used is the one already used.
	 */
	private String mapperName;

	/**
	 * @serial This indicates if the mapping is the default property used in
	 *         some scenarios, e.g : collection that must be initialized without
	 *         declaring a destination property
	 */
	private boolean isDefaultProperty = false;

	/**
	 * @return Returns the srcPropertyName.
	 */
	public String getSrcProperty() {
		return srcProperty;
	}

	/**
	 * @param srcPropertyName
	 *            The srcPropertyName to set.
	 */
	public void setSrcProperty(String srcPropertyName) {
		this.srcProperty = srcPropertyName;
	}

	/**
	 * @return Returns the targetPropertyName.
	 */
	public String getTargetProperty() {
		return targetProperty;
	}

	/**
	 * @param targetPropertyName
	 *            The targetPropertyName to set.
	 */
	public void setTargetProperty(String targetPropertyName) {
		this.targetProperty = targetPropertyName;
	}

	/**
	 * @return Returns the PropertyMapper.
	 */
	public PropertyMapper getPropertyMapper() {
		return propertyMapper;
	}

	/**
	 * @param propertyMapper
	 *            The PropertyMapper to set.
	 */
	public void setPropertyMapper(PropertyMapper propertyMapper) {
		this.propertyMapper = propertyMapper;
	}

	/**
	 * @return Returns the Converter.
	 */
	public BeanConverter getConverter() {
		// The field is named BeanConverter, the same as its type. Inside this class, that name
		// refers to the field.
		return BeanConverter;
	}

	/**
	 * @param BeanConverter
	 *            The converter to set.
	 */
	public void setConverter(BeanConverter BeanConverter) {
		this.BeanConverter = BeanConverter;
	}

	/**
	 * @return Return if the property is the default used
	 */
	public boolean isDefaultProperty() {
		// This is false unless set, for a mapping that has a destination property declared.
		return isDefaultProperty;
	}

	/**
	 * @param isDefaultProperty
	 *            The value to set if the property is the default property
	 */
	public void setDefaultProperty(boolean isDefaultProperty) {
		this.isDefaultProperty = isDefaultProperty;
	}

	@Override
	public String toString() {

		// The converter, mapper and callback are shown through their own toString. The replaceAll
		// adds a tab after each newline, indenting any multi-line part.
		String dump = "property src=\"{0}\"  target=\"{1}\"  converter=\"{2}\"  mapper=\"{3}\" callback=\"{4}\" ";
		return MessageFormat.format(dump, new Object[] { getSrcProperty(), getTargetProperty(), getConverter(),
				getPropertyMapper(), getCallback() }).replaceAll("\n", "\n\t");
	}

	/**
	 * @return the mapperName
	 */
	public String getMapperName() {
		// A null name makes DefaultBeanConverter use the context's current mapper. Otherwise the
		// name is looked up in the context's container.
		return mapperName;
	}

	/**
	 * @param mapperName
	 *            the mapperName to set
	 */
	public void setMapperName(String mapperName) {
		this.mapperName = mapperName;
	}

	/**
	 * @return the CallBack
	 */
	public CallbackProperty getCallback() {
		return callback;
	}

	/**
	 * @param callback
	 *            the CallBack to set
	 */
	public void setCallback(CallbackProperty callback) {
		this.callback = callback;
	}

}
