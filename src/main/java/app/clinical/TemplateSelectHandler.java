package app.clinical;

/**
 * Takes the template chosen on the search screen as the instruction's template, and closes the
 * search screen.
 */
final class TemplateSelectHandler implements Transformer2 {
    final SelectTemplateAction action;

    TemplateSelectHandler(SelectTemplateAction action) {
        this.action = action;
    }

    public Boolean selectTemplate(Template template) {
        InstructionEditPage page = action.page;
        page.templateUid = template.getTemplateUniqueId();
        // As on opening the page, the default filter decides whether the template is available.
        page.templateAvailable = (Boolean) Template.defaultFilter.apply(template);
        page.templateDesc = CarePlanInstructionEntry.buildDescription(page.templateUid, template);
        page.refreshTemplateField();
        // Returning TRUE tells SurveyListItem to finish the search screen.
        return Boolean.TRUE;
    }

    @Override
    public Object transform(Object obj) {
        return selectTemplate((Template) obj);
    }
}
