package com.melvetor.ren.bs.bci.rest;

import java.util.EventObject;

/**
 * Event generated when something relative to one link happened in the biu.
 */
public class LinkEvent extends EventObject
{
	/**
	 * Kind of event, fixed when the event is created.
	 */
	private LinkEventType type;

	public LinkEvent(Object source, LinkEventType type)
	{
		super(source);
		this.type = type;
	}

}
