/*
 * Lists a questionnaire for review, either to save newly given answers or to view stored ones.
 * When shown, it walks the template in order and lists every section, the answer to each answered
 * question, and each unanswered question whose dependencies the given answers satisfy. In save
 * mode a floating button issues the Save command, which filters the answers and saves them on a
 * background task whose result SaveCallback receives. viewAnswers builds a view-mode screen from a
 * stored set of answers by relinking each answer to its question.
 */
package app.clinical;

public class QuestionnaireSaveScreen
  extends SearchableDialog {

  /**
   * Selects save or view behaviour for the floating button, the header and saving.
   */
  private QuestionnaireMode mode = null;
  /*package*/ Template questionnaire = null;
  /**
   * Holds every question of the template, used for dependency checks on unanswered questions.
   */
  private DataList questions = null;
  private DataList answers = null;
  /*package*/ String patientOdsCode = null;
  /*package*/ boolean skipPatientSaveOnCompletion = false;

  public QuestionnaireSaveScreen(QuestionnaireMode m, Template q, DataList qs, DataList as, String odsCode) {
    mode = m;
    questionnaire = q;
    questions = qs;
    answers = as;

    patientOdsCode = odsCode;
    // The questionnaire must be non-null here, because its name becomes the title.
    setTitle(questionnaire.getName2());
  }

  @Override protected ItemList buildToolbar() {
    return new QuestionnaireAdapter(this);
  }

  @Override public void onShown() {
    DataList visible = new DataList();
    DataList items = questionnaire.getContents();
    // The answer map and the answer value set are each built once, before the loop.
    KeyValueMap answerMap = buildVisibleQuestions();
    ValueSet answerTags = collectAnswerTags();

    for (int i = 0; i < items.size(); i++) {
      TemplateComponent it = (TemplateComponent) items.get(i);

      // Show all headings
      if (it instanceof Section) {
        visible.add(it);
      } else if (it instanceof Question) {
        Question q = (Question) it;

        Answer a = (Answer) answerMap.get(q);

        if (a != null) {
          // If the question has been answered, add its answer to the list of visible items
          visible.add(a);
        } else {
          // Otherwise add the question if it would be shown if the questionnaire was re-answered
          if (q.isSatisfied(questions, answerTags)) {
            visible.add(q);
          }
        }
      }
    }

    getToolbar().setItems(visible);
  }

  /** Maps each answered question to its answer. */
  private KeyValueMap buildVisibleQuestions() {
    return KeyValueMap.indexBy(answers, new AnswerQuestionMapper(this));
  }

  /**
   * Merges the values from every answer into one set, which isSatisfied checks against.
   */
  private ValueSet collectAnswerTags() {
    ValueSet answerTags = new ValueSet();

    for (int i = 0; i < answers.size(); i++) {
      ((Answer) answers.get(i)).collectAnswerValues(answerTags);
    }

    return answerTags;
  }

  @Override public void onResume() {
    super.onResume();

    // The search field is hidden each time the screen resumes.
    getSearchContent().setVisible(false);
  }

  @Override public Toggleable createLayout() {
    // In save mode the skip flag chooses the button, so the flag must be set before this runs.
    // View mode adds no button.
    if (mode == QuestionnaireMode.MODE_SAVE) {
      if (skipPatientSaveOnCompletion) {
        setFloatingActionButton("Done", null, "Save");
      } else {
        setFloatingActionButtonLabel("Save", "fab_save");
      }
    }

    return super.createLayout();
  }

  @Override protected Toggleable buildHeader() {
    if (mode == QuestionnaireMode.MODE_SAVE) {
      return newLabelTranslatedStyled("Review your answers.", 0);
    } else {
      // View mode shows no header.
      return null;
    }
  }

  @Override public boolean handleCustomButton(String cmd) {
    if (cmd.equals("Save")) {
      saveAnswers();

      return true;
    } else {
      return false;
    }
  }

  private void saveAnswers() {
    // A save reached in view mode is logged and ignored.
    if (mode != QuestionnaireMode.MODE_SAVE) {
      Log.debug("Huh? Trying to save a questionnaire but we're not in MODE_SAVE.");

      return;
    }

    DataList filteredAnswers = new DataList();

    for (int i = 0; i < answers.size(); i++) {
      Answer a = (Answer) answers.get(i);

      // Only answers whose question returns false from isAnswerVisible are passed on to the save.
      if (!a.getQuestion().isAnswerVisible(a)) {
        filteredAnswers.add(a);
      }
    }

    // SaveTask builds and stores the report on a background thread, and SaveCallback then handles
    // the patient it returns.
    BackgroundTasks.runInBackground(new SaveTask(this, filteredAnswers), new SaveCallback(this),
                                    "Saving questionnaire to patient");
  }

  public static void viewAnswers(AnsweredQuestionnaire qa) {
    String locationName = qa.getLocationName();
    long versionNumber = qa.getVersionNumber();
    // The template is looked up by the stored location and version. Without a match, the answers
    // can't be shown.
    Template q = Template.findQuestionnaire(locationName, versionNumber);

    if (q == null) {
      Log.debug("Don't have questionnaire [" + locationName + ", version=" + versionNumber
                + "] so can't display it.");
      Messages.showError("You cannot view answers to this survey.");

      return;
    }

    // Match each answer to its question in this questionnaire.
    DataList questions = q.getContents().keepType(Question.class);
    KeyValueMap questionMap = KeyValueMap.indexBy(questions, new QuestionIdFunction());
    DataList answers = qa.getAnswers();

    for (int i = 0; i < answers.size(); i++) {
      Answer a = (Answer) answers.get(i);

      // Each stored answer is relinked by question id to this template's Question objects, which
      // the screen's answer map uses as keys.
      a.setQuestion((Question) questionMap.get(a.getQuestionUniqueId()));
    }

    // Opens in view mode with no ODS code, since nothing is saved.
    ScreenNavigator.push(new QuestionnaireSaveScreen(QuestionnaireMode.MODE_VIEW, q, questions, answers, null));
  }

  public boolean getSkipPatientSaveOnCompletion() {
    return skipPatientSaveOnCompletion;
  }

  public void setSkipPatientSaveOnCompletion(boolean value) {
    skipPatientSaveOnCompletion = value;
  }

}
