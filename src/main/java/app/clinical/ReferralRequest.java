package app.clinical;

/**
 * Base of the STU3 ReferralRequest resources; its subclasses set the profile.
 */
public abstract class ReferralRequest extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "ReferralRequest";
	}
}
