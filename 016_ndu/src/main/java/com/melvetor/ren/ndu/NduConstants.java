/*
 * Holds shared constants: the path of the production export properties file, the ordered list of
 * archive configuration XML files, and the key name for the AES delete configuration file.
 */
package com.melvetor.ren.ndu;

public interface NduConstants {

  
  public final static String PEPITO_PROPERTIES_FILE = "/properties/pepitoProductionExport.properties";
 
  public final static String[] ARCHIVE_CONFIG_FILES = new String[] {
      "/config/archive/GenericRenConfig.xml",
      "/config/archive/CustomRenConfig.xml",
      "/config/archive/AesCustomConfig.xml",
      "/config/archive/NduCustomConfig.xml"
  };
  
  public final static String AES_DELETE_CONFIG_FILE_NAME = "aesDeleteConfigFileName";
  
}
