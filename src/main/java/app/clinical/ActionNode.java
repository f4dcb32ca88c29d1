package app.clinical;

/**
 * A protocol node that tells the user an action to take (tag "NodeAction"); the protocol goes on
 * once the user has acknowledged it.
 */
public class ActionNode extends NodeItem {

    private String text = "";

    @Override
    public void handle(final TaskQueue queue) {
        Messages.showWarningWithActionRaw(text, TranslationCalls.translate("Done"), new Runnable() {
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
