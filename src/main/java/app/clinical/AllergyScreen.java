/*
 * Allergy entry screen: supplies RecordEntryScreen with its title, its code label, the ALLERGY
 * code category and its showcase description; open pushes a new instance onto the navigator.
 */
package app.clinical;

public class AllergyScreen extends RecordEntryScreen
	{

	public AllergyScreen()
		{
		setTitleTx2("Add Allergy");
		}

	@Override
	protected String getCodeLabel()
		{
		return TranslationCalls.translate("Allergy");
		}

	@Override
	protected String getCategory()
		{
		return "ALLERGY";
		}

	@Override
	protected String getDescription()
		{
		return TranslationCalls.translate("Here you can record your allergies");
		}

	public static void open()
		{
		ScreenNavigator.push(new AllergyScreen());
		}

	}
