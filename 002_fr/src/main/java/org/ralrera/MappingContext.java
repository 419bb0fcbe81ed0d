package org.ralrera;

import fr.melvetor.beanmapper.BeanMappersContainer;

import java.util.Stack;

/**
 * Class MappingContext contains a context for performing Bean mappings. This
 * context is "mappable" on the Stack.
 * 
 *
 */
public class MappingContext {

	/** This is the current BeanMapper being used by the context */
	private BeanMapper mapper;

	/**
	 * This keeps track of the current property mapping and those used before.
	 * Because of the recursive nature of embedded type mapping, we need to save
	 * off property mappings.
	 */
	private Stack<PropertyMapping> propertiesStack;

	/**
	 * This stack is in place to support embedded types. When
	 * recursion/embedding is going on, we make a note of the "current"
	 * sourceBean for the parent.
	 */
	private Stack<Object> sourceStack;

	/**
	 * This container instance is associated with the mapping context. it is to
	 * be used to manage some concurrent call of mappers.
	 */
	private BeanMappersContainer container;

	private CustomizableContext context;

	/**
	 * Constructor that takes a BeanMapper instance
	 * 
	 * @param mapper
	 *            the Mapper instance
	 */
	public MappingContext(BeanMapper mapper) {
		// A null mapper is rejected up front, because the container is read from it on the next
		// lines.
		if (mapper == null) {
			throw new IllegalArgumentException("The mapper cannot be null.");
		}

		this.mapper = mapper;
		// The container is copied once here; later setContainer calls on the mapper do not reach
		// this context.
		this.container = mapper.getContainer();
		sourceStack = new Stack<Object>();
		// A blank PropertyMapping is pushed so that peekPropertyMapping works before any push. Its
		// null mapperName makes the converter fall back to this context's mapper.
		propertiesStack = new Stack<PropertyMapping>();

		// Always put an empty object on the stack
		propertiesStack.push(new PropertyMapping());
	}

	/**
	 * @return Returns the BeanMapper.
	 */
	public BeanMapper getMapper() {
		return mapper;
	}

	/**
	 * Pushes a new source object onto the source stack - used during mapping of
	 * embedded types...
	 * 
	 * @param sourceObject
	 *            The source object being mapped
	 */
	public void pushSourceObject(Object sourceObject) {
		// Each push must be matched by popSourceObject after the embedded bean is mapped.
		// Otherwise peekSourceObject reports the wrong parent.
		sourceStack.push(sourceObject);
	}

	/**
	 * Removes the the source object at the top of the source stack
	 * 
	 * @return Returns the top most source object on stack
	 */
	public Object popSourceObject() {
		return sourceStack.pop();
	}

	/**
	 * Returns the topMost source object on the stack, but does not modify the
	 * stack
	 * 
	 * @return Returns the topmost source object.
	 */
	public Object peekSourceObject() {
		// java.util.Stack throws EmptyStackException when nothing has been pushed.
		return sourceStack.peek();
	}

	/**
	 * Returns a propertyMapping, but does not modify the stack.
	 * 
	 * @return Returns the propertyMappings.
	 */
	public PropertyMapping peekPropertyMapping() {
		return propertiesStack.peek();
	}

	/**
	 * Returns the top most propertyMapping object on the stack. This method
	 * should be used after map has been called on the propertyMapping's field
	 * handler to pop off of stack - restoring previous state.
	 * 
	 * @return Returns the topmost property mapping object
	 */
	public PropertyMapping popPropertyMapping() {
		// Pushes and pops must pair. Popping the blank base entry leaves peekPropertyMapping with
		// nothing to return.
		return propertiesStack.pop();
	}

	/**
	 * @param propertyMapping
	 *            The propertyMapping to set.
	 */
	public void pushPropertyMapping(PropertyMapping propertyMapping) {
		this.propertiesStack.push(propertyMapping);
	}

	/**
	 * @return Returns the container.
	 */
	public BeanMappersContainer getContainer() {
		return container;
	}

	/**
	 * @param listOfContainer
	 *            The container to set.
	 */
	public void setContainer(BeanMappersContainer listOfContainer) {
		this.container = listOfContainer;
	}

	/**
	 * @return Returns the context.
	 */
	public CustomizableContext getContext() {
		return context;
	}

	/**
	 * @param properties
	 *            The context to set.
	 */
	public void setContext(CustomizableContext properties) {
		this.context = properties;
	}

}
