package app.clinical;

/**
 * A protocol node that shows a piece of information (tag "NodeInformation"); the protocol goes on
 * once the user has read it.
 */
public class InformationNode extends NodeItem {

    private String text = "";

    @Override
    public void handle(final TaskQueue queue) {
        Messages.showInfoWithTitleActionRaw(text, TranslationCalls.translate("OK"), new Runnable() {
            @Override
            public void run() {
                queue.startNext();
                queue.advance();
            }
        });
    }

    @Override
    protected void readCommonFields(XmlTag element) {
        text = element.getStringOr(TEXT_KEY, "");
    }

    @Override
    protected void createTaskTemplate(XmlTag parent) {
        parent.setAttributeIfNotBlank(TEXT_KEY, text);
    }

    public String getText() {
        return text;
    }
}
