package app.clinical;

/*******************************************************************************
 * Component containing preset notes
 ******************************************************************************/
public interface PresetNotesComponent extends TemplateComponent2
{
	/***************************************************************************
	 * @return list of available preset notes
	 **************************************************************************/
	public DataList getPresetNotes();

	/** Shows the component's current notes. */
	public void refreshView();
}
