/*
 * Content wrapped by DeletableContentPanel, reporting delete-button visibility and performing the
 * deletion itself.
 */
package app.clinical;

import javax.swing.JComponent;

public interface DeletableContent
{
	public boolean getDeleteButtonVisible();
	/**
	 * Do the actual deletion.
	 */
	public void onDelete();
	
	public JComponent getContent();
}
