package app.clinical;

import java.util.HashMap;

/**
 * Represents the user's response to a clinical question in a protocol. Available answer types include making a
 * selection from a list or special components such as date/times and tables. Every answer is linked to a parent
 * question as well as the owning section. This answer also includes a list of comments associated with this answer
 * component.
 * <p>
 * The XML data format is abstract so that subclasses may implement the {@link #readSpecifics} and {@link #writeSpecifics}
 * methods independently to generate data that properly fits their format. Each subclass must implement
 * {@link #getTagName} to generate its own identifying name, which can be used to determine which subclass a
 * particular element belongs to.
 * <p>
 * Answers can also know their total score by collecting the individual answer choice weights of any of their children.
 */
public abstract class Answer implements SourceObject, ProtocolConstants3 {
    private String questionUniqueId = null;
    private DataList comments = null;

    private Section section = null;
    private Question question = null;
    /**
     * Reads this answer component from the given element.
     *
     * @param element XML element defining the answer component.
     */
    public void load(XmlTag element) {
        // Question unique id
        this.questionUniqueId = element.getAttribute("QuestionId");
        // Get any comments
        DataList commentElements = element.getChildrenByName(Comment.COMMENT_TAG);
        // The comment list is rebuilt on every load. No Comment children gives an empty list,
        // never null.
        int commentsSize = commentElements.size();
        this.comments = new DataList(commentsSize);
        for (int index = 0; index < commentsSize; ++index) {
            Comment comment = new Comment();
            comment.load((XmlTag) commentElements.get(index));
            this.comments.add(comment);
        }
        // Read specifics for this type of answer
        readSpecifics(element);
    }

    /**
     * Gets the answer as an XML element.
     *
     * @return The answer as an XML element.
     */
    public XmlTag toElement() {
        // Requires comments to be non-null. They are set by load, setComments or
        // Question.createAnswerForSection, and a freshly constructed answer has none.
        XmlTag parentElement = new XmlTag(getTagName());
        parentElement.setAttribute("QuestionId", this.questionUniqueId);
        int size = this.comments.size();
        for (int i = 0; i < size; ++i) {
            Comment comment = (Comment) this.comments.get(i);
            parentElement.addChild(comment.toElement());
        }
        // Subclass data is written after the Comment children, so those children come first in the
        // element.
        writeSpecifics(parentElement);
        return parentElement;
    }

    /**
     * Reads key-value pairs from the given XML element.
     * @param element The XML element containing data associated with this answer.
     */
    public abstract void readSpecifics(XmlTag element);

    /**
     * Writes information about this answer object to an XML tag.
     * @param element A prepared XML tag.
     */
    public abstract void writeSpecifics(XmlTag element);

    /**
     * Gets the name of the type of XML tag that can be parsed to create a matching answer object of the appropriate
     * subtype.
     * @return A strings containing a valid XML tag name.
     */
    public abstract String getTagName();

    /**
     * Returns the list of user-entered answers for this component.
     * @return The list of entered answers.
     */
    public abstract DataList getAnswers();

    /**
     * Returns the question associated with this answer.
     * @return The question that asked for this answer.
     */
    public final Question getQuestion() {
        return this.question;
    }

    /**
     * Updates the question this answer corresponds to.
     * @param question The current question.
     */
    public final void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Creates an empty answer of the subtype matching the tag name of the given element. Unknown tag names give a
     * {@link MissingAnswer}.
     *
     * @param xmlAnswer An XML element.
     * @return An answer.
     */
    public static Answer fromElement(XmlTag xmlAnswer) {
        Answer answer = null;
        String tagName = xmlAnswer.getTagName();
        // Each branch passes the type string that the subclass's getTagName maps back to this same
        // tag, so a read and write round trip keeps the type.
        if (tagName.equals(ChoiceAnswer.CHECKBOX_TAG)) {
            answer = new ChoiceAnswer("CheckBox");
        } else if (tagName.equals(ChoiceAnswer.RADIO_TAG)) {
            answer = new ChoiceAnswer("Radio");
        } else if (tagName.equals(DateAnswer.DATE_TAG)) {
            answer = new DateAnswer("Date");
        } else if (tagName.equals(DateAnswer.DATE_TIME_TAG)) {
            answer = new DateAnswer("DateAndTime");
        } else if (tagName.equals("AnswerTextual")) {
            answer = new TextualAnswer();
        } else if (tagName.equals("AnswerTable")) {
            answer = new TableAnswer();
        } else if (tagName.equals("AnswerNumericReading")) {
            answer = new NumericReadingAnswer();
        } else {
            // MissingAnswer overrides load and toElement, so the content of an unknown element is
            // dropped when written back.
            answer = new MissingAnswer();
        }
        return answer;
    }

    /**
     * Returns the total score of this Answer by adding up the scores of all the individual answer components. This
     * method can be called by subclasses which implement getAnswers().
     * For example, a checkbox could have scores of 1, 2, 3 or  4.
     * The user can select checkbox's "2" and "3". This method would return 2 + 3 = 5.
     *
     * @return The total score.
     */
    public float getTotalScore() {
        float total = 0;
        // Only valid where getAnswers returns a list; DateAnswer and MissingAnswer return null. An
        // empty list gives 0.
        DataList answers = getAnswers();
        int size = answers.size();
        for (int i = 0; i < size; ++i) {
            AnswerRecord answer = (AnswerRecord) answers.get(i);
            total += answer.getScore();
        }
        return total;
    }

    /**
     * Returns the id of the question associated with this answer.
     * @return The question ID.
     */
    public String getQuestionUniqueId() {
        return this.questionUniqueId;
    }

    /**
     * Updates the question ID for this answer.
     * @param questionUniqueId The ID of a question.
     */
    public void setQuestionUniqueId(String questionUniqueId) {
        this.questionUniqueId = questionUniqueId;
    }

    /**
     * Gets the list of comments associated with this answer.
     *
     * @return The list of question comments.
     */
    public DataList getComments() {
        return this.comments;
    }

    /**
     * Updates the list of comments associated with this answer.
     * @param comments The new list of question comments.
     */
    public void setComments(DataList comments) {
        this.comments = comments;
    }

    /**
     * Gets the section associated with this answer.
     * @return The section that includes this answer.
     */
    public Section getSection() {
        return this.section;
    }

    /**
     * Updates the parent section for this answer.
     * @param section The section that includes this answer.
     */
    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * Updates each comment's relationship and note unique IDs to match their corresponding ID in a map.
     *
     * @param idMap A map from old unique ID strings to new unique ID strings.
     */
    public void remapUniqueIds(HashMap idMap) {
        // Fix all comments.
        int size = this.comments.size();
        // Requires comments to be non-null, as toElement does.
        for (int index = 0; index < size; ++index)
            ((Comment) this.comments.get(index)).remapUniqueIds(idMap);
    }

    /**
     * Appends this item's text content to the given string builder. This base implementation appends nothing.
     *
     * @param builder The string builder containing the accumulated content of all answer components in this template.
     */
    public void appendText(StringBuilder builder) {
        // No content for the base answer type.
    }

    /**
     * Inserts each unique ID of this item's answers into the given set, unless the question reports this answer as
     * visible.
     *
     * @param values A set that will store the answers' unique IDs.
     */
    public void collectAnswerValues(ValueSet values) {
        // Requires the question to be set. The base Question reports every answer as visible, so
        // with it nothing is added.
        if (!getQuestion().isAnswerVisible(this)) {
            DataList answers = getAnswers();
            int size = DataList.sizeSafe(answers);
            for (int i = 0; i < size; ++i) {
                AnswerRecord answer = (AnswerRecord)answers.get(i);
                values.add(answer.getUniqueId());
            }
        }
    }
}
