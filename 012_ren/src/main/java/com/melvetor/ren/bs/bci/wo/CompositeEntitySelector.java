/*
 * Accepts an entity only when every wrapped selector accepts it, checking in array order and
 * stopping at the first rejection; an empty array accepts everything.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.domain.bci.BciEntitySelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CompositeEntitySelector implements BciEntitySelector
{
	private ArrayList selectorList = new ArrayList();

	public CompositeEntitySelector(BciEntitySelector[] selectors)
	{
		// The array is copied into a new list, so later changes to the array's slots do not affect
		// this selector.
		selectorList = new ArrayList(Arrays.asList(selectors));
	}

	public boolean accept(EntityInfo entity)
	{
		Iterator itr = selectorList.iterator();
		while (itr.hasNext())
		{
			BciEntitySelector selector = (BciEntitySelector) itr.next();
			if (!selector.accept(entity))
			{
				return false;
			}
		}

		return true;
	}
}
