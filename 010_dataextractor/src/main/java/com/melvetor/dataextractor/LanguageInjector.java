/*
 * Runs Extractor.main in inject mode on a fixed classpath descriptor with the given locale, after
 * setting a config-file system property, and wraps any exception in one that reports a database
 * update failure. If locale is null, Extractor's validation fails and it only prints its usage
 * text, yet the finished message below still prints.
 */
package com.melvetor.dataextractor;

public class LanguageInjector {
    public LanguageInjector(String locale) throws Exception {
        try {
            System.getProperties().setProperty("pepito.config.file", "/config/pepito/pepito.properties");
            
            String extractInjectFlag = "-inject";
            String locationFlag = "-cplocation";
            String location = "/config/descriptor/RenDataExtractorInputDescriptor.xml";
            String LOCALE_FLAG = "-locale";
            
        	String [] arguments =  new String [] {extractInjectFlag, locationFlag, location, LOCALE_FLAG, locale};
        	
        	Extractor.main(arguments);
        	System.out.println("####Finished injecting data####");
        } catch (Exception e) {
            throw new Exception("Renaissance software DataBase update failed:", e);
        }
    }
}
