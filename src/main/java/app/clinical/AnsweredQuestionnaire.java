package app.clinical;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Entity object representing a filled in questionnaire.
 */
public class AnsweredQuestionnaire
	extends AbstractClinicalEntry
	implements SummaryProvider
	{
	public static final String	TYPE_NAME	= "Questionnaire";

	/**
	 * Flag used to indicate that the questionnaire is being updated and not replaced or merged.
	 */
	public static int			MODE_UPDATE	= 1;
	/**
	 * Flag used to indicate that the questionnaire is being merged with an existing copy.
	 */
	public static int			MODE_MERGE	= 2;
	/**
	 * Flag used to indicate that the questionnaire is being replaced by a completely new version.
	 */
	public static int			MODE_REPLACE	= 3;

	/**
	 * The root of all the answers.
	 */
	private DataList						answers	= null;

	private String				templateId					= null;
	/**
	 * Holds -1 until a version is set or read.
	 */
	private long				versionNumber				= -1;
	private float				totalScore					= 0;
	private String				eventIdFinalized			= null;
	private String				orgOdsCode					= null;

	public AnsweredQuestionnaire()
		{
		}

	public void writeTo(XmlTag parent, boolean isSubset)
		{
		parent.writeAttribute("TemplateUniqueId", templateId);
		parent.setLongAttribute("VersionNumber", versionNumber);
		parent.setFloatAttribute("TotalScore", totalScore);
		parent.setAttribute("EventIdFinalized", eventIdFinalized);
		parent.setAttribute("OrgOdsCodeForTakeOwnership", orgOdsCode);
		
		// Write out the answers.
		XmlTag group = new XmlTag("Answers");
		// Needs answers to be set or read first; a new instance holds null here.
		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			Answer nextAnswer = (Answer)answers.get(loop);
			group.addChild(nextAnswer.toElement());
			}

		parent.addChild(group);
		}

	public void readFrom(XmlTag parent)
		{
		templateId = parent.getAttribute("TemplateUniqueId");
		versionNumber = parent.getLongAttribute("VersionNumber");
		totalScore = parent.getFloatAttribute("TotalScore");
		eventIdFinalized = parent.getAttribute("EventIdFinalized");
		orgOdsCode = parent.getAttribute("OrgOdsCodeForTakeOwnership");
		
		XmlTag group = parent.getSingleChildByName("Answers");
		// A missing Answers element gives an empty list, so later loops never see null after a
		// read.
		if (group != null)
			{
			DataList children = group.getChildren2();
			int total = children.size();
			answers = new DataList(total);
			for (int loop = 0; loop < total; loop++)
				{
				XmlTag nextElement = (XmlTag)children.get(loop);
				// Each answer is created from its element first and then loaded from that same
				// element.
				Answer nextAnswer = Answer.fromElement(nextElement);
				nextAnswer.load(nextElement);
				answers.add(nextAnswer);
				}
			}
		else
			{
			answers = new DataList(0);
			}
		}

	public void remapIds(HashMap idMap)
		{
		// Remaps the inherited ids first, then the event and template references, then each
		// answer's ids.
		super.remapIds(idMap);

		eventIdFinalized = remapId("Event", eventIdFinalized, idMap);
		templateId = remapId("Template", templateId, idMap);
		
		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			Answer nextAnswer = (Answer)answers.get(loop);
			nextAnswer.remapUniqueIds(idMap);
			}
		}

	public String getTagName()
		{
		return(TYPE_NAME);
		}

	public DataList getAnswers()
		{
		return(answers);
		}

	/**
	 * The answer entities of this questionnaire, as a new list; empty when none are set.
	 */
	public DataList getAnswerEntities()
		{
		return(answers == null ? new DataList() : new DataList(answers));
		}

	public void setAnswers(DataList answers)
		{
		this.answers = answers;
		}

	public String getTemplateId()
		{
		return templateId;
		}

	/**
	 * The unique id of the questionnaire template these answers were given for.
	 */
	public String getLocationName()
		{
		return getTemplateId();
		}

	public void setTemplateId(String templateId)
		{
		this.templateId = templateId;
		}

	public long getVersionNumber()
		{
		return versionNumber;
		}

	public void setVersionNumber(long versionNumber)
		{
		this.versionNumber = versionNumber;
		}

	public float getTotalScore()
		{
		return totalScore;
		}

	public void setTotalScore(float totalScore)
		{
		this.totalScore = totalScore;
		}

	public String getEventIdFinalized()
		{
		return eventIdFinalized;
		}

	public void setEventIdFinalized(String eventIdFinalized)
		{
		this.eventIdFinalized = eventIdFinalized;
		}

	public String getOrgOdsCode()
		{
		return orgOdsCode;
		}

	public void setOrgOdsCode(String orgOdsCode)
		{
		this.orgOdsCode = orgOdsCode;
		}

	/**
	 * Get the (optional) date of the event that the questionnaire was finalised during.
	 */
	public FuzzyDate getEventDate()
		{
		// Returns null when the questionnaire was never finalised or the finalising event is not
		// on the patient.
		if (StringUtils.isEmpty(eventIdFinalized))
			{
			return(null);
			}

		Patient patient = getPatient();
		Event event = patient.findEventById(eventIdFinalized);
		if (event == null)
			{
			return(null);
			}

		return(event.getDtEvent());
		}

	/**
	 * Creates an empty instance of this type.
	 */
	public UniqueEntity newEmpty()
		{
		return(new AnsweredQuestionnaire());
		}

	public boolean getShouldBeDisplayed()
		{
		return(true);
		}

	public DataList getSummary(Patient patient)
		{
		String text = TranslationCalls.translate("Answered Questionnaire");

		// Add the title of the questionnaire too.
		Template template = Template.findLatestOfType(templateId, 1);
		if (template != null)
			{
			text += " - " + template.getName2();
			}

		FuzzyDate dtFinalized = getEventDate();
		if(dtFinalized != null)
		{
			text += TranslationCalls.translateWithArg(" - finalised: {0}", dtFinalized);
		}

		return(DataList.singleton(text));
		}

	public String getShortSummaryWeightings()
		{
		return("%1");
		}

	public DataList getDetails(Patient patient)
		{
		return null;
		}

	public DataList getExtraSummaryWeightings()
		{
		return new DataList();
		}

	public short getIcon()
		{
		return 35;
		}

	public String getTypeDescription()
		{
		return TranslationCalls.translate("Answered Questionnaire");
		}

	public String getShortSummaryTitleText(Patient patient)
		{
		Template template = Template.findLatestOfType(templateId, 1);
		if (template != null)
			{
			return (template.getName2());
			}
		else
			{
			return TranslationCalls.translate("Answered Questionnaire");
			}
		}

	public String getShortSummaryBodyText(Patient patient)
		{
		return("");
		}
	
	/**
	 * Called when the answers to a questionnaire have been set, to build up
	 * or update the record and attach it to the patient.
	 */
	public static AnsweredQuestionnaire createOrUpdate(Patient patient, Template template,
		AnsweredQuestionnaire record, DataList answers, boolean finalise, int operation,
		HashMap answersForCoding, DataList allQuestions, KeyValueMap questionScores)
		{
		// Collect together all of the answers.
		collectAnswers(answers, answersForCoding, allQuestions, questionScores);
		
		// Calculate the total score.
		float totalScore = computeScore(questionScores);
		
		// Make sure we've got a questionnaire object to attach this data to.
		Event dummyEvent = patient.getCurrentEvent();
		String templateId = template.getTemplateUniqueId();
		long version = template.getVersion();

		// A new record is initialised, tied to the current event and appended to the patient's
		// questionnaires. An existing record is only marked modified.
		if (record == null)
			{
			record = new AnsweredQuestionnaire();
			record.initNew();
			record.setEvent(dummyEvent);

			DataList questionnaires = patient.getQuestionnaires();
			questionnaires.add(record);
			}
		else
			{
			record.setDirty(true);
			}

		record.setTemplateId(templateId);
		record.setVersionNumber(version);
		record.setAnswers(answers);
		record.setTotalScore(totalScore);

		// Only finalising stamps the event id; otherwise any earlier finalising event is kept.
		if (finalise)
			{
			// Record the event in which the questionnaire was finalised.
			record.setEventIdFinalized(dummyEvent.getUniqueId());
			}
		
		// Convert any comments on answers to notes too.
		linkComments(record, answers, dummyEvent, operation);

		return(record);
		}

	/**
	 * Creates or updates a note for each Comment attached to the answers to
	 * this questionnaire.
	 */
	public static void linkComments(AnsweredQuestionnaire questionnaire, DataList answers, Event dummyEvent, int operation)
		{
		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			Answer nextAnswer = (Answer)answers.get(loop);
			// Replace mode clears the answer's comments before they are read, so no notes are made
			// for that answer.
			if (operation == MODE_REPLACE)
				{
				// Clear any existing comments.
				nextAnswer.setComments(new DataList());
				}

			// Look at the list of comments that have been passed in.
			DataList comments = nextAnswer.getComments();
			int commentCount = comments.size();
			for (int commentLoop = 0; commentLoop < commentCount; commentLoop++)
				{
				Comment nextComment = (Comment)comments.get(commentLoop);
				String existingId = nextComment.getNoteUniqueId();
				PxNote note = null;
				String commentText = nextComment.getExtraUniqueId();
				// Only update mode with a known note id edits the existing note.
				if (operation == MODE_UPDATE && (StringUtils.isEmpty(existingId) == false))
					{
					// We just need to edit the existing note.
					note = questionnaire.findNoteByUniqueId(existingId);
					note.setText(commentText);
					note.markModified();
					}
				
				// In every other case a new note is created, so merge mode always adds fresh
				// notes.
				if (note == null)
					{
					note = PxNote.createWithText(commentText, questionnaire, dummyEvent);
					}

				// Links the comment to its note so a later update can find and edit that note.
				nextComment.setNoteUniqueId(note.getUniqueId());
				}
			}
		}
	
	/**
	 * Calculate the total overall score for a Questionnaire.
	 */
	public static float computeScore(KeyValueMap questionScores)
		{
		// Sums the exact decimals and rounds once at the end to two places. For example, 1.25 +
		// 2.5 gives 3.75, and an empty map gives 0.
		BigDecimal totalScore = new BigDecimal(0);
		DataList totalScores = DataList.valuesOf(questionScores);
		int primaryLimit = totalScores.size();
		for (int loop = 0; loop < primaryLimit; loop++)
			{
			totalScore = totalScore.add((BigDecimal)totalScores.get(loop));
			}

		return(MathUtils.roundFloat(totalScore.floatValue(), 2));
		}
	
	/**
	 * Go through a list of answers, collecting the questions, the answers for each code
	 * and the question scores.
	 * answerCodes maps each code to the answers that carry it.
	 * allQuestions is a list of all of the questions that have been answered.
	 * questionScores is the map of question code to score for this questionnaire.
	 */
	public static void collectAnswers(DataList answers, HashMap answerCodes, DataList allQuestions,
		KeyValueMap questionScores)
		{
		// The weighting of each section is the product of the weightings of all of the
		// answers selected within the section.
		KeyValueMap sectionWeights = new KeyValueMap();
		// Section weights must be complete before the per-answer pass, because every answer score
		// is multiplied by its section weight.
		accumulateSectionWeights(answers, sectionWeights);

		// Walk through each of the answers.
		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			Answer nextAnswer = (Answer)answers.get(loop);
			collectAnswerItems(answerCodes, nextAnswer, allQuestions, questionScores, sectionWeights);
			}
		}

	/**
	 * Calculate the section weightings from the answers to questions that have a code.
	 */
	private static void accumulateSectionWeights(DataList answers, KeyValueMap sectionWeights)
		{
		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			Answer nextAnswer = (Answer)answers.get(loop);
			// Null answers are skipped here, but the later per-answer pass does not skip them.
			if (nextAnswer == null)
				{
				continue;
				}

			// Get the question that was on the Answer.
			Question nextQuestion = nextAnswer.getQuestion();
			if ((nextQuestion == null) || (StringUtils.isBlank(nextQuestion.toRecord())))
				{
				// Questions without a code do not count.
				continue;
				}

			// Accumulate the weighting for the section that this answer relates to.
			accumulateSectionScores(sectionWeights, nextAnswer.getSection(), nextAnswer.getAnswers());
			}
		}

	/**
	 * Multiply the weighting of a section by the weighting of each of the given answers.
	 */
	private static void accumulateSectionScores(KeyValueMap sectionScores, Section section, DataList answers)
		{
		if (CollectionUtils.isEmpty(answers))
			{
			return;
			}

		int total = answers.size();
		for (int count = 0; count < total; count++)
			{
			AnswerRecord nextAnswer = (AnswerRecord)answers.get(count);

			// Record the total scores for each section.  Contrary to how we add in the score
			// to the cumulative total for a question, this is a multiplier so we default to 1
			// (unaltered) and modify it per answered question.
			Integer scoringType = nextAnswer.getScoringType();
			// Answers that are not of scoring type 1 multiply by 1, so they leave the section
			// weight unchanged.
			double value = 1.0d;
			if ((scoringType != null) && (scoringType.intValue() == 1))
				{
				// The stored score is a percentage value, rather than an exact value, so scale it.
				float percent = nextAnswer.getScore();
				// A stored 50 becomes 0.5.
				value = (percent / 100.0);
				}
			
			// Round this value to get the weighting.
			BigDecimal weighting = MathUtils.roundFloatToScale((float)value, 2);

			// See what the current weighting is for the section so far.
			BigDecimal currentScore = (BigDecimal)sectionScores.get(section);
			// A section seen for the first time starts at 1, so the weight is the product of its
			// answers. For example, 50% then 80% gives 0.5 × 0.8 = 0.40.
			if (currentScore == null)
				{
				currentScore = new BigDecimal(1);
				}

			// Record the current score based on this answer.
			currentScore = currentScore.multiply(weighting);

			// Finally round this score to the final value.
			currentScore = MathUtils.roundFloatToScale(currentScore.floatValue(), 2);

			// Rounding after every multiply makes the result depend on order: 0.33 × 0.33 = 0.1089
			// is stored as 0.11.
			sectionScores.put(section, currentScore);
			}
		}

	/**
	 * Record the question, the answers for each code and the scores for a single question.
	 */
	private static void collectAnswerItems(HashMap answerCodes, Answer nextAnswer, DataList allQuestions,
		KeyValueMap questionScores, KeyValueMap sectionWeights)
		{
		DataList answers = nextAnswer.getAnswers();

		// Add the question to the list of all questions.
		Question nextQuestion = nextAnswer.getQuestion();
		// The question is recorded even when it has no answers.
		if (nextQuestion != null)
			{
			allQuestions.add(nextQuestion);
			}

		if (CollectionUtils.isEmpty(answers))
			{
			return;
			}

		int total = answers.size();
		for (int loop = 0; loop < total; loop++)
			{
			AnswerRecord currentAnswer = (AnswerRecord)answers.get(loop);
			DataList ctv3Codes = currentAnswer.getCtv3Codes();
			for (int count = 0; count < ctv3Codes.size(); count++)
				{
				ScoredItem nextCode = (ScoredItem)ctv3Codes.get(count);

				// The map is keyed on ScoredItem, so grouping relies on that type's equals and
				// hashCode.
				DataList encounteredAnswers = (DataList)answerCodes.get(nextCode);
				if (encounteredAnswers == null)
					{
					// This is the first time this code has been hit.
					encounteredAnswers = new DataList();
					answerCodes.put(nextCode, encounteredAnswers);
					}

				// Add this answer onto the list of all of them for this code.
				encounteredAnswers.add(currentAnswer);
				}

			// The score of the answer is multiplied by the section weighting and added to the
			// question score.
			accumulateAnswerScore(questionScores, currentAnswer, nextAnswer, sectionWeights);
			}
		}

	private static void accumulateAnswerScore(KeyValueMap questionScores, AnswerRecord currentAnswer,
		Answer nextAnswer, KeyValueMap sectionWeights)
		{
		// The question score is the cumulative sum of its answers, stored as a decimal.
		Question question = nextAnswer.getQuestion();
		Section section = nextAnswer.getSection();
		// The question must not be null here.
		String questionCode = question.toRecord();

		if (StringUtils.isBlank(questionCode))
			{
			// Don't include questions without a code.
			return;
			}

		// The raw score is rounded to two places before any weighting.
		BigDecimal currentScore = MathUtils.roundFloatToScale(currentAnswer.getScore(), 2);

		// Only answers with no scoring type or scoring type 0 add to the score.
		Integer scoringType = currentAnswer.getScoringType();
		// Percentage-type answers only change section weights; they never add to a question score.
		if ((scoringType == null) || (scoringType.intValue() == 0))
			{
			// If we have a section weighting, make sure we include this in the calculation.
			BigDecimal sectionWeighting = (BigDecimal)sectionWeights.get(section);
			if (sectionWeighting != null)
				{
				// A score of 4 in a section weighted 0.5 adds 2.00.
				currentScore = currentScore.multiply(sectionWeighting);
				}

			// Scores are keyed by question code and summed across all answers to that question.
			BigDecimal questionScore = (BigDecimal)questionScores.get(questionCode);
			if (questionScore == null)
				{
				questionScore = new BigDecimal(0);
				}

			questionScore = questionScore.add(currentScore);
			questionScores.put(questionCode, questionScore);
			}
		}
	
	/**
	 * Add the scores for specific questions to the list of ScoredItems passed in.
	 */
	public static void addQuestionScores(Template template, KeyValueMap questionScores, DataList ctv3Results)
		{
		DataList allKeys = questionScores.keyList();
		for (int loop = 0; loop < allKeys.size(); loop++)
			{
			String questionId = (String)allKeys.get(loop);
			// Keys are the question codes collected during scoring. Questions whose template code
			// is blank are left out.
			String ctv3Code = template.findQuestion(questionId).getCode();
			if (StringUtils.isBlank(ctv3Code))
				{
				continue;
				}

			BigDecimal nextWeight = (BigDecimal)questionScores.get(questionId);
			float weightValue = MathUtils.roundFloat(nextWeight.floatValue(), 2);
			ctv3Results.add(new ScoredItem(ctv3Code, weightValue));
			}
		}

	/**
	 * Adds the scored items of the template's coded questions (see addQuestionScores).
	 */
	public static void collectResults(Template template, KeyValueMap questionScores, DataList results)
		{
		addQuestionScores(template, questionScores, results);
		}

	public String getTitleIcon()
		{
		// Locally owned questionnaires get their own title icon.
		return isOwnedLocally() ? "phoenix_change_screens" : super.getTitleIcon();
		}

	private boolean isOwnedLocally()
		{
		return(isOwnedByCurrentOrganisation());
		}
	
	public void onReset()
		{
		// Only a locally owned questionnaire opens the save screen on reset.
		if (isOwnedLocally())
			{
			QuestionnaireSaveScreen.viewAnswers(this);
			}
		}

	public boolean isUnsaved()
		{
		return(true);
		}

	/**
	 * Readies an existing record to be answered again: it is marked modified, and the caller then
	 * replaces its template, answers and score.
	 */
	public void reset()
		{
		setDirty(true);
		}

	protected DataList getOwningList()
		{
		Patient patient = getPatient();
		return(patient.getQuestionnaires());
		}
	}
