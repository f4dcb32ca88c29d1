/*
 * Callback that closes the vaccination screen it was given by calling finish.
 */
package app.clinical;

class VaccinationSaveTask implements Runnable{
    final AddVaccinationScreen screen;
    VaccinationSaveTask(AddVaccinationScreen screen){
        this.screen = screen;
    }
    @Override
    public void run(){
        screen.finish();
    }
}
