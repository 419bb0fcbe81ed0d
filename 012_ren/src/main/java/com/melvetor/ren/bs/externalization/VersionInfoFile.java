package com.melvetor.ren.bs.externalization;

/**
 * A simple interface to contain a reference to the version info file name.
 */
public interface VersionInfoFile
{
   /**
    * Bare file name with no directory part. As an interface field it is implicitly public, static
    * and final.
    */
   String VERSION_INFO_FILE = "VersionInfo.xml";
}
