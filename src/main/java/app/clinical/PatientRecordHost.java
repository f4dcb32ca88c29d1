/*
 * Contract for a screen that hosts a patient record: it loads, refreshes, clears and resets the
 * patient, reports dirty state and save permission, and supplies its title, buttons, border and
 * panel.
 */
package app.clinical;

import javax.swing.border.Border;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;

public interface PatientRecordHost 
{

	public void setPatient(Patient patient);
	
	public void refresh();
	
	public void clear();
	
	public boolean canSave(Patient person);
	
	public void loadPatient(Patient patient);
	
	public void reset();
	
	public String getTitle();

	public DataList<ScreenButton> getButtons();
	
	public String getSubtitle();

	public boolean isDirty();

	public void setEditable(boolean editableInit);
	
	public Border getHostBorder();

    public BasePanel getHostPanel();
	
}
