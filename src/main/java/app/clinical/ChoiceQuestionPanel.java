/*
 * Shows a multiple-choice question as a label and a combo box whose entries are N/A followed by
 * the question's answers in order. The combo writes the int SelectedAnswer property, an index into
 * question.getAnswers(), with -1 meaning no answer. isAnswered, getScore and getAnswerToSave read
 * that index and report false or null while it is -1.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.ReusableLabel;

public class ChoiceQuestionPanel extends BasePanel implements SourceObject, QuestionView
{

	private ScoredQuestion	question			= null;
	/**
	 * -1 means unanswered; any other value is an index into question.getAnswers().
	 */
	private int selectedIndex = -1;


	private final ReusableLabel	questionLabel		= new ReusableLabel();
	private final DataComboBox			optionSelector		= new DataComboBox();
	private final BasePanel		contentPanel		= new BasePanel();

	public ChoiceQuestionPanel()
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
		contentPanel.add(optionSelector, BorderLayout.NORTH);
		optionSelector.setSourceProperty("SelectedAnswer");
		optionSelector.setPreferredSize(new Dimension(1, 40));
	}

	@Override
	public void setQuestion(ScoredQuestion question)
	{
		this.question = question;

		String text =  question.getText();
		DataList answers = question.getAnswers();
		
		text = HtmlText.escapeHtml(text);

		String html = "<HTML>"  + text + "</HTML>";
		questionLabel.setText(html);

		if(questionLabel.layoutForWidth(220) > 40)
		{
			this.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		}
		
		// Each ChoiceEntry pairs an index into the answers list with its label, with -1 for N/A.
		// For answers Never, Sometimes and Often the items are (-1 N/A), (0 Never), (1 Sometimes)
		// and (2 Often), so Sometimes maps to index 1 and getSelectedOption returns
		// answers.get(1).
		DataList options = new DataList();
		options.add(new ChoiceEntry(-1,"N/A"));		
		
		int size= answers.size();
		for(int i = 0; i < size; i++)
		{
			String label = ((ScoredAnswer) answers.get(i)).getText();
			options.add(new ChoiceEntry(i, label));
		}
		optionSelector.setItems(options);
	}

	public int getSelectedAnswer()
	{
		return selectedIndex;
	}

	public void setSelectedAnswer(int selected)
	{
		this.selectedIndex = selected;
		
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
		return( (ScoredAnswer) question.getAnswers().get(selectedIndex));
	}

	@Override
	public void setAnswerSource(SelectionListener listener)
	{
		optionSelector.addDataListener(listener);
	}

	@Override
	public boolean isAnswered()
	{
		return selectedIndex > - 1;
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
	 * Restores a saved choice by finding the first answer whose id equals the given id; with no
	 * match the question stays unanswered at -1.
	 */
	@Override
	public void setElapsedTime(Long elapsed)
	{
		selectedIndex = -1;
		DataList answers = question.getAnswers();
		int size = answers.size();
		for(int i = 0; i < size; i++)
		{
			if(elapsed.equals(((ScoredAnswer) answers.get(i)).getAnswerId()))
			{
				selectedIndex = i;
				return;
			}
		}
		
	}

	/**
	 * Editable here means mandatory and still unanswered, which QuestionnairePanel uses to flag
	 * missing mandatory answers.
	 */
	@Override
	public boolean isEditable()
	{
		return question.isMandatory() && !isAnswered();
	}

	@Override
	public Component getViewComponent() { return super.getContent();}


}
