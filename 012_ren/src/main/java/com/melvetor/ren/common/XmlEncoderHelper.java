/*
 * Registers persistence delegates on an XMLEncoder so that each enum type from
 * AbstractEnum.getEnumTypes(), InfectionSiteEnum and BOHandle are written through their own
 * delegates.
 */
package com.melvetor.ren.common;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.AbstractEnumPersistenceDelegate;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.BOHandlePersistenceDelegate;
import com.melvetor.ren.aes.InfectionSiteEnumPersistence;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;

import java.beans.XMLEncoder;
import java.util.Iterator;

public class XmlEncoderHelper
{

   public static void registerDelegates(XMLEncoder xmlencoder)
   {
      // One delegate instance is shared by every enum type in the loop.
      AbstractEnumPersistenceDelegate delegate = new AbstractEnumPersistenceDelegate();
      Iterator<Class<? extends AbstractEnum>> i = AbstractEnum.getEnumTypes().iterator();
      while (i.hasNext())
      {
         xmlencoder.setPersistenceDelegate(i.next(), delegate);
      }

      // Set after the loop, so if InfectionSiteEnum is also among those enum types, this delegate
      // replaces the shared one.
      xmlencoder.setPersistenceDelegate(InfectionSiteEnum.class, new InfectionSiteEnumPersistence());
      xmlencoder.setPersistenceDelegate(BOHandle.class, new BOHandlePersistenceDelegate());
   }

}
