// Stand-in for the maker's NDU update host (com.melvetor.ndu): base class of the modules the host
// runs one after the other. The host builds the ModuleParameters from the keys each module asks
// for (getModuleParameterKeyNeeded) and calls proceed.
package com.melvetor.ndu;

import java.util.logging.Logger;

public abstract class AbstractUpdateModule {

    public abstract void proceed(ModuleParameters parameters, GuiProvider guiProvider,
            ProgressListener progressListener, ReportRepository reportRepository) throws UpdateException;

    public abstract Logger getLogger();

    /** Names of the parameters the host must hand to proceed. */
    public abstract String[] getModuleParameterKeyNeeded();

    /** True when the running Java is version 1.6 or newer. */
    protected boolean isRunByValidJava() {
        String version = System.getProperty("java.specification.version", "0");
        String[] parts = version.split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            if (major == 1 && parts.length > 1) {
                return Integer.parseInt(parts[1]) >= 6;
            }
            return major > 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
