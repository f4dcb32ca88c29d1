/*
 * Renders a scored assessment as one question view per question, with the running total shown in a
 * footer. attachTo must run first. It sets questionnaire, builds a BooleanQuestionPanel for
 * checkbox questions and a ChoiceQuestionPanel for the rest, registers this panel as each view's
 * answer listener, restores saved answers from the patient's result links and computes the first
 * score. Later methods treat every child of questionsPanel as a QuestionView. Each answer change
 * reaches onSelect, which recalculates the total.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

public class QuestionnairePanel extends EntityWidget implements SelectionListener
{
	private CTV3ScoredAssessment	questionnaire	= null;
	/**
	 * Replaced in attachTo by the questionnaire's diagnosis map for the patient, whose values are
	 * loaded into the entity.
	 */
	private HashMap					questionScores	= new HashMap<>();

	public QuestionnairePanel()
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
		this.add(questionsPanel, BorderLayout.CENTER);
		questionsPanel.setLayout(new ColumnWrapLayout(0, 0, 0, true, false) );
		this.add(footerPanel, BorderLayout.SOUTH);
		footerPanel.setLayout(new BorderLayout(0, 0));
		footerPanel.add(titleLabel, BorderLayout.WEST);
		titleLabel.setPreferredSize(new Dimension(220, 40));
		footerPanel.add(scoreLabel, BorderLayout.CENTER);
	}

	private final BasePanel		questionsPanel =new BasePanel();
	private final BasePanel		footerPanel =new BasePanel();
	private final ReusableLabel	titleLabel =new ReusableLabel();

	@Override
	public void attachTo(TemplateComponent template, Patient patient)
	{
		questionnaire = (CTV3ScoredAssessment) template;
		super.setEntity(questionnaire);

		DataList questions = questionnaire.getQuestions();

		int size = questions.size();
		for(int i = 0; i < size; i++)
		{
			ScoredQuestion question =(ScoredQuestion) questions.get(i);
			QuestionView component = null;

			if(question.isCheckBox())
			{
				component = new BooleanQuestionPanel();
			}
			else
			{
				component = new ChoiceQuestionPanel();
			}

			component.setQuestion(question);
			component.setAnswerSource(this);
			questionsPanel.add(component.getViewComponent());
		}

		String title = questionnaire.getTitle();
		titleLabel.setText(title);

		questionScores = questionnaire.getDiagnosisMap(patient, false);

		loadEntity(new DataList(questionScores.values()), patient);

		// Saved result links are keyed by question id; a view with no link keeps its unanswered
		// default.
		HashMap map = patient.getResultLinks(template);

		Component[] components = questionsPanel.getComponents();
		for(int i = 0, length = components.length; i < length; i++)
		{
			QuestionView component = (QuestionView) components[i];
			CTV3ScoredAssessmentLink resultLinker = (CTV3ScoredAssessmentLink) map.get(component.getQuestion().getQuestionId());

			if(resultLinker != null)
			{
				component.setElapsedTime(resultLinker.getAnswerId());
			}
		}

		
		// Scored after the answers are restored, so the footer opens showing the saved total.
		updateScore();
	}

	private final ReusableLabel	scoreLabel		= new ReusableLabel();

	/**
	 * Shows the formatted total, with the questionnaire's units appended after a space when they
	 * are not blank.
	 */
	private void updateScore()
	{
		float total = calculateTotal();
		
		String units = questionnaire.getUnits();
		String text = formatScore(total);
		
		if (!StringUtils.isBlank(units))
		{
			text += " " + units;
		}
		
		scoreLabel.setText(text);
	}

	private String formatScore(float total)
	{
		return (questionnaire.formatScore(total));
	}

	/**
	 * Unanswered views return null and add nothing, so scores of 1.0, null and 2.5 total 3.5; with
	 * no questions the total is 0.
	 */
	private float calculateTotal()
	{
		float total = 0f;

		Component[] components = questionsPanel.getComponents();

		for(Component component : components)
		{
			QuestionView view = (QuestionView) component;
			Float score = view.getScore();
			
			if(score != null)
			{
				total += score;
			}
		}
		return total;
	}

	private boolean anyAnswered()
	{
		Component[] components = questionsPanel.getComponents();

		for(Component component : components)
		{
			QuestionView view = (QuestionView) component;
			if(view.isAnswered())
			{
				return true;
			}
		}
		
		return false;
	}

	@Override
	public DataList getReadCodes()
	{		
		// Starts from the questionnaire's validation of the current total; the mandatory warning
		// is added only when it is not blank.
		DataList codes = questionnaire.validateScore(calculateTotal());
		
		codes.addIfNotBlank(getMandatoryMessage());
		
		return codes;
	}

	private String getMandatoryMessage()
	{
		if(hasUnansweredMandatory())
		{
			return TranslationCalls.translate("You have not selected an answer for all mandatory questions.");
		}
		return "";
	}

	/**
	 * Uses isEditable as the test, so only mandatory choice questions without an answer report
	 * true; checkbox questions never do.
	 */
	private boolean hasUnansweredMandatory()
	{
		Component[] components = questionsPanel.getComponents();

		for(int i = 0; i < components.length; i++)
		{
			QuestionView view = (QuestionView) components[i];
			if(view.isEditable()) return true;
		}

		return false;
    }


	@Override
	public void recordAudit(Patient patient)
	{
		// Every question is mapped to its chosen answer, with null for unanswered ones, before the
		// map goes to createEntries with getDEvent().
		HashMap answers = new HashMap<>();

		Component[] components = questionsPanel.getComponents();

		for(int i = 0, length = components.length; i < length; i++)
		{
			QuestionView view = (QuestionView) components[i];
			answers.put(view.getQuestion(), view.getAnswerToSave());
		}
		questionnaire.createEntries(patient, getDEvent(), answers);
	}


	@Override
	public DataList getActions()
	{
		return null;
	}

	@Override
	public String getComponentDescription()
	{
		return questionnaire.getTitle();
	}

	@Override
	public void onSelect(DataConnect event)
	{
		// Runs on every answer change so the footer total stays current.
		updateScore();
		this.repaint();
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public String getNotes()
	{
		return null;
	}

	@Override
	public void setNotes(String notes)
	{
		DiagnosticLog.logErrorMessage("Invalid method");
	}

	@Override
	public int getStatus()
	{
		return 0;
	}

	@Override
	public boolean isRequired()
	{
		// Required once any question has an answer, so an untouched questionnaire is not.
		return anyAnswered();
	}

}
