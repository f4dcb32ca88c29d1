/*
 * Shows a list of surveys filtered by the text in its own search field. The field is bound to the
 * searchText property. Both an IME search action and a change to the field call applyFilter, which
 * copies every survey whose name or description contains the trimmed text into the SurveyList.
 * Each row hands a tapped survey to the filter transformer, which decides whether the screen
 * closes. open without a filter uses ClearSurveyFilter.
 */
package app.clinical;

/**
 * Lets the user search a list of surveys by name or description.
 */
public class SearchScreen extends SearchableDialog implements SelectionListener, SourceObject {

    private TextInput searchField = null;

    private DataList surveys = new DataList();
    private String heading = "";
    /**
     * null until the first filter runs, so the first similarity check can never match.
     */
    private String lastSearch = null;

    private Transformer2 filter = null;

    public SearchScreen(String title, String heading, DataList surveys, Transformer2 filter) {

        super();
        setTitle(title);
        this.heading = heading;
        this.surveys = surveys;
        this.filter = filter;
    }


    @Override
    protected boolean hasSearch() {
        // Returns false because the screen builds its own search field in the header.
        return false;
    }

    @Override
    protected Toggleable buildHeader() {
        BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);

        if ( !StringUtils.isEmpty(heading) ) {
            panel.add(newAlertTx(heading));
        }

        searchField = newTextFieldTx(false,"Search");
        searchField.setWordSuggestionsEnabled(false);
        searchField.addItem("Search",ImeAction.SEARCH);
        // Ties the field to getSearchText and setSearchText, which is how searchText receives what
        // the user types.
        searchField.setSourceProperty("SearchText");

        panel.add(searchField);

        return panel;
    }

    @Override
    protected ItemList buildToolbar() {
        // Make a new SurveyList.
        return createList();
    }

    protected SurveyList createList() {
        return new SurveyList(this, filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the inherited search area, since the header field replaces it.
        getSearchContent().setVisible(false);

        // Added here and removed in onPause, so a paused screen does not react to field changes.
        searchField.addListener(this);

        // Runs unconditionally so the list is rebuilt each time the screen resumes.
        applyFilter(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchField.removeListener(this);
    }

    @Override
    public void onSelect(DataConnect source) {
        if (source == searchField) {
            // Changes from the field skip the update when the text differs only in case from the
            // last search.
            applyFilter(true);
        } else {
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    @Override
    public boolean handleCustomButton(String actionCommand) {
        // "Search" is the IME action added to the field, and it always reruns the filter.
        if (actionCommand.equals("Search")) {
            applyFilter(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    /**
     * Shows the surveys whose name or description contains the search text.
     * @param bIfSimilar - skip the update when the search text is unchanged apart from case.
     */
    private void applyFilter(boolean bIfSimilar) {
        // For example, after a search for 'Flu', a change to 'flu' is skipped, while 'Flu ' is
        // not, because the comparison uses the untrimmed text.
        if (bIfSimilar && searchText.equalsIgnoreCase(lastSearch)) {
            return;
        }

        lastSearch = searchText;

        DataList matches = new DataList();
        String search = searchText.trim();

        for (int n = 0; n < surveys.size(); ++n) {
            Template survey = (Template) surveys.get(n);
            String e_name = survey.getName2();
            String e_desc = survey.getDescription();
            // A blank search matches every survey, so clearing the field shows the full list.
            if ( StringUtils.isBlank(search) || StringUtils.containsText(e_name, search) || StringUtils.containsText(e_desc, search)) {
                matches.add(survey);
            }
        }

        ((SurveyList) getToolbar()).setItems(matches);
    }

    @Override
    public void onDataLoaded(Object data) {
    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }


    // -----------------------------------
    // Property bound through setSourceProperty.
    private String searchText = "";

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    // -----------------------------------
    public static void open(String title, String heading, DataList surveys) {
        // ClearSurveyFilter launches the chosen survey and returns false, so the search screen
        // stays open.
        open(title, heading, surveys, new ClearSurveyFilter());
    }

    public static void open(String title, String heading, DataList surveys, Transformer2 filter) {
        ScreenNavigator.push(new SearchScreen(title, heading, surveys, filter));
    }


}
