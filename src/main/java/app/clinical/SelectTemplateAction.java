package app.clinical;

class SelectTemplateAction implements Runnable {
    final InstructionEditPage page;

    SelectTemplateAction(InstructionEditPage page) {
        this.page = page;
    }

    public void run() {
        // Display a search screen to select a template and handle outcome
        SearchScreen.open(
                TranslationCalls.translate("Select Template/Questionnaire"),
                null,
                Template.getAvailableTemplates(false),
                new TemplateSelectHandler(this));
    }
}
