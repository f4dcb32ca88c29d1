/*
 * Handles organisation search results. Only results.head(20) is shown, and it is sorted with
 * Organisation.COMPARATOR after the cut.
 */
package app.clinical;

class ResponseHandler implements Callback
{
    final OrganisationSearchScreen screen;

    ResponseHandler(OrganisationSearchScreen screen)
    {
        this.screen = screen;
    }

    public void accept(Object input)
    {
        final DataList results = (DataList)input;

        final DataList resultsHead = results.head(20);
        resultsHead.sortBy(Organisation.COMPARATOR);
        screen.resultsList.show(resultsHead);
    }
}
