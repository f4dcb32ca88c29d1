/*
 * Passes a confirmation result to the plain outcomes screen: accept casts its argument to Boolean,
 * and only true calls saveEscalations.
 */
package app.clinical;

class EscalationFormSaveListener implements Callback {

	EscalationFormSaveListener(EscalationOutcomesForm form){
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

	final EscalationOutcomesForm form;
}
