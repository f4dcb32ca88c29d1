/*
 * Passes a confirmation result to the outcomes-with-about screen: a true argument saves its
 * escalations, and false does nothing.
 */
package app.clinical;

class AboutFormSaveListener implements Callback {

	AboutFormSaveListener(EscalationOutcomesWithAboutForm form){
		this.form = form;
	}

	public void onConfirmed(Boolean confirmed){
		if(confirmed){
			form.saveEscalations();
		}
	}

	@Override
	public void accept(Object argument){
		onConfirmed((Boolean) argument);
	}

	final EscalationOutcomesWithAboutForm form;
}
