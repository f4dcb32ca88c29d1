package app.clinical;

import javax.swing.border.Border;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;

/**
 * For getPatientActionButtons, PatientRecordPanel keeps its menu on null. A non-null list, even an
 * empty one, replaces the menu, and null entries become spacers.
 */
public interface RecordScreen extends AuditTarget
{
	
	/**
	 * The buttons that relate to patient actions performed in this screen, or null.
	 * @return
	 */
	public abstract DataList<ScreenButton> getPatientActionButtons();
	/**
	 * Load the information for the patient taken as param.
	 * @param loadedPatient
	 */
	public abstract void loadPatient(Patient loadedPatient);
	/**
	 * Preparations we need to do before the screen is shown.
	 */
	public abstract void onBeforeShow();
	
	public abstract void unInit();
	
	public abstract void releaseAll();
	/**
	 * Read-only vs. editable mode.
	 * 
	 */

	public default boolean isReadOnly() {
		return false;
	}

	/**
	 * The name some screens use for isReadOnly.
	 */
	public default boolean isReadOnly4() {
		return isReadOnly();
	}
	

	public String getScreenTitle();
	
	public abstract void setEditable(boolean value);

	public abstract Border getDefaultBorder();

	public abstract BasePanel getSouthPanel();

}
