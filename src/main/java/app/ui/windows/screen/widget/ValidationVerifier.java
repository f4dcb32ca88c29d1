package app.ui.windows.screen.widget;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * An input verifier that commits the value of its target when verifying.
 */
public class ValidationVerifier extends InputVerifier {


    /** The target to commit when verifying. */
    private Committable target = null;


    /**
     * Creates a validation verifier.
     *
     * @param target
     *            the target to commit data on changes
     */
    public ValidationVerifier(Committable target) {
        this.target = target;
    }


    /**
     * Verifies an input.
     *
     * @param component
     *            the component to check
     * @return true if the commit was successful
     */
    @Override
    public boolean verify(JComponent component) {
        // The component is ignored; returning false makes Swing keep the focus on the field.
        return target.commit(true);
    }
}
