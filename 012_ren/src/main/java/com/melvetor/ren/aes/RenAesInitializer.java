package com.melvetor.ren.aes;

import com.melvetor.common.util.entrypoint.AesInitialisationDataProvider;
import com.melvetor.ren.aes.exceptions.RenAesAppException;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

import org.springframework.context.ApplicationContext;

/**
 * RenAes Initialization entry point.
 */
public class RenAesInitializer {
    
    /**
     * For supporting "running AES inside Clementine" mode.
     * Loads up the databases and such; only the first time it is called.
     * 
     * @throws RenAesAppException
     */
    public static synchronized void initialize() throws RenAesAppException {
        //One thing to note about this initialization: 
        //once it's done, it can be done again but will do 
        //nothing the second time.  So you don't have to worry
        //only calling it once; just call it whenever you're
        //not sure whether it has been initialized or not.
        AESBSLookupUtil.initialize();
    }
    
    /**
     * For supporting "running an AES process inside another Process".
     * Loads up the databases and such; only the first time it is called.
     * 
     * You can pass in initialization info that comes from the host process;
     * for example, Clementine can pass in values for the database properties.
     * For more information, see AesInitialisationDataProvider.
     * 
     * @throws RenAesAppException
     */
    public static synchronized ApplicationContext initialize(AesInitialisationDataProvider a_initDataProvider)
            throws RenAesAppException {
        // Both overloads are static synchronized methods on this class, so the two initialisation
        // paths never run at the same time.
        return AESBSLookupUtil.initialize(a_initDataProvider);
    }

}
