package app.clinical;

/**
 * Lists the views (type 2 templates), the Find screen of FavouriteViewsScreen; a view's tile opens
 * it and its Favourite box adds it to the favourite views.
 */
public class ViewListScreen extends TemplateListScreen {

    @Override
    public DataList getTypes() {
        return DataList.ofInts(new int[] { Template.TYPE_VIEW });
    }

    @Override
    public String getTypeDescription() {
        return Template.describeType(Template.TYPE_VIEW);
    }
}
