/*
 * Maps each CarePlanAgreement to its agreed-by choice, which getAgreedBy looks up by the stored
 * choice id on every call.
 */
package app.clinical;

class CarePlanAgreedByFunction extends Transformer
{
	final CarePlan owner;

	CarePlanAgreedByFunction(CarePlan owner)
	{
		this.owner = owner;
	}

	public PrunitChoice clinicalCode(CarePlanAgreement carePlanAgreement)
	{
		return carePlanAgreement.getAgreedBy();
	}

	@Override
	public Object transform(Object o)
	{
		CarePlanAgreement carePlanAgreement = (CarePlanAgreement) o;
		return clinicalCode(carePlanAgreement);
	}
}
