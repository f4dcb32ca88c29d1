/*
 * Turns a Yes/No choice into launching the layout tester with or without dividers.
 */
package app.clinical;

final class LayoutTestLauncher implements ShareDecision {

    @Override
    public void accept () {
	LayoutTestScreen.launchWithDividers(true);
    }

    @Override
    public void reject () {
	LayoutTestScreen.launchWithDividers(false);
    }

}
