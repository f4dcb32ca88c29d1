package app.clinical;

/**
 * Checker whose check() always returns false.
 */
public class FalseCondition implements Checker {

	@Override
	public boolean check() {
		return false;
	}

}
