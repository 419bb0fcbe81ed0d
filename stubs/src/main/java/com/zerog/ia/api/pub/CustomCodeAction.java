// Stand-in for the installer API (com.zerog.ia.api.pub, proprietary, not served by any registry): an action the
// installer runs while installing and uninstalling, with the texts it shows meanwhile.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {

    public abstract void install(InstallerProxy installerProxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy uninstallerProxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
