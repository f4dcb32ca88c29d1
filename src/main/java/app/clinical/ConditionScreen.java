/*
 * Condition entry screen, a RecordEntryScreen using the DISORDER_SYMPTOM_PARENT_CODE category.
 * openWithCode presets the code before pushing the screen, so the bound Code property starts with
 * that value.
 */
package app.clinical;

public class ConditionScreen extends RecordEntryScreen
	{

	public ConditionScreen()
		{
		setTitleTx2("Add Condition");
		}

	@Override
	protected String getCodeLabel()
		{
		return TranslationCalls.translate("Condition");
		}

	@Override
	protected String getCategory()
		{
		return "DISORDER_SYMPTOM_PARENT_CODE";
		}

	@Override
	protected String getDescription()
		{
		return TranslationCalls.translate("Here you can record your conditions and symptoms, such as asthma, diarrhoea, or headache");
		}

	public static void openWithCode(ReadCode c)
		{
		ConditionScreen screen = new ConditionScreen();
		screen.setCode(c);
		ScreenNavigator.push(screen);
		}

	}
