package app.clinical;

import java.awt.BorderLayout;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.GhostTextField;

public class TextualAnswerView extends BaseAnswerWidget implements SourceObject {

    // *****************
    // Constructor
    // *****************

    public TextualAnswerView() {
        // Construction failures are logged rather than thrown, so the view is still created,
        // possibly without its layout.
        try {
            layoutComponents();
        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void layoutComponents() {
        // The view
        setLayout(new BorderLayout(0, 0));
        // Both widgets name the same source property, so whichever one is shown works on the same
        // answer text.
        shortAnswerWidget.setSourceProperty("TextualAnswer");
        longAnswerWidget.setSourceProperty("TextualAnswer");
        // Only the short widget is added here; setEntity may swap it for the long one once the
        // question is known.
        add(shortAnswerWidget);
    }

    private final GhostTextField shortAnswerWidget = new GhostTextField();
    private final DataTextField longAnswerWidget = new DataTextField();

    // ***************
    // Public Methods
    // ***************

    @Override
    public void setEntity(TemplateComponent dl) {
        // The cast throws ClassCastException for any TemplateComponent that is not a
        // TextualQuestion.
        question = (TextualQuestion) dl;
        super.setQuestion(question);
        if (question.isShortAnswer()) {
            remove(shortAnswerWidget);
            add(longAnswerWidget, BorderLayout.CENTER);
        }
    }

    @Override
    public void unInit() {
        question = null;
        super.unInit();
    }

    public String getTextualAnswer() {
        return textualAnswer;
    }

    public void setTextualAnswer(String textualAnswer) {
        this.textualAnswer = textualAnswer;
    }

    @Override
    public boolean isEmpty() {
        // A null answer and an empty string both count as empty.
        return StringUtils.isEmpty(textualAnswer);
    }

    @Override
    public Answer getAnswerEntity() {
        // Returns a blank answer; fillAnswer copies the text into it.
        return new TextualAnswer();
    }

    @Override
    public void fillAnswer(Answer ch) {
        // Fill out specific fields of ch with those of our answer view.
        // Use the set() methods of ch to do this.
        ((TextualAnswer) ch).setAnswer(textualAnswer);
    }

    @Override
    public void showAnswer(Answer ch) {
        // Fill out the answer panel using the specific fields of ch
        // Use the get() methods of ch to do this.
        String answer = ((TextualAnswer) ch).getAnswer();
        // A null stored answer leaves the current text untouched.
        if (answer != null) {
            textualAnswer = answer;

            if (!question.isShortAnswer()) {
                int length = textualAnswer.length();
                if (length > shortAnswerWidget.getMaxLength()) {
                    shortAnswerWidget.setMaxLength(length);
                }
            }
        }
    }

    // ****************
    // Instance Data
    // ****************
    private TextualQuestion question = null;

    // The model
    private String textualAnswer = null;
}
