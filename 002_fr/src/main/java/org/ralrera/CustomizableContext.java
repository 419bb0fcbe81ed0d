package org.ralrera;

/**
 * The interface <code>CustomizableContext</code> is the container that fulfill your need for customizing
 * the <code>BeanMapper</code>. The implementation of this interface specifies what <code>BeanMapper</code>'s
 * behaviour requires to be customizable.
 * 
 * For example for having different label arise from the same <code>BeanMapper</code> according to the user
 * chosen language
 *
 */
public interface CustomizableContext {
}
