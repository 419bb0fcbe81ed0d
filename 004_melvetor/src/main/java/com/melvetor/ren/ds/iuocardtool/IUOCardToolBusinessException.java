/*
 * Checked exception carrying a message for card tool service failures.
 */
package com.melvetor.ren.ds.iuocardtool;

public class IUOCardToolBusinessException extends Exception 
{
	public IUOCardToolBusinessException(String msg) 
	{
		super(msg);
	}
}
