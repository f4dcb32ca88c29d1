package app.clinical;

/**
 * Checker whose isAllowed() always returns false.
 */
public class FalseCondition implements Checker {

	@Override
	public boolean isAllowed() {
		return false;
	}

}
