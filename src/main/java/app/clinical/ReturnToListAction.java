/*
 * Success callback for an offline template save; it pops the current screen off the navigator.
 */
package app.clinical;

class ReturnToListAction implements Runnable {

    final TemplateLauncher screen;
    
    ReturnToListAction(TemplateLauncher screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        ScreenNavigator.popScreen();
    }
}
