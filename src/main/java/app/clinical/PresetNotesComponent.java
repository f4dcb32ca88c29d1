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
}
