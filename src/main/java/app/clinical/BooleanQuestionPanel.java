/*
 * Shows a yes/no question as a label and a single checkbox, where the question's first answer is
 * the only option and ticking the box means that answer was chosen. The checkbox writes the
 * boolean SelectedAnswer property. isAnswered, getScore and getAnswerToSave all read that flag,
 * and the last two return null while it is clear. setQuestion must be called before any method
 * that reads the question.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.ReusableLabel;

public class BooleanQuestionPanel extends BasePanel implements SourceObject, QuestionView
{

	private ScoredQuestion	question			= null;
	private boolean		selectedAnswer		= false;
	

	private final ReusableLabel	questionLabel		= new ReusableLabel();
	private final DataCheckBox	checkBox		= new DataCheckBox();
	private final BasePanel		contentPanel		= new BasePanel();

	public BooleanQuestionPanel()
	{
		try
		{
			buildLayout();
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}

	}

	private void buildLayout()
	{
		this.setLayout(new BorderLayout(0, 0));
		this.add(questionLabel, BorderLayout.WEST);
		this.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(checkBox, BorderLayout.NORTH);
		// Binds to the getSelectedAnswer/setSelectedAnswer boolean pair below.
		checkBox.setSourceProperty("SelectedAnswer");
		checkBox.setPreferredSize(new Dimension(1, 40));
	}

	@Override
	public void setQuestion(ScoredQuestion question)
	{
		this.question = question;

		String text = HtmlText.escapeHtml( question.getText());
		
		String html = "<HTML>" + text + "</HTML>";
		questionLabel.setText(html);
		
		// When the wrapped label at width 220 measures more than 40, the checkbox row's height, a
		// 10-pixel bottom gap separates it from the next question.
		if(questionLabel.layoutForWidth(220) > 40)
		{
			this.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		}

		// The checkbox caption is the text of the question's first answer.
		String answerText =  getSelectedOption().getText();

		checkBox.setText(answerText);
		
	}

	public boolean getSelectedAnswer()
	{
		return selectedAnswer;
	}

	public void setSelectedAnswer(boolean selected)
	{
		this.selectedAnswer = selected;
		
	}

	@Override
	public Float getScore()
	{
		if(!isAnswered())
		{
			return null;
		}
		
		return getSelectedOption().getScore();
	}

	private ScoredAnswer getSelectedOption()
	{
		return( (ScoredAnswer) question.getAnswers().getFirst());
	}

	@Override
	public void setAnswerSource(SelectionListener listener)
	{
		checkBox.addDataListener(listener);
	}

	@Override
	public boolean isAnswered()
	{
		return selectedAnswer ;
	}

	@Override
	public ScoredAnswer getAnswerToSave()
	{
		if(!isAnswered())
		{
			return null;
		}
		return getSelectedOption();
	}

	@Override
	public ScoredQuestion getQuestion()
	{
		return question;
	}

	/**
	 * Takes a saved answer id and ticks the box only when it equals the first answer's id; any
	 * other id leaves the box clear.
	 */
	@Override
	public void setElapsedTime(Long elapsed)
	{
		selectedAnswer = false;
		selectedAnswer = elapsed.equals(((ScoredAnswer) question.getAnswers().getFirst()).getAnswerId());
	}

	/**
	 * Always false, so an unticked checkbox never counts as an unanswered mandatory question.
	 */
	@Override
	public boolean isEditable()
	{
		return false;
	}
	
	@Override
	public Component getViewComponent() { return super.getContent();}

}
