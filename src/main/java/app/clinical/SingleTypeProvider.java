package app.clinical;

/**
 * Lists only type 1 templates, using Template's description.
 */
public class SingleTypeProvider extends TemplateListScreen {

    @Override
    public DataList getTypes() {
        return DataList.ofInts(new int[] { 1 });
    }

    @Override
    public String getTypeDescription() {
        return Template.describeType(1);
    }
}
