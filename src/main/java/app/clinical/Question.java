package app.clinical;

import java.util.Collection;
import java.util.HashMap;

/**
 * The base class for all questions that can appear in a protocol. Every question has an optional colour, an optional
 * question number, a question ID, an HTML question string, an optional score ID and flags.
 * <p>
 * A question holds the list of answers it offers and a list of answer unique IDs it depends on. A question is
 * available when the answers it depends on have been given by other questions; see {@link #evaluateDependencies}.
 */
public abstract class Question extends ScorelessBlock {
    private Integer rgb = null;
    private String questionNumber = null;
    private String questionId = null;
    private String scoreId = null;
    private String htmlQuestion = null;
    /**
     * Holds -1 only until readFields runs. After that, a missing Flags attribute gives 0.
     */
    private long flags = -1;

    private DataList answers = null;
    private DataList dependentAnswers = null;

    /**
     * Loads the common components of a question's fields from the given element.
     * @param element The element containing the fields of this question.
     */
    @Override
    public void readFields(XmlTag element) {
        this.rgb = element.getIntegerAttribute("RGB");
        this.questionNumber = element.getAttribute("QuestionNumber");
        this.questionId = element.getAttribute("QuestionId");
        this.scoreId = element.getAttribute("ScoreId");
        // The HTMLQuestion child is required; its result is used without a null check.
        this.htmlQuestion = element.getSingleChildByName("HTMLQuestion").getText();
        this.flags = element.getLongAttributeOr("Flags", 0L);
        // Both lists are rebuilt from scratch, so reading again replaces earlier answers and
        // dependencies.
        readAnswers(element);
        readDependentAnswers(element);
    }

    /**
     * Reads the dependent answer IDs of this question from the given tag.
     *
     * @param element A tag containing this question's fields.
     */
    private void readDependentAnswers(XmlTag element) {
        this.dependentAnswers = new DataList();
        // Dependent answers
        DataList dependentAnswersElements = element.getChildrenByName("DependentAnswer");
        int dependentAnswersSize = dependentAnswersElements.size();
        for (int index = 0; index < dependentAnswersSize; ++index) {
            String dependentAnswer = ((XmlTag) dependentAnswersElements.get(index)).getText();
            this.dependentAnswers.add(dependentAnswer);
        }
    }

    /**
     * Reads the answers offered by this question from the given tag.
     * @param parent A tag containing this question's fields.
     */
    private void readAnswers(XmlTag parent) {
        this.answers = new DataList();
        // Answers
        DataList answerElements = parent.getChildrenByName("Answer");
        int answersSize = answerElements.size();
        for (int index = 0; index < answersSize; ++index) {
            XmlTag answerElement = (XmlTag) answerElements.get(index);
            AnswerRecord answer = new AnswerRecord();
            answer.loadFromXml(answerElement);
            this.answers.add(answer);
        }
    }

    /**
     * Save the question information to the parent tag, including its answers and dependent answers.
     *
     * @param parent The parent Tag tag to save this question to.
     */
    @Override
    public void writeFields(XmlTag parent) {
        // Write order is attributes, the HTMLQuestion child, answer records, then DependentAnswer
        // children. Reading finds children by name, so that order is not needed to read them back.
        parent.setIntegerAttribute("RGB", this.rgb);
        parent.setAttributeIfNotBlank("QuestionNumber", this.questionNumber);
        parent.setAttribute("QuestionId", this.questionId);
        parent.setAttributeIfNotBlank("ScoreId", this.scoreId);
        XmlTag questionElement = new XmlTag("HTMLQuestion");
        // The HTML is written raw, as read from the HTMLQuestion text.
        questionElement.setValueRaw(this.htmlQuestion);
        parent.addChild(questionElement);
        // Flags are passed with 0 as the default, the same value readFields uses when the
        // attribute is absent.
        parent.setLongAttributeWithDefault("Flags", Long.valueOf(this.flags), 0);
        readDependencyMode(parent);
        createEventActivityTemplate(parent);
    }

    /**
     * Writes the dependent answers to the parent element.
     *
     * @param parent The question's parent element.
     */
    private void createEventActivityTemplate(XmlTag parent) {
        int size = this.dependentAnswers.size();
        for (int i = 0; i < size; ++i) {
            String answerKey = (String) this.dependentAnswers.get(i);
            parent.addChild(new XmlTag("DependentAnswer", answerKey));
        }
    }

    /**
     * Writes the question's internal answers to the parent element.
     * @param parent The question's parent element.
     */
    private void readDependencyMode(XmlTag parent) {
        int size = this.answers.size();
        for (int i = 0; i < size; ++i) {
            AnswerRecord answer = (AnswerRecord) this.answers.get(i);
            parent.addChild(answer.toXml());
        }
    }

    /**
     * Returns the question's rgb color.
     * @return Either null or the selected color.
     */
    public Integer getRgb() {
        return this.rgb;
    }

    /**
     * Gets the question's optional number.
     * @return The question's number.
     */
    public String getQuestionNumber() {
        return this.questionNumber;
    }

    /**
     * Returns the question's unique ID.
     * @return The question ID.
     */
    public String getQuestionId() {
        return this.questionId;
    }

    /**
     * Gets the question's optional score ID.
     * @return The score ID.
     */
    public String toRecord() {
        return this.scoreId;
    }

    /**
     * Returns the question's html text. This text is used to display the question.
     * @return An HTML string containing the question prompt.
     */
    public String getHtmlQuestion() {
        return this.htmlQuestion;
    }

    /**
     * Returns a list of all of this question's available answers.
     * @return The list of allowable answers.
     */
    public DataList getAnswers() {
        return this.answers;
    }

    /**
     * Updates the answers available to this question.
     *
     * @param answers The new list of answers.
     */
    public void setAnswers(DataList answers) {
        this.answers = answers;
    }

    /**
     * Returns a list of answer unique IDs that this question is dependent on.
     * @return A list of answers whose values control this question's availability.
     */
    public DataList getDependentAnswers() {
        return this.dependentAnswers;
    }

    /**
     * Checks if this question has the dependency flag (16) set.
     * @return True if the flag is set.
     */
    public boolean isDependencyFlagged() {
        return hasFlag(16L);
    }

    public boolean hasFlag(long flag) {
        return hasFlag(flag, this.flags);
    }

    /**
     * Returns the answers that match the given IDs.
     *
     * @param answerIds A list of unique IDs to search for.
     * @return A list of answers that directly correspond to the given IDs.
     */
    public DataList getAnswersByKeys(DataList answerIds) {
        // Generate lookup map
        KeyedMapBuilder<AnswerRecord> keyedMapBuilder = new AnswerKeyMapper(this);
        // Keys come from AnswerRecord.getUniqueIdOrDefault via AnswerKeyMapper.
        HashMap answerMap = keyedMapBuilder.buildMap(this.answers);
        // Search for matching answers an store those in a new list
        DataList matchingAnswers = new DataList();
        int size = answerIds.size();
        for (int i = 0; i < size; ++i) {
            String answerId = (String) answerIds.get(i);
            // An ID with no matching answer adds a null entry. The result keeps the length and
            // order of answerIds.
            matchingAnswers.add((AnswerRecord) answerMap.get(answerId));
        }
        return matchingAnswers;
    }

    /**
     * Returns a string with question's identifying properties.
     * @return The string that represents this question.
     */
    @Override
    public String toString() {
        // The hash code comes first so that two questions with equal fields still print
        // differently.
        return hashCode() + ":" + this.questionId + ":" + this.questionNumber +
            ":" + this.htmlQuestion;
    }

    /**
     * Returns the type code of questions.
     * @return 1.
     */
    @Override
    public int getTypeCode() {
        return 1;
    }

    /**
     * Returns this question's HTML prompt.
     * @return An HTML string containing the prompt.
     */
    @Override
    public String getCode() {
        return this.htmlQuestion;
    }

    /**
     * Returns a list of this question's answer keys (their unique IDs) for answers that this
     * question offers to the user.
     * @return The list of answer keys.
     */
    public DataList getAnswerKeys() {
        // Extract the keys from the possible answers.
        DataList possibleAnswerItems = getAnswers();
        DataList keys = new DataList();
        // Before readFields the answer list is null, and this gives an empty key list instead.
        if (possibleAnswerItems != null) {
            int size = possibleAnswerItems.size();
            for (int i = 0; i < size; ++i) {
                AnswerRecord answer = (AnswerRecord) possibleAnswerItems.get(i);
                keys.add(answer.getUniqueId());
            }
        }
        return keys;
    }

    /**
     * Returns an empty answer object. This default implementation returns null.
     * @return A new answer, or null.
     */
    public Answer newAnswer() {
        return null;
    }

    /**
     * Returns the widget that allows the user to answer the question.
     *
     * @param baseScreen The parent screen where this component will be placed.
     * @param answer the answer item of interest.
     * @return A widget; this default implementation returns an "Unsupported component" label.
     */
    public Widget2 buildComponent(MobileScreen baseScreen, Answer answer) {
        return baseScreen.newLabelTx("Unsupported component");
    }

    /**
     * Checks whether the given answer is visible. This default implementation always returns true.
     *
     * @param answer the answer item of interest.
     * @return True.
     */
    public boolean isAnswerVisible(Answer answer) {
        return true;
    }

    /**
     * Checks whether the given answer is still empty, which is when it is shown for answering
     * (see {@link #isAnswerVisible(Answer)}).
     */
    public boolean isAnswerEmpty(Answer answer) {
        return isAnswerVisible(answer);
    }

    /**
     * Creates and configures an empty answer to record results for this question. The answer's parent section,
     * question unique ID, and comments are updated automatically. This method's return value will be null if a call
     * to {@link #newAnswer()} returns null.
     *
     * @param section The section that this action is a child of.
     * @return An answer that has been bound to the given section.
     */
    public final Answer createAnswerForSection(Section section) {
        // Subclasses that do not override newAnswer make this return null.
        Answer answer = newAnswer();
        if (answer != null) {
            answer.setSection(section);
            answer.setQuestionUniqueId(getQuestionId());
            // A fresh empty list lets toElement and remapUniqueIds iterate the comments of a new
            // answer.
            answer.setComments(new DataList());
        }
        return answer;
    }

    /**
     * Evaluates whether this question's dependencies are met by the given answers.
     *
     * @param allQuestions The list of questions to search for matching answer IDs in.
     * @param remainingAnswers Answers that may still be given, or null.
     * @param completedAnswers Answers that have been given.
     * @return MET if there are no dependencies or every question sharing dependent answers has a completed one;
     * UNRESOLVED if the dependency may still be met by remaining answers; otherwise UNMET.
     */
    public DependencyStatus evaluateDependencies(DataList allQuestions, ValueSet remainingAnswers, ValueSet completedAnswers ) {
        int size;
        // A question with no dependent answers is always available.
        if (DataList.isNullOrEmpty(this.dependentAnswers)) {
            return DependencyStatus.MET;
        }
        size = allQuestions.size();
        for (int index = 0; index < size; ++index) {
            Question question = (Question)allQuestions.get(index);
            DataList questionAnswers = question.getAnswerKeys();
            // Only questions that share answers with this question's dependent answers take part
            // in the check.
            DataList commonAnswers = DataList.intersection(questionAnswers, (Collection) this.dependentAnswers);
            if (commonAnswers.size() > 0) {
                // A question is settled once completedAnswers.intersectWith reports a match, and
                // the scan moves on to the next question.
                if (!completedAnswers.intersectWith(commonAnswers)) {
                    // With remainingAnswers null, as isSatisfied passes, any unsettled question
                    // gives UNMET. UNMET also results when remainingAnswers contains all of
                    // commonAnswers.
                    if (remainingAnswers == null || remainingAnswers.containsAll(commonAnswers) ) {
                        return DependencyStatus.UNMET;
                    }
                    // The other question's own dependencies are checked the same way. An UNMET
                    // result there makes this question UNMET as well.
                    if (question.evaluateDependencies(allQuestions, remainingAnswers, completedAnswers) == DependencyStatus.UNMET) {
                        return DependencyStatus.UNMET;
                    }
                    // The first question that is neither settled nor UNMET ends the scan, and
                    // later questions are not checked.
                    return DependencyStatus.UNRESOLVED;
                }
            }
        }
        // Reached only when every question that took part has a completed answer.
        return DependencyStatus.MET;
    }

    /**
     * remainingAnswers is null here, so evaluateDependencies never gets past the UNMET check at
     * the first level. This returns true only for MET.
     */
    public boolean isSatisfied(DataList allQuestions, ValueSet completedAnswers) {
        return evaluateDependencies(allQuestions, null, completedAnswers) == DependencyStatus.MET;
    }

    /**
     * Checks if this question can be satisfied using any combination of any other question's answers. This is a much
     * less strict requirement than {@link #isSatisfied}.
     *
     * @param questions A list of questions to check for matching answer unique IDs in.
     * @return True if all of this question's dependent answer IDs are found in the given questions.
     */
    public boolean isCoveredBy(DataList questions) {
        if (DataList.isNullOrEmpty(dependentAnswers)) {
            return true;
        }
        // The dependencies are satisfied by other questions if every dependency is contained by
        // at least one of the questions.
        ValueSet remaining = new ValueSet(dependentAnswers);
        int size = questions.size();
        for (int index = 0; index < size; ++index) {
            Question question = (Question)questions.get(index);
            // Null entries in the list are skipped.
            if (question != null) {
                remaining.removeAll(question.getAnswerKeys());
            }
        }
        return remaining.isEmpty();
    }

    /**
     * Checks if this question is calculated. By default, questions are not calculated.
     *
     * @return False.
     */
    public boolean isCalculated() {
        return false;
    }
}
