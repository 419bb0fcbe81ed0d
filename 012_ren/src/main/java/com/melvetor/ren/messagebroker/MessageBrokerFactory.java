/*
 * Resolves the handler for an instrument message: the message's command name and version go
 * through MessageProtocolConfig to a bean name, which is fetched from the Spring BeanFactory
 * injected through BeanFactoryAware. No handler can be produced until Spring has called
 * setBeanFactory.
 */
package com.melvetor.ren.messagebroker;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.devicecomm.MessageProtocolConfig;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandler;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class MessageBrokerFactory implements BeanFactoryAware 
{
	
	private MessageProtocolConfig config;
	private BeanFactory beanFactory;
	
	public MessageBrokerFactory(){
		this.config = new MessageProtocolConfig();
	}
	
	/**
	 * Any lookup failure, including a missing bean factory or an unknown bean name, is rethrown as
	 * a RuntimeSystemException with the cause kept; version 3 is looked up as the string "3".
	 */
	public InstrumentMessageHandler createHandler(Message message) {
		try {
			final String cmdName = message.getCmdName();
			final String cmdVersion = Integer.toString(message.getCmdVersion());
			final InstrumentMessageHandler theHandler = this.createHandler(cmdName, cmdVersion);
			
			return theHandler;
		} 
		catch (Exception ex) {
			throw new RuntimeSystemException("Internal Document Exception", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	protected InstrumentMessageHandler createHandler(String cmdName, String cmdVersion){
		
		String className = config.getHandlerClassName(cmdName, cmdVersion);
		
		// The handler is looked up as a bean by its configured name.
		InstrumentMessageHandler theHandler =  (InstrumentMessageHandler) beanFactory.getBean(className);
		
		return theHandler;
	}

	/**
	 * Spring calls this after construction, so the config exists before the bean factory is set.
	 */
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}
	
	protected String[] getHandlerTypeList() {
		
		return config.getHandlerTypeList();
	}
	
	/**
	 * Skips the command mapping and fetches the given bean name directly; failures here are not
	 * wrapped.
	 */
	public InstrumentMessageHandler createHandler(String messageHandlerClassName) {
		
	    InstrumentMessageHandler handler = (InstrumentMessageHandler) this.beanFactory.getBean(messageHandlerClassName);
	    return handler;
	}

}
