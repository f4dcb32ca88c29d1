package app.clinical;

/**
 * A protocol node that asks a question (tag "NodeQuestion"): the answer picked chooses the edge
 * the protocol follows, the first answer the first edge.
 */
public class QuestionNode extends NodeItem {

    private String text = "";
    /** The answer texts, in edge order. */
    private DataList answers = new DataList();

    @Override
    public void handle(final TaskQueue queue) {
        Messages.showList(text, answers, Messages.genericDialogId, new Callback() {
            @Override
            public void accept(Object choice) {
                int index = answers.indexOf(choice);
                queue.startTaskAt(Math.max(index, 0));
                queue.advance();
            }
        });
    }

    @Override
    protected void readCommonFields(XmlTag element) {
        text = element.getStringOr(TEXT_KEY, "");
        answers = new DataList();
        DataList tags = element.getChildrenByName("Answer");
        for (int i = 0; i < tags.size(); i++) {
            answers.add(((XmlTag) tags.get(i)).getValue());
        }
    }

    @Override
    protected void createTaskTemplate(XmlTag parent) {
        parent.setAttributeIfNotBlank(TEXT_KEY, text);
        for (int i = 0; i < answers.size(); i++) {
            parent.addChild(new XmlTag("Answer", (String) answers.get(i)));
        }
    }

    public String getText() {
        return text;
    }

    public DataList getAnswers() {
        return answers;
    }
}
