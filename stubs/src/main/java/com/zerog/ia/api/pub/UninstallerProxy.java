// Stand-in for the installer API (com.zerog.ia.api.pub, proprietary, not served by any registry): the
// uninstaller as seen by a custom action; it offers the same variables as the installer.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy {
}
