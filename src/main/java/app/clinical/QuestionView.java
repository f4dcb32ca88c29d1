/*
 * Contract for a view that shows one scored question. It exposes a component, reports answered
 * state and score, and supplies the answer to save.
 */
package app.clinical;

import java.awt.Component;

public interface QuestionView {
    public void setQuestion(ScoredQuestion q);
    public Component getViewComponent();
    public Float getScore();
    public boolean isAnswered();
    public void setAnswerSource(SelectionListener s);
    public ScoredAnswer getAnswerToSave();
    public ScoredQuestion getQuestion();
    public void setElapsedTime(Long etime);
    public boolean isEditable();
}
