/*
 * Background producer for `logOnForRole`: runs `logOnWithUnit` for the stored role and unit and
 * returns its `ResetState`.
 */
package app.clinical;

final class RoleLogonTask implements Producer {
	final StaffRole user;
	final Organisation unit;

	RoleLogonTask(StaffRole user, Organisation unit) {
		this.user = user;
		this.unit = unit;
	}

	public ResetState runLogon() {
		return Authenticator.logOnWithUnit(user, unit);
	}

	@Override
	public Object produce() {
		return runLogon();
	}
}
