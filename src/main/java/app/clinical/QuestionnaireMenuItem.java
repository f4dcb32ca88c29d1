/*
 * Configures a favourites view for questionnaires by returning its title, source id, type name,
 * icon and screen classes, with QuestionnaireListScreen as the override screen and
 * SingleTypeProvider as the find screen.
 */
package app.clinical;

import javax.swing.Icon;

/**
 * The Favourite Questionnaires screen.
 */
public class QuestionnaireMenuItem extends FavouriteViewsScreen {

    @Override
    public String getScreenTitle() {
        return "Favourite Questionnaires";
    }

    @Override
    public long getSourceId() {
        return 18L;
    }

    @Override
    public String getTypeName() {
        return "questionnaire";
    }

    @Override
    public Class getOverrideScreenClass() {
        // QuestionnaireListScreen's Back action calls showScreen with this class, so it links back
        // here.
        return QuestionnaireListScreen.class;
    }

    @Override
    public Icon getViewIcon() {
        return IconFactory.plainIcon("res\\windows\\patientRecord\\", "Questionnaire.png");
    }

    @Override
    public Class getFindScreenClass() {
        return SingleTypeProvider.class;
    }
}
