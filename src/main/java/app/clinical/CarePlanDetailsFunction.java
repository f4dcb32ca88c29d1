/*
 * Transformer whose transform casts each input to a CarePlanAgreement and returns that agreement's
 * agreed-by choice; any other input type throws ClassCastException.
 */
package app.clinical;

class CarePlanDetailsFunction extends Transformer {
	CarePlanDetailsFunction(final CarePlanEditPanel ii) {
		super();
		this.instructionItem = ii;
	}

	public PrunitChoice toEntry(final CarePlanAgreement ca) {
		return ca.getAgreedBy();
	}

	@Override
	public Object transform(final Object ca) {
		return toEntry((CarePlanAgreement) ca);
	}

	final CarePlanEditPanel instructionItem;
}
