/*
 * Reads the Windows Version system property and starts the standby listener from PxMobileUtilsPlus
 * when it contains Windows 8, and from PxMobileUtils otherwise.
 */
package app.windows.util;

class StandbyListenerTask implements Runnable {
            
    final StandbyManager manager;
            
    StandbyListenerTask(StandbyManager manager) {
        this.manager = manager;
    }
                
    @Override
    public void run() {
        boolean isWindows8 = WindowsUtils.getSystemProperty("Windows Version").indexOf("Windows 8") > -1;
        if (isWindows8) {
            PxMobileUtilsPlus.initStandByListener();
        } else {
            PxMobileUtils.initStandByListener();
        }
    }
}
