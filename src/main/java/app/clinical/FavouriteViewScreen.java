package app.clinical;

/**
 * A view: a template of type 2 (Template.TYPE_VIEW) shown for the patient in the patient record,
 * without the editing controls of a template being filled in.
 */
public class FavouriteViewScreen extends TemplateRecordScreen {

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        setEditable(false);
    }
}
