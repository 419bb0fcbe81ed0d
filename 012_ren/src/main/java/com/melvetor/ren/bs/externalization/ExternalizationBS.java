package com.melvetor.ren.bs.externalization;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;

/**
 * The media queries expect a File that has already passed validateMediaForReading. isMediaPresent
 * and isMediaEmpty also assume that the media's type, presence and emptiness do not change between
 * calls, so results from one call are only meaningful while the same media stays in place.
 * getSpaceAvailable reports bytes. Media failures surface as FileBSException, reboot failures as
 * ProcessBSException, and validation failures as the broader SystemException.
 */
public interface ExternalizationBS extends BS
{

   /**
    * @throws com.melvetor.ren.bs.externalization.FileBSException If any errors happen with finding the destination media -- maybe too many destination
    * media, or no destination medias found.
    */
   File getDestinationMedia() throws FileBSException;

   /**
    * @throws FileBSException
    */
   void ejectWritableCDROM() throws FileBSException;

   /**
    * Validate that, given the destination media information, that the selected media is valid
    *
    * @throws SystemException If the selected media is not present or otherwise invalid
    */
   void validateMediaForReading( File media ) throws SystemException;

   /**
    * It is assumed that the media passed in either has the type, present state, and empty state of the media will not change between calls
    * <p/>
    * it should already be validated
    *
    * @param media
    *
    * @return
    *
    * @throws FileBSException
    */
   boolean isMediaPresent( File media ) throws FileBSException;

   /**
    * It is assumed that the media passed in either has the type, present state, and empty state of the media will not change between calls
    * <p/>
    * it should already be validated
    *
    * @param media
    *
    * @return
    *
    * @throws FileBSException
    */
   boolean isMediaEmpty( File media ) throws FileBSException;

   /**
    * Returns true if the media appears damaged.
    *
    * @param media
    *
    * @return
    *
    * @throws FileBSException
    */
   boolean isMediaDamaged( File media ) throws FileBSException;

   /**
    * Returns true if the media appears to have data of the specified type on it.
    *
    * @param media The media to check
    * @param type  The type to check
    *
    * @return
    *
    * @throws FileBSException
    */

   boolean doesMediaContain( File media, ExternalizationTypeEnum type ) throws FileBSException;

   /**
    * Returns the number of bytes available on the media.
    *
    * @param media The media to get the space on.
    *
    * @return The number of bytes (long)
    *
    * @throws FileBSException
    */
   long getSpaceAvailable( File media ) throws FileBSException;

   /**
    * Reboots the system.
    */
   void reboot() throws ProcessBSException;

   /**
    * Returns true if the Renaissance client can be found running on this system.
    *
    * @return
    */
   boolean isRenaissanceClientRunning();
}
