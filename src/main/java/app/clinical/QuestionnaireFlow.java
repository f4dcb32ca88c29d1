/*
 * Runs a questionnaire as a wizard. The constructor turns the template's items into one candidate
 * question screen each, and the flow then opens on a take-ownership page. Each advance picks the
 * next screen by checking the remaining candidates' dependencies against the answers given so far,
 * and builds the save screen once none qualify. The wizard's own page list holds only the pages
 * actually visited, so it serves as the answered history, while pages and questions hold every
 * candidate in template order. Going back removes the current page, and backing out of the first
 * page asks before discarding any answers.
 */
package app.clinical;

/**
 * Controls showing a series of questions within a questionnaire.
 */
public class QuestionnaireFlow extends WizardScreen {

  private Template questionnaire = null;
  /**
   * Holds every candidate screen in template order, including placeholder screens for missing
   * items. nextPageAfter and remainingText scan it from the current page onward.
   */
  private DataList pages = new DataList();
  private String odsCode = null;
  private String organisationName = null;
  /**
   * This flag is copied into the save screen when that screen is built, so it must be set before
   * the last question is passed.
   */
  private boolean skipPatientSaveOnCompletion = false;
  /**
   * This page is shown first; advance treats it as the point from which the first question screen
   * is entered.
   */
  private TakeOwnershipStartScreen takeOwnershipPage = null;
  /**
   * Holds only real questions, without placeholders. The whole list is passed to every dependency
   * check and to the save screen.
   */
  private DataList questions = new DataList();

  public QuestionnaireFlow(Template a_questionnaire, String a_odsCode, String a_organisationName) {
    super(true);
    odsCode = a_odsCode;
    organisationName = a_organisationName;
    // The template and organisation values must be stored before buildPages, which reads all of
    // them.
    setQuestionnaire(a_questionnaire);
    buildPages();
  }

  private void buildPages() {
    // Build a list of questions.
    DataList items = questionnaire.getContents();
    // Holds the most recent Section seen. Each later question is paired with it, and questions
    // before any section get null.
    Section possSection = null;

    for (int i = 0; i < items.size(); i++) {
      TemplateComponent item = (TemplateComponent) items.get(i);

      // Do nothing.
      if (item instanceof Questionnaire) {
      } else if (item instanceof Section) {
        possSection = (Section) item;
      } else if (item instanceof Question) {
        Question possQuestion = (Question) item;

        QuestionScreen screen = new QuestionScreen(questionnaire, possQuestion, possSection);

        pages.add(screen);

        questions.add(possQuestion);
      } else if (item instanceof MissingItem) {
        // A missing item still takes a slot in pages, with a null question, but adds nothing to
        // questions. nextPageAfter always stops on such a slot.
        pages.add(new QuestionScreen(questionnaire, null, null));
      } else {
        // Any other item type is logged and left out of both lists.
        Log.debug("Unexpected element within a questionnaire: [" + ReflectionUtil.classOf(item) +
                  "] isn't a Root, Section, Question");
      }
    }

    takeOwnershipPage = new TakeOwnershipStartScreen(questionnaire);
    takeOwnershipPage.setOrganisationOdsCodeForTakeOwnership(odsCode);
    takeOwnershipPage.setOrganisationNameForTakeOwnership(organisationName);
    // The page is passed to setChildBadge, the same call advance uses for the next page, so it
    // comes before any question.
    setChildBadge(takeOwnershipPage);
  }

  @Override
  public void advance() {
    // The next page is chosen and passed to setChildBadge before super.advance moves on.
    MobileScreen curPage = getCurrentPage();

    // Moving from the take ownership page to the first question page.
    if (curPage instanceof TakeOwnershipStartScreen) {
      // The first candidate is entered without checking its dependencies.
      QuestionScreen firstScreen = (QuestionScreen) pages.getFirst();
      DataList answeredQuestions = getAnsweredPages();

      // Its remaining-questions text is set here, because nextPageAfter only sets that text on
      // pages it chooses.
      firstScreen.setQuestionsRemainingText(
        remainingText(answeredQuestions, collectAnswerValues(answeredQuestions), firstScreen));
      setChildBadge(firstScreen);
    } else if (curPage instanceof QuestionScreen) {
      setChildBadge(nextPageAfter((QuestionScreen) curPage));
    }

    super.advance();
  }

  /**
   * Finds the next page that should appear after the given page, based on the questionnaire's
   * dependency logic. Answer values are collected from all answered pages.
   */
  private MobileScreen nextPageAfter(QuestionScreen currentPage) {
    DataList answeredQuestions = getAnsweredPages();
    ValueSet answerValues = collectAnswerValues(answeredQuestions);

    // Starts just after the current page, and a page with a null question is always taken.
    // Example: with candidates A, B and C, current page A, B unmet and C met, C is returned. If
    // neither qualifies, the save screen is built.
    for (int i = pages.indexOf(currentPage) + 1; i < pages.size(); i++) {
      QuestionScreen nextPage = (QuestionScreen) pages.get(i);
      Question nextQuestion = nextPage.getQuestion();

      if ((nextQuestion == null) || nextQuestion.isSatisfied(questions, answerValues)) {
        nextPage.setQuestionsRemainingText(remainingText(answeredQuestions, answerValues, nextPage));
        return nextPage;
      }
    }

    return buildSaveScreen(answeredQuestions);
  }

  private DataList getAnsweredPages() {
    // Keeps only the QuestionScreen entries among the visited pages, which drops the
    // take-ownership page.
    return getPages().keepType(QuestionScreen.class);
  }

  private ValueSet collectAnswerValues(DataList answeredPages) {
    ValueSet answerValues = new ValueSet();

    for (int i = 0; i < answeredPages.size(); i++) {
      Answer ans = ((QuestionScreen) answeredPages.get(i)).getAnswer();

      // Pages with no answer yet add nothing.
      if (ans != null) {
        ans.collectAnswerValues(answerValues);
      }
    }

    return answerValues;
  }

  /** Constructs a save screen from the answered pages. Used when no pages remain to be shown. */
  private MobileScreen buildSaveScreen(DataList answeredPages) {
    DataList answers = new DataList();

    for (int i = 0; i < answeredPages.size(); i++) {
      // addNonNull leaves out visited pages that have no answer.
      answers.addNonNull(((QuestionScreen) answeredPages.get(i)).getAnswer());
    }

    QuestionnaireSaveScreen save = new QuestionnaireSaveScreen(
      QuestionnaireMode.MODE_SAVE, questionnaire, questions, answers, odsCode);

    // The flag is copied now, so later calls to setSkipPatientSaveOnCompletion don't reach a save
    // screen that is already built.
    save.setSkipPatientSaveOnCompletion(skipPatientSaveOnCompletion);

    return save;
  }

  @Override
  public boolean allowsBack() {
    // Always returns false after handling the step itself. On the first page it confirms leaving;
    // on any other page it drops the current page.
    if (getCurrentPageIndex() == 0) {
      confirmBack();
    } else {
      goToPreviousPage();
    }

    return false;
  }

  /**
   * Returns true if any page has been answered.
   */
  private boolean hasAnswers() {
    // Scans every candidate, visited or not, and stops at the first ready one.
    for (int i = 0; i < pages.size(); i++) {
      QuestionScreen nextPage = (QuestionScreen) pages.get(i);

      if (nextPage.isReady()) {
        return true;
      }
    }

    return false;
  }

  private void confirmBack() {
    // With nothing answered, the flow closes at once. Otherwise DiscardCallback closes it only if
    // the user confirms.
    if (!hasAnswers()) {
      cancelQuestionnaire();
    } else {
      Messages.showConfirm(new DiscardCallback(this), "Are you sure you want to discard your answers?", null);
    }
  }

  final void cancelQuestionnaire() {
    finish();
  }

  /**
   * Pages are added as the flow advances, so going back removes the current page; removePage
   * then shows the page before it.
   */
  private void goToPreviousPage() {
    removePage(getCurrentPageIndex());
  }

  /**
   * Counts the current page plus each later real question whose dependencies are MET or
   * UNRESOLVED. Information questions, placeholders and any other status don't count, and any
   * UNRESOLVED status makes the text approximate. Example: if the pages after the current one are
   * one MET question, one UNRESOLVED question and one information question, the count is 3 and the
   * text is About 3 questions remaining.
   */
  public String remainingText(DataList answeredPages,
                              ValueSet answerValues,
                              QuestionScreen currentPage) {
    int count = 1; // Account for the current question
    boolean approx = false;

    // Dependencies are judged against the answer keys of the visited questions together with the
    // collected answer values.
    ValueSet questionsAnswers = getQuestionsFor(answeredPages);

    for (int i = pages.indexOf(currentPage) + 1; i < pages.size(); i++) {
      QuestionScreen nextPage = (QuestionScreen) pages.get(i);
      Question nextQuestion = nextPage.getQuestion();

      if ((nextQuestion != null) && !(nextQuestion instanceof InformationQuestion)) {
        DependencyStatus status = nextQuestion.evaluateDependencies(questions, questionsAnswers,
                                    answerValues);

        if (status == DependencyStatus.MET) {
          count++;
        } else if (status == DependencyStatus.UNRESOLVED) {
          count++;
          approx = true;
        }
      }
    }

    // The approximate form is checked first, so even a count of 1 reads as About 1 whenever a
    // status was unresolved.
    if (approx) {
      return TranslationCalls.translateWithInt("About {0} questions remaining", count);
    } else if (count == 1) {
      return TranslationCalls.translateWithInt("{0} question remaining", count);
    } else {
      return TranslationCalls.translateWithInt("{0} questions remaining", count);
    }
  }

  /**
   * The parameter hides the pages field, so only the given pages are read. Pages with no question
   * are skipped.
   */
  private ValueSet getQuestionsFor(DataList pages) {
    ValueSet answerKeys = new ValueSet();

    for (int i = 0; i < pages.size(); i++) {
      Question question = ((QuestionScreen) pages.get(i)).getQuestion();

      if (question != null) {
        answerKeys.addAll(question.getAnswerKeys());
      }
    }

    return answerKeys;
  }

  public Template getQuestionnaire() {
    return questionnaire;
  }

  public void setQuestionnaire(Template value) {
    questionnaire = value;
  }

  public boolean getSkipPatientSaveOnCompletion() {
    return skipPatientSaveOnCompletion;
  }

  public void setSkipPatientSaveOnCompletion(boolean value) {
    skipPatientSaveOnCompletion = value;
  }

  public static void launch(Template a_questionnaire, String a_odsCode, String a_organisationName) {
    // Errors from building or starting the flow are logged and not rethrown, so the caller gets no
    // signal.
    try {
      QuestionnaireFlow flow = new QuestionnaireFlow(a_questionnaire, a_odsCode, a_organisationName);

      flow.start();
    } catch (Throwable th) {
      Log.error(th);
    }
  }

}
