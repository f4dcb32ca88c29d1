/*
 * Read-only control that shows a launch item for the template named by its link's record text.
 */
package app.clinical;

public final class TemplateFormWidget extends ReadOnlyControl {

    public TemplateFormWidget (TemplateLink2 link)
    {
        super(link);
    }

    @Override
    protected Toggleable newWidget(MobileScreen dialog) {

        TemplateLink2 linkItem = (TemplateLink2) getEntity();
        final String record = linkItem.toRecord();
        Template template = Template.findInAllTypes(record);

        // When no template of any type matches the record, a disabled Unknown template button is
        // shown instead.
        if (template == null) {

            ButtonWidget invalidButton = dialog.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Unknown template");
            invalidButton.setPxEnabled(false);
            return invalidButton;
        }

        TemplateLaunchItem launchItem = new TemplateLaunchItem(dialog,linkItem,template);
        launchItem.prepareLayout();

        return launchItem;
    }
}
