package app.clinical;

/**
 * Menu page for the questionnaires of the patient's organisations: the survey list of
 * SurveyListMenuItem, under its own name and id.
 */
public class QuestionnairesPage extends SurveyListMenuItem
{
    public QuestionnairesPage()
    {
        setName("Questionnaires");
    }

    @Override
    public int getActionId()
    {
        return 33;
    }
}
