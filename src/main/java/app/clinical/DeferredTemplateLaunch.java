/*
 * Carries the arguments of a deferred template launch, so the offline start screen can open the
 * template through showNow once Start is pressed.
 */
package app.clinical;

// package access
final class DeferredTemplateLaunch implements Runnable {

    final Template template;
    final Callback onCompletion;
    final boolean saveFlag;
    
    DeferredTemplateLaunch(Template template, Callback onCompletion, boolean saveFlag) {
        this.template = template;
        this.onCompletion = onCompletion;
        this.saveFlag = saveFlag;
    }
    
    @Override
    public void run() {
        TemplateLauncher.showNow(this.template, this.onCompletion, this.saveFlag);
    }
}
