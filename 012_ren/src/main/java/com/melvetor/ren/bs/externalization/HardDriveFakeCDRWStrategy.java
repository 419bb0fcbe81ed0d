package com.melvetor.ren.bs.externalization;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.osutils.MediaAgentException;
import com.melvetor.ren.osutils.impl.DefaultMediaAgentImplStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Fake implementation of the MediaAgentImplStrategy.
 */
public class HardDriveFakeCDRWStrategy extends DefaultMediaAgentImplStrategy
{
   /**
    * Every media query here is synchronized on the instance, so calls from different threads run
    * one at a time.
    */
   private static final Logger logger = Logger.getLogger( HardDriveFakeCDRWStrategy.class.getName() );
   public static final String FAKE_CDRW_DIR_NAME = "/FakeCDRW";
   /**
    * The value is in bytes and is returned for both free and total space.
    */
   private long diskSpace = 21027840L; //Reported as both the fake free and total space; may be overridden by a system property.

   /**
    * Hold a reference to an (fairly) arbitrary directory on the machine for use as the "cd drive"
    */
   private File cdDrive = getFakeCDRWDirectory();

   /**
    * Field initializers run before this body, so the fake directory has already been created or
    * attempted by the time the warnings are logged.
    */
   public HardDriveFakeCDRWStrategy() throws PropertyNotFoundException
   {
      logger.severe( "**************************************************************************" );
      logger.severe( "**************************************************************************" );
      logger.severe( "Loading the fake CD Drive implmentation.  Note:  This should only be run in developer/tester environments." );
      logger.severe( "**************************************************************************" );
      logger.severe( "**************************************************************************" );

      // Override the default property if it is set explicitly.

      String spaceStrVal = System.getProperty( "REN.fakeCD.freeSpace" );

      if ( StringUtils.isNotBlank( spaceStrVal ) )
      {
         // A blank property keeps the default. A non-numeric value, or one with surrounding
         // spaces, makes parseLong throw NumberFormatException out of the constructor.
         diskSpace = Long.parseLong( spaceStrVal );
      }
   }

   /**
    * @return The directory which will be used for a fake "cd drive"
    */
   private static File getFakeCDRWDirectory()
   {
      // The leading slash resolves against the filesystem root, or the current drive root on
      // Windows, not the working directory.
      File retval = new File( FAKE_CDRW_DIR_NAME ).getAbsoluteFile();

      if ( !retval.exists() )
      {
         retval.mkdirs();
      }

      return retval;
   }

   /**
    * Returns the logical drives of the parent strategy with the fake CD drive appended.
    *
    * @return the available drives, always including the fake CD drive
    */
   @Override
   public synchronized File[] getLogicalDrives()
   {
      File[] logicalDrives = super.getLogicalDrives();

      // If the parent reports no drive list, the fake drive becomes the only drive.
      if ( logicalDrives == null )
      {
         return new File[] { cdDrive };
      }

      // The copy grows the array by one and leaves the new slot empty for the fake drive. For
      // example, three real drives become four entries, with the fake drive at index 3.
      File[] returnDrives = Arrays.copyOf( logicalDrives, logicalDrives.length + 1 );

      returnDrives[returnDrives.length - 1] = cdDrive;

      return returnDrives;
   }

   /**
    * @return List of media files.  Each source should have no more than one.
    */
   public synchronized File[] getCDROMDrives()
   {
      // Only the fake drive is reported, so real optical drives are never listed.
      return new File[] { cdDrive };
   }

   public synchronized boolean isWritableCDROMDrive( File media )
   {
      // Both sides are made absolute so that a relative File naming the same directory still
      // matches.
      if ( media.getAbsoluteFile().equals( cdDrive.getAbsoluteFile() ) )
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   @Override
   public synchronized boolean isHardDrive( File media )
   {
      // Unlike isFakeCDDir, this compares the File as given and is not null-safe. A differently
      // formed path to the same directory falls through to the parent.
      if ( media.equals( cdDrive ) )
      {
         return false;
      }
      else
      {
         return super.isHardDrive( media );
      }
   }

   /**
    * Determines whether there is media present in a media device.       Returns true if there is a piece of media present in the specified device.
    *
    * @param media A File that is a device understood by the agent (meaning: one of those enumerated by getDevices())
    *
    * @return
    *
    * @throws MediaAgentException If any lower-level errors occur (e.g., the device does not exist, etc)
    */
   @Override
   public synchronized boolean isMediaPresent( File media ) throws MediaAgentException
   {
      // Same plain equals as isHardDrive. The fake drive always reports media present.
      if ( media.equals( cdDrive ) )
      {
         return true;
      }
      else
      {
         return super.isMediaPresent( media );
      }
   }

   /**
    * Returns the configured fake number of available bytes, whatever the media.
    *
    * @param media A File that is a device understood by the agent (meaning: one of those enumerated by getDevices())
    *
    * @return The fake number of bytes free.
    *
    * @throws MediaAgentException If any errors occur checking for the free disk space
    */
   public synchronized long getFreeDiskSpace( File media ) throws MediaAgentException          // $codepro.audit.disable
   {
      // Free space equals total space, so the fake disk always looks unused however much has been
      // burned.
      return diskSpace;
   }

   /**
    * Returns the configured fake total number of bytes, whatever the media.
    *
    * @param media A File that is a device understood by the agent (meaning: one of those enumerated by getDevices())
    *
    * @return The fake total number of bytes.
    *
    * @throws MediaAgentException If any errors occur checking for the total disk space
    */
   public synchronized long getTotalDiskSpace( File media ) throws MediaAgentException          // $codepro.audit.disable
   {
      return diskSpace;
   }

   /**
    * Returns true if the specified media is present in the system and has no files on it.        If the media is present but has files, it should return false.
    *
    * @param media A File that is a device understood by the agent (meaning: one of those enumerated by getDevices())
    *
    * @return true If the media is present but blank, or false if either the media does not exist, or it has files on it
    *
    * @throws MediaAgentException If the media is unavailable
    */
   @Override
   public synchronized boolean isMediaBlank( File media ) throws MediaAgentException
   {
      if ( isFakeCDDir( media ) )
      {
         // A null listing, meaning not a directory or an I/O failure, counts as blank.
         File[] contents = cdDrive.listFiles();
         return contents == null || contents.length == 0;
      }
      else
      {
         return super.isMediaBlank( media );
      }
   }

   /**
    * Returns true if the specified media is present in the system and it is possible to write files to it.
    *
    * @param media A File that is a device understood by the agent (meaning: one of those enumerated by getDevices())
    *
    * @return true If the media is writable.
    *
    * @throws MediaAgentException If the media is not present.
    */
   @Override
   public synchronized boolean isMediaWritable( File media ) throws MediaAgentException
   {
      if ( isFakeCDDir( media ) )
      {
         return true;
      }
      else
      {
         return super.isMediaWritable( media );
      }
   }

   public synchronized boolean isCDROMDrive( File media )
   {
      if ( isFakeCDDir( media ) )
      {
         return true;
      }
      else
      {
         // Unlike the other checks, media that is not the fake drive is never passed to the
         // parent; it is simply not a CD-ROM drive.
         return false;
      }
   }

   private boolean isFakeCDDir( File media )
   {
      // Null-safe, and compared through absolute paths so relative and absolute forms of the
      // directory match.
      return media != null && media.getAbsoluteFile().equals( cdDrive.getAbsoluteFile() );
   }

   /**
    * The fake always reports a writable CD drive.
    *
    * @return true
    */
   public synchronized boolean hasWritableCDROMDrive()
   {
      return true;
   }

   /**
    * Returns the (single) writable CD device
    *
    * @return The fake CD directory
    */
   public synchronized File getWritableCDROMDrive()
   {
      return cdDrive;
   }

   /**
    * Pretends to eject the fake CD drive; only logs the request.
    *
    * @return always true
    *
    * @throws MediaAgentException if any errors occur during this process
    */
   public synchronized boolean ejectWritableCDROM() throws MediaAgentException
   {
      // Nothing is ejected; the request is only logged.
      logger.info( "************************* Ejecting Fake CD drive *************************" );
      return true;
   }

   public synchronized boolean isWritableCDROMErasable() throws MediaAgentException
   {
      return true;
   }

   /**
    * @return always true; nothing is erased
    */
   public synchronized boolean eraseWritableCDROM() throws MediaAgentException
   {
      return true;
   }

   /**
    * Burns the specified file to the fake CD directory.
    *
    * @param fileToBurn    The file to burn to the CD.
    * @param ejectAfterBurn Ignored by this implementation.
    *
    * @return The file written to the fake CD directory.  The source file is moved there, or copied if it cannot be moved.
    *
    * @throws MediaAgentException if the source file cannot be copied
    */
   public synchronized File burnToWritableCDROM( File fileToBurn, boolean ejectAfterBurn ) throws MediaAgentException
   {
      // A single file is burned as a one-element batch, so it follows the same move-or-copy rules.
      return burnToWritableCDROM( new File[] { fileToBurn }, ejectAfterBurn )[0];
   }

   /**
    * Burns the specified files to the fake CD directory.
    *
    * @param filesToBurn   The files to burn to the CD.
    * @param ejectAfterBurn Ignored by this implementation.
    *
    * @return The files written to the fake CD directory.  Each source file is moved there, or copied if it cannot be moved.
    *
    * @throws MediaAgentException if a source file cannot be copied
    */
   public synchronized File[] burnToWritableCDROM( File[] filesToBurn, boolean ejectAfterBurn ) throws MediaAgentException
   {
      // A null array throws NullPointerException. An empty array returns an empty result, though
      // the directory is still created.
      File[] retval = new File[filesToBurn.length];

      //Make certain that the directory exists
      cdDrive.mkdirs();

      for ( int i = 0; i < filesToBurn.length; i++ )
      {
         File source = filesToBurn[i];

         // Only the file name is kept, so two sources with the same name in one call target the
         // same path.
         File burnedFile = new File( cdDrive, source.getName() );

         logger.fine( "Burning to fake CD-RW at " + burnedFile.getAbsolutePath() );

         // A successful rename moves the source, so the original no longer exists. When the rename
         // fails, for example across filesystems, the copy below leaves the source in place.
         boolean success = source.renameTo( burnedFile );

         if ( success )
         {
            retval[i] = burnedFile;
         }
         else
         {
            try
            {
               // The target path is recorded before copying. A failed copy throws, so a partly
               // filled result array is never returned.
               retval[i] = new File( cdDrive, source.getName() );
               FileUtility.copy( source, retval[i] );
            }
            catch ( FileNotFoundException e )
            {
               logger.log( Level.WARNING, "Caught exception trying to fake burn file + " + source.getAbsolutePath() + " to " + cdDrive.getAbsolutePath(), e );
               // Files moved in earlier iterations stay in the fake directory when this exception
               // ends the loop.
               throw new MediaAgentException( "fake" );
            }
            catch ( Exception e )
            {
               // Any other copy failure is rethrown unchecked rather than as MediaAgentException.
               throw new RuntimeException( e );
            }
         }

         if ( retval[i] == null )
         {
            logger.warning( "Could not move/copy file " + source.getAbsolutePath() + " to " + cdDrive.getAbsolutePath() );
         }
      }

      return retval;
   }

   /**
    * Sets the CD drive (where things will get written) to {@code cdDrive} - for unit testing.
    * <p/>
    *
    * @param cdDrive The new cdDrive to use
    */
   public void setCDDrive( final File cdDrive )
   {
      // Not synchronized, unlike the query methods, so set it before the strategy is used from
      // other threads.
      this.cdDrive = cdDrive;
   }
}
