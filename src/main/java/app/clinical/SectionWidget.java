/*
 * Displays a questionnaire section heading, with its number in bold on the left and its title
 * beside it, and fills the AnswerWidget contract for a component that takes no answer. setEntity
 * casts the component to Section and copies its number and title into the labels, and unInit drops
 * that reference. The answer methods return null or do nothing, isSkipped reports true and
 * isSupported reports false, and the comment accessors only log an error.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class SectionWidget extends BasePanel implements AnswerWidget {

  public SectionWidget() {
    try {
      buildLayout();
      setOpaque(false);
      WidgetUtils.setFontSize(numberLabel, 16);
      WidgetUtils.setFontStyle(numberLabel, Font.BOLD);
    } catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout() {
    setLayout(new BorderLayout(0, 0));
    add(textLabel, "Center");
    add(numberLabel, "West");
    numberLabel.setVerticalAlignment(SwingConstants.BOTTOM);
    // The number label is a fixed 40-pixel square with its text at the bottom, so the title starts
    // at the same offset in every section.
    numberLabel.setPreferredSize(new Dimension(ICON_SIZE, ICON_SIZE));
  }

  private static final int ICON_SIZE = 40;

  private final ReusableLabel textLabel = new ReusableLabel();
  private final ReusableLabel numberLabel = new ReusableLabel();


  private Section entity = null;

  @Override
  public void setEntity(TemplateComponent entity) {
    // Any entity that is not a Section fails here with a ClassCastException before the labels
    // change.
    this.entity = (Section) entity;
    // refresh UI
    String text = this.entity.getTitle();
    String number = this.entity.getNumber();
    numberLabel.setText(number);
    textLabel.setText(text);
    textLabel.layoutForWidth(760);
  }

  @Override
  public void unInit() {
    // The reference is cleared before the base class releases its own state.
    entity = null;
    super.unInit();
  }


  @Override
  public TemplateComponent getEntity() {
    return this.entity;
  }

  @Override
  public DataList getValidationErrors(boolean warned) {
    return null;
  }

  @Override
  public Answer createAnswer() {
    return null;
  }

  @Override
  public void loadAnswer(Answer ans, AnsweredQuestionnaire questionnaire) {
    // nothing to do
  }

  @Override
  public JComponent getContent() {
    return this;
  }

  @Override
  public DataList getComments() {
    Log.logErrorMessage("Invalid method");
    return null;
  }

  @Override
  public void setComments(DataList y) {
    Log.logErrorMessage("Invalid method");
  }

  @Override
  public String getFormattedQuestionText() {
    return null;
  }

  @Override
  public String getQuestionNumber() {
    return null;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public boolean isDisabled() {
    return false;
  }

  @Override
  public boolean isSkipped() {
    return true;
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public void setAnswerListener(AnswerListener listener) {
    // not required
  }

  public DataList getAnswerIds() {
    return null;
  }

  @Override
  public DataList getAllAnswerIds() {
    return null;
  }

  @Override
  public DataList getCompletedAnswerIds() {
    return null;
  }
}
