/*
 * Installer custom action that runs the removed-formulation cleanup during installation. install
 * builds the Spring context and takes the data remover bean from it. It points the HTML failure
 * report at the log folder under the install directory and publishes the outcome through installer
 * variables. Uninstall does nothing, and both status messages are null.
 */
package com.melvetor.ndu.module;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RemovedFormulationIAResolver extends CustomCodeAction{
    
    public RemovedFormulationIAResolver() {
    }
    
    public void install(InstallerProxy iProxy) {
        SpringHibernateConnection.setupHibernateSpring();
        try {
            RemovedFormulationDataRemover removedFormulationDataRemover = (RemovedFormulationDataRemover)SpringHibernateConnection.getSpringContext().getBean("removedFormulationDataRemover");
            String logLocation = iProxy.substitute("$USER_INSTALL_DIR$") + "\\log\\";
            String outputFile = "DeleteFailures.html";
            // Set before the run, so a failure leaves the variable at "None" and $HTML_ERROR$
            // unset.
            iProxy.setVariable("$HTML_LOCATION$", "None");
            removedFormulationDataRemover.setOutputFileDirectory(logLocation);
            removedFormulationDataRemover.setOutputFileName(outputFile);
            removedFormulationDataRemover.removeData();
            iProxy.setVariable("$HTML_LOCATION$", logLocation + outputFile);
            iProxy.setVariable("$HTML_ERROR$", "Success");            
        } catch (Exception e) {
            System.out.println("Removed Formulation Resolver - Error: " + e.getMessage());
            e.printStackTrace(System.out);
        } finally {
            // Closes the context created at the start of install, even after a failure.
            SpringHibernateConnection.getSpringContext().close();
        }
    }
    
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }
    
    public String getInstallStatusMessage() {
        return null;
    }
    
    public String getUninstallStatusMessage() {
        return null;
    }
}
