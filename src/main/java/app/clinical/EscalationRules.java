package app.clinical;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static rules for matching observations to escalation items and score groups, scheduling
 * follow-ups and building clock-change and restriction messages. The two switches below are
 * static, so a change applies to every later call in the process.
 */
public final class EscalationRules {
	/**
	 * Item type codes, compared against ScoreDefinition.getCount() in addEscalationsForQuestion
	 * and matchScores; any other value produces no entries.
	 */
	public static final long itemTypeStaff = 0;
	public static final long itemTypeTeam = 1;
	public static final long itemTypeObs = 2;
	
	/**
	 * Matched with equals in buildEscalationMessage; actionRequired falls through there and adds
	 * no outcome text.
	 */
	public static final String actionRequired = "Action required";
	public static final String actionNotRequired = "Action not required";
	public static final String actionAlreadyCompleted = "Action already completed";

	public static final String staffMemberLabel = "Staff member";
	public static final String teamLabel = "Team";
	public static final String obsLabel = "Obs";
	public static final String scheduledObsLabel = "Scheduled Obs";
	public static final String obsKey = "obs";
	public static final String scheduledObsKey = "scheduled obs";
	
	public static final int defaultLimit = 500;
	
	public static final int maxLimit = 2000;

	/**
	 * When true, applyScore stores the total on the escalation; when false, it stores it on the
	 * owner's total score.
	 */
	private static boolean storeScoreOnSet = true;
	
	/**
	 * Chooses when processEscalation sets the location's record id: when true, after the children
	 * are notified; when false, before rule matching.
	 */
	private static boolean flushBeforeScoring = true;

	private EscalationRules() {
		// no-op
	}
	
	public static String describeRange(Measurable2 rule) {
		return MathUtils.formatRange(rule.getLowerBound(), rule.getUpperBound());
	}

	/**
	 * Only an unauthenticated schedule is copied into the note, with retry count 1.
	 */
	private static Session3 buildScoreNote(ActionContext scoreAverage, ScoreGroup2 activeRule) {
		final Session3 note = SessionManager.newSession();

		final String score = scoreAverage.getName();
		note.setServer(TranslationCalls.translateWithArgs("This patient's {0} score is {1}.", scoreAverage.getRule().getLabel(), score));
		final Session3 schedule = activeRule.getSchedule();
		if (!schedule.isAuthenticated()) {
			note.setRetryCount(1);
			note.copyFrom(schedule);
		}

		return note;
	}

	public static String manualEscalationText() {
		return TranslationCalls.translate("Manual escalation");			
	}

	public static String alreadyCompletedText() {
		return TranslationCalls.translate("This escalation was marked as already completed.");
	}

	public static String notRequiredText(String reason) {
		return TranslationCalls.translateWithArg("This escalation was marked as not requiring an action. Reason: {0}", reason);
	}

	/**
	 * Collects the escalation entries for the questions of the given observation set (order) {@code rule} that are
	 * in scope for the given observations and location.
	 * @param observations The list of observations (readings) on the observation set (order).
	 * @param rule The rule (observation set) to consider
	 * @param location The location details used to determine the applicability of each escalation.
	 * @return The list of escalations for the given rule (observation set).
	 */
	public static DataList collectEscalationItems(List observations, ActionState rule, Patient location) {
		// Walks questions in secondary-schedule order, so entries are grouped by question in that
		// order.
		final DataList escalations = new DataList();

		final KeyValueMap valuesByKey = indexByKey(observations);
		final List schedule = rule.getSecondarySchedule();
		for (int i = 0; i < schedule.size(); i++) {
			final ScoreDefinition schedule0 = (ScoreDefinition) schedule.get(i);
			// The category check here is against the observation titles, not a user set as in
			// ruleMatches.
			if (!EscalationRules.isQuestionInScope(location, valuesByKey.keyList(), schedule0)) {
				continue;
			}

			addEscalationsForQuestion(escalations, valuesByKey, schedule0, location);
		}

		return escalations;
	}

	/**
	 * A question is in scope only if both its category is available and it applies to the
	 * location.
	 */
	public static boolean isQuestionInScope(Patient location, Collection availableData, ScoreDefinition question) {
		return isQuestionAllowed(question, availableData) && question.appliesTo(location);
	}

	private static boolean isQuestionAllowed(ScoreDefinition question, Collection availableData) {
		final String category = question.getCategory();
		// A blank category never restricts the question.
		if (StringUtils.isBlank(category)) {
			return true;
		}
		return availableData.contains(category);
	}
	
	private static boolean isItemApplicable(ScoredItem2 item, DataList availableValues) {
		RuleCodes reference = item.getReference();
		// An exact reference is applicable even when no observed key matches.
		if(reference.isExact()) return true;
		for(int i = 0; i < availableValues.size(); i++) {
			String valueCode = (String) availableValues.get(i);
			if(reference.matchesCode(valueCode)) return true;
		}
		return false;
	}

	/**
	 * Keys each record by its title; items look up their value by code against these titles.
	 */
	private static KeyValueMap indexByKey(List values) {
		final KeyValueMap mapping = new KeyValueMap();
		for (int i = 0; i < values.size(); i++) {
			Annotation record = (Annotation) values.get(i);
			mapping.put(record.getTitle(), record);
		}

		return mapping;
	}

	private static void addEscalationsForQuestion(DataList escalations,
			KeyValueMap valuesByKey, ScoreDefinition question, Patient location) {
		List candidates = getItemsForQuestion(location, question);
		candidates = filterItemsByPresence(candidates, valuesByKey);
		
		// The item type is read from getCount(). Staff pairs every present value, team also
		// requires the value's score to fall in the item's range, and obs ignores values and
		// filters by location instead.
		final long itemType = question.getCount();
		if (itemType == itemTypeStaff) {
			addMatchedEntries(escalations, valuesByKey, candidates);
		} else if (itemType == itemTypeTeam) {
			addScoredItems(escalations, valuesByKey, candidates);
		} else if (itemType == itemTypeObs) {
			addObservationItems(escalations, candidates, location);
		} else {
			// An unknown type is only logged; the question adds no entries.
			Log.debug("Unexpected itemType:"+itemType);
		}
	}

	private static List filterItemsByPresence(List items,
			KeyValueMap valuesByKey) {
		final DataList result = new DataList();
		final DataList observedKeys = valuesByKey.keyList();
		for(int i = 0; i < items.size(); i++) {
			final ScoredItem2 item = (ScoredItem2) items.get(i);
			if(isItemApplicable(item, observedKeys)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Gets a list of items (readings) available for the given question, combined with the items the given location
	 * details supply for it.
	 * @param location The location details supplying additional items, if any.
	 * @param question The question, from which the possible list of items will be gathered.
	 * @return The list of items (readings) available for the given question.
	 */
	private static List getItemsForQuestion(Patient location, ScoreDefinition question) {
		List items = question.getItems();
		items = excludeItemsInList(items, location.findMatches(question, false));
		return items;
	}

	public static List excludeItemsInList(List items, List excluded) {
		if(excluded == null || excluded.isEmpty()) return items;
		final DataList filtered = new DataList(excluded);
		final DataList excludedCodes = DataList
				.map(excluded, ScoredItem2.codeAccessor);
		for (int i = 0; i < items.size(); i++) {
			final ScoredItem2 item = (ScoredItem2) items.get(i);
			if (!excludedCodes.contains(item.getCode())) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * Items with no observation under their code are skipped, not paired with null.
	 */
	private static void addMatchedEntries(DataList escalations, KeyValueMap valuesByKey, List candidates) {
		for (int i = 0; i < candidates.size(); i++) {
			ScoredItem2 item = (ScoredItem2) candidates.get(i);
			Object value = valuesByKey.get(item.getCode());
			if (value != null) {
				escalations.add(new Pair(value, item));
			}
		}
	}

	private static void addScoredItems(DataList escalations, KeyValueMap valuesByKey, List candidates) {
		for (int i = 0; i < candidates.size(); i++) {
			ScoredItem2 item = (ScoredItem2) candidates.get(i);
			Annotation value = (Annotation) valuesByKey.get(item.getCode());
			if (value != null) {
				// scoreIfInRange returns null for out-of-range scores, and addNonNull drops those.
				escalations.addNonNull(scoreIfInRange(item, value));
			}
		}
	}

	/**
	 * Adds escalations for all of the observation ranges available in one observation question.
	 * @param escalations The collection of escalations that should hold the result.
	 * @param obs The list of observation ranges from which escalations are to be created.
	 * @param location The location details used to determine the applicability of one observation range.
	 */
	private static void addObservationItems(DataList escalations, List obs, Patient location) {
		for (int i = 0; i < obs.size(); i++) {
			ScoredItem2 ob = (ScoredItem2) obs.get(i);
			if(ob.appliesTo(location)) {
				ConsultationDetails value = ob.getConditions().getPrimary();
				escalations.addNonNull(new Pair(value, ob));
			}
		}
	}

	/**
	 * Always uses the team type, so a match also needs the score to be in range.
	 */
	public static ScoredItem2 findScoreForDiagnosis(Annotation patientValue, Annotation value, List items) {
		return findScoreForDiagnosisWithType(patientValue, value, items, itemTypeTeam);
	}

	public static ScoredItem2 findScoreForDiagnosisWithType(Annotation patientValue, Annotation value, List items, long itemType) {
		DataList match = matchScores(patientValue, value, items, itemType);
		if (CollectionUtils.isEmpty(match)) {
			Log.info("Not assigning a score to this diagnosis, as there's no score set up for it. " +
			"DiagnosisX: [" + patientValue + "]" +
			", DiagnosisY: [" + value + "]");
			// Callers must handle null when no item matches.
			return null;
		} else {
			return (ScoredItem2) match.getSingle();
		}
	}

	/**
	 * An item applies when its code equals the value's title. Team items also need patientValue's
	 * score in range; staff items always pair; other types never match. The result holds the
	 * items, not the pairs.
	 */
	public static DataList matchScores(Annotation patientValue, Annotation value, List availableItems, long itemType) {
		// first collate all applicable items -- results will be : {value, item} pairs
		final DataList applicableItems = new DataList();
		final String matchKey = value.getTitle();
		for(int i = 0; i < availableItems.size(); i++) {
			ScoredItem2 item = (ScoredItem2) availableItems.get(i);
			if (matchKey.equals(item.getCode())){
				if(itemType == itemTypeTeam) {
					applicableItems.addNonNull(scoreIfInRange(item, patientValue));
				} else if (itemType == itemTypeStaff) {
					applicableItems.add(new Pair(patientValue, item));
				}
			}
		}
		// second, select the Y for each pair
		final DataList matches = new DataList();
		for(int i = 0; i < applicableItems.size(); i++) {
			Pair pair = (Pair) applicableItems.get(i);
			matches.add(pair.getSecondValue());
		}

		return matches;
	}

	/**
	 * Both bounds are inclusive: with min 3 and max 5, scores 3 and 5 match and 5.1 does not. A
	 * NaN score never matches.
	 */
	private static Pair scoreIfInRange(ScoredItem2 item, Annotation value) {
		final float min = item.getMinValue(); 
		final float max = item.getMaxValue();
		final float score = value.getScore();
		if(min <= score && max >= score) {
			return new Pair(value, item);
		}
		return null;
	}

	/**
	 * Gets the list of unique question keys for all possible responses to the given observation set (order) {@code rule}.
	 * @param rule The observation set (order).
	 * @return The list of question keys for all possible responses to the given observation set (order).
	 */
	public static DataList uniqueQuestionKeys(ActionState rule) {
		// Duplicates come from categories or codes shared between questions.
		final DataList codeSet = gatherQuestionKeys(rule);
		codeSet.removeDuplicates();
		return codeSet;
	}

	private static DataList gatherQuestionKeys(ActionState rule) {
		final DataList codes = new DataList();
		final List schedule = rule.getSecondarySchedule();
		for (int i = 0; i < schedule.size(); i++) {
			ScoreDefinition schedule0 = (ScoreDefinition) schedule.get(i);
			addQuestionKeys(schedule0, codes);
		}
		return codes;
	}
	
	/**
	 * Blank categories are left out; every item code is added.
	 */
	private static void addQuestionKeys(ScoreDefinition schedule0, DataList codes) {
		final String category = schedule0.getCategory();
		if (!StringUtils.isBlank(category)) {
			codes.add(category);
		}
		final List items = schedule0.getItems();
		for (int j = 0; j < items.size(); j++) {
			ScoredItem2 item = (ScoredItem2) items.get(j);
			codes.add(item.getCode());
		}
	}

	/**
	 * action must not be null. Sections are appended in a fixed order: forwarding details,
	 * original request, then outcome. Each text is preceded by setRetryCount(2), and blank
	 * sections are skipped.
	 */
	public static Session3 buildEscalationMessage(String request, Session3 scheduled, String recipient, String action, String reason, String forward) {
		final Session3 note = SessionManager.newSession();
		note.copyFrom(scheduled);

		// show the forwarding details
		if (!StringUtils.isBlank(forward)) {
			note.setRetryCount(2);
			note.setServer(forward);
		}
		// show the original request
		if (!StringUtils.isBlank(request)) {
			note.setRetryCount(2);
			note.setServer(request);
		}
		// add the outcome of the message
		if (action.equals(EscalationRules.actionAlreadyCompleted)) {
			note.setRetryCount(2);
			note.setServer(alreadyCompletedText());
			note.setRetryCount(2);
			note.setServer(recipient);
		} else if (action.equals(EscalationRules.actionNotRequired)) {
			note.setRetryCount(2);
			note.setServer(notRequiredText(reason));
		}

		return note;
	}

	/**
	 * Finds and returns the appropriate numeric rule (score group) for the given action context {@code context}.
	 * @param context The action context for which the rule is required.
	 * @param escalation The action item describing the details of the action to be taken.
	 * @param activeUsers The set of keys checked against each question's category.
	 * @param location The location details for filtering rule.
	 * @return The numeric rule (score group), if any, applicable to the given action context. 
	 */
	public static ScoreGroup2 findApplicableRule(ActionContext context, ActionItem escalation, HashSet activeUsers, Patient location) {
		// sort the list of rules
		final List schedules = context.getRule().getPrimarySchedule();
		// Order matters: the first rule in this order that matches wins.
		Collections.sort(schedules, ruleOrderComparator);
		
		List records = context.getRecords();
		// Falls back to the escalation's linked items only when the owner has no records; with a
		// null escalation, an empty record list gives an empty index.
		if(records.isEmpty() && escalation != null) {
			records = escalation.getLinkedItems();
		}
		final KeyValueMap scoreByQuestion = indexByQuestion(records);
		for(int i = 0; i < schedules.size(); i++) {
			final ScoreGroup2 schedule = (ScoreGroup2) schedules.get(i);
			// return the first rule that is triggered
			if (ruleMatches(context, scoreByQuestion, schedule, location, activeUsers)) {
				return schedule;
			}
		}
		
		// null when no rule in the schedule matches.
		return null;
	}

	/**
	 * Finds and returns all applicable score groups (rules) for the given action context {@code context}.
	 * @param context The action context for which the rules are required.
	 * @param escalation The action item describing the details of the action to be taken.
	 * @param activeUsers The set of keys checked against each question's category.
	 * @param location The location details for filtering rules.
	 * @return The list of score groups applicable to the given action context.
	 */
	public static DataList findAllApplicableRules(ActionContext context, ActionItem escalation, HashSet activeUsers, Patient location){
		// sort the list of rules
		final List schedules = context.getRule().getPrimarySchedule();
		// Same ordering and record fallback as findApplicableRule, but every matching rule is
		// kept, in sorted order.
		Collections.sort(schedules, ruleOrderComparator);

		List records = context.getRecords();
		if(records.isEmpty() && escalation != null) {
			records = escalation.getLinkedItems();
		}
		final KeyValueMap scoreByQuestion = indexByQuestion(records);

		final DataList matchingScoreGroups = new DataList();
		for(int i = 0; i < schedules.size(); i++) {
			final ScoreGroup2 schedule = (ScoreGroup2) schedules.get(i);
			if (ruleMatches(context, scoreByQuestion, schedule, location, activeUsers)) {
				matchingScoreGroups.add(schedule);
			}
		}

		return matchingScoreGroups;
	}

	/**
	 * Kinds are checked in priority order: patient, any question, flagged question, then the
	 * rule's own single question.
	 */
	private static boolean ruleMatches(ActionContext context, KeyValueMap responses, ScoreGroup2 schedule, Patient location, HashSet activeUsers) {
		final DataList applicableQuestions = applicableQuestions(context.getRule(), location, activeUsers);
		if (schedule.isPatientRule()) {
			return ruleMatchesPatient(schedule, context);
		} else if (schedule.isAnyQuestionRule()) {
			return anyAnswerMatches(schedule, applicableQuestions, responses);
		} else if(schedule.isFlaggedQuestionRule()) {
			return anyTrueAnswerMatches(schedule, applicableQuestions, responses);
		}
		
		final ScoreDefinition question = schedule.getQuestion();
		if (!isQuestionInScope(location, activeUsers, question)) {
			return false;
		}
		// A missing response reaches ruleMatchesResponse as null.
		return ruleMatchesResponse(schedule, (ScoreSummary) responses.get(question));
	}

	private static DataList applicableQuestions(ActionState rule,
			Patient location, HashSet activeUsers) {
		DataList questions = new DataList();
		final List schedule = rule.getSecondarySchedule();
		for(int i = 0; i < schedule.size(); i++) {
			final ScoreDefinition question = (ScoreDefinition) schedule.get(i);
			if(isQuestionInScope(location, activeUsers, question)) questions.add(question);
		}
		return questions;
	}

	private static boolean anyTrueAnswerMatches(ScoreGroup2 scoreGroup,
			List questions, KeyValueMap responses) {
		for(int i = 0; i < questions.size(); i++) {
			final ScoreDefinition question = (ScoreDefinition) questions.get(i);
			final ScoreSummary response = (ScoreSummary) responses.get(question);
			// Only completed questions are considered; an incomplete question never triggers the
			// rule.
			if(question.isComplete()) {
				if(ruleMatchesResponse(scoreGroup, response)) return true;
			}
		}
		return false;
	}

	private static boolean anyAnswerMatches(ScoreGroup2 scoreGroup, List questions, KeyValueMap responses){
		for(int i = 0; i < questions.size(); i++) {
			final ScoreDefinition question = (ScoreDefinition) questions.get(i);
			final ScoreSummary response = (ScoreSummary) responses.get(question);
			if(ruleMatchesResponse(scoreGroup, response)) return true;
		}
		return false;
	}

	private static boolean ruleMatchesPatient(ScoreGroup2 schedule, ActionContext context) {
		return ruleMatchesRecord(schedule, context.getProfile());
	}
	
	/**
	 * A range rule needs a recorded score within the bounds. Any other rule matches only when
	 * nothing is recorded.
	 */
	private static boolean ruleMatchesRecord(ScoreGroup2 rule, Score score){
		if (rule.isRangeRule()) {
			return score.isRecorded()
				&& scoreInRange(rule, score.getValue());
		} else {
			return !score.isRecorded();
		}
	}

	private static boolean ruleMatchesResponse(ScoreGroup2 rule, ScoreSummary response) {
		if(rule.isRangeRule()) {
			// A range rule never matches a missing response.
			return response != null && scoreInRange(rule, response.getScore());
		} else {
			return responseEquals(rule, response);
		}
	}

	private static boolean isResponseAnswered(ScoreSummary response) {
		if (!response.isEnabled()) {
			return false;			
		} else {
			return true;
		}
	}

	/**
	 * A blank summary text matches a missing or disabled response. Any other text must equal the
	 * response's notes exactly, with case counting.
	 */
	private static boolean responseEquals(ScoreGroup2 rule, ScoreSummary response) {
		final String text = rule.getSummary();
		if (StringUtils.isBlank(text)) {
			if (response == null) {
				return true;
			} else {
				return !isResponseAnswered(response);
			}
		} else {
			if (response == null) {
				return false;
			} else {
				return text.equals(response.getReasonText());
			}
		}
	}

	private static boolean scoreInRange(ScoreGroup2 schedule, float score) {
		final float min = schedule.getMinValue();
		final float max = schedule.getMaxValue();
		return min <= score && score <= max;
	}

	public static int getEntryCount(AssessmentResult result, ActionState rule){
		return result.getScore().getCount();
	}
	
	private static int ruleIndexOrDefault(ScoreGroup2 schedule){
		if(schedule == null) return ScoreGroup2.DEFAULT_FREQUENCY;
		return schedule.getRepeatCount();
	}

	/**
	 * NO_SCORE, or no matching rule, gives the default frequency. Otherwise the matching rules are
	 * sorted, the first one's rank is taken, and only rules with that primary value are kept; ties
	 * are broken by the secondary sort.
	 */
	public static int findRuleIndex(Score score, ExtendedList rules){
		if(score.equals(Score.NO_SCORE)) return ScoreGroup2.DEFAULT_FREQUENCY;
		final DataList relevantRules = new DataList();
		for(int i = 0; i < rules.size(); i++) {
			final ScoreGroup2 rule = (ScoreGroup2) rules.get(i);
			if(ruleMatchesRecord(rule, score)) {
				relevantRules.add(rule);
			}
		}
		relevantRules.sortBy(ScoreGroup2.SORT_BOTH);
		ScoreGroup2 rule = (ScoreGroup2) relevantRules.first();
		// first() on an empty list is treated as null here, so no match falls back to the default.
		if(rule == null) return ScoreGroup2.DEFAULT_FREQUENCY;
		long order = rule.getRank();
		final DataList rulesPerAnswer = DataList.filterByValue((Collection) relevantRules, new Long(order),
				ScoreGroup2.SORT_PRIMARY);	
		if(rulesPerAnswer.size() > 1) {
			rulesPerAnswer.sortBy(ScoreGroup2.SORT_SECONDARY);
		}
		rule = (ScoreGroup2) rulesPerAnswer.first();
		return ruleIndexOrDefault(rule);
	}

	private static KeyValueMap indexByQuestion(List scores) {
		return KeyValueMap.indexBy(scores, new ResponseQuestionMapper());
	}
	
	public static KeyValueMap indexByItemKey(List answers) {
		return KeyValueMap.groupBy(answers, new AnswerItemMapper());
	}
	
	public static final Comparator questionOrderComparator = new QuestionOrderComparator();
	public static final Comparator itemOrderComparator = new ItemOrderComparator();
	public static final Comparator obsDateComparator = new ObsDateComparator();

	public static final Comparator ruleOrderComparator = new ReadingTimeComparator();
	public static final Comparator ruleFirstComparator = new ReadingKeyComparator();

	/**
	 * Returns the questions in scope for the given location, each added together with a flag
	 * taken from bit 2 of the question's flags.
	 * 
	 * @param activeUsers Set of keys checked against each question's category
	 * @param location
	 * @return DataList of questions.
	 */
	public static DataList questionsInScope(List questions, HashSet activeUsers, Patient location) {
		// Question order follows the input list; only in-scope questions are offered to addIf.
		DataList candidates = new DataList();
		for (int i = 0; i < questions.size(); i++) {
			ScoreDefinition question = (ScoreDefinition) questions.get(i);
			boolean deprecated = MathUtils.intersectsBits(question.getMaxScore(), 2L);
			if (EscalationRules.isQuestionInScope(location, activeUsers, question)) {
				candidates.addIf(question, deprecated);
			}
		}
		
		return candidates;
	}
	
	public static void addItemsForPatient(DataList readingContexts,
			ActionContext owner, Patient location) {
		
		Score profile = owner.getProfile();
		// Readings are built only for a skipped profile; otherwise nothing is added.
		if(!profile.isSkipped()) return;
		
		String clearText = profile.getSkipText();
		
		List classes = owner.getRule().getSecondarySchedule();
		for (int i = 0; i < classes.size(); i++) {
			final ScoreDefinition schedule0 = (ScoreDefinition) classes.get(i);
			List items = schedule0.getItems();
			List additional = location.findMatches(schedule0, true);
			// A null result from findMatches means there are no extra items.
			if (additional != null) {
				items.addAll(additional);
			}			
			for (int j = 0; j < items.size(); j++) {
				ScoredItem2 item = (ScoredItem2) items.get(j);
				// Every item gets a reading carrying the profile's skip text, owned by this
				// context.
				ReadingContext reading =  new ReadingContext(new NoteStub(clearText), item);
				reading.setData(owner);
				readingContexts.add(reading);
			}
		}
	}
	
	public static DataList questionsWithFlag(ActionState schedule, HashSet activeUsers,
			ActionContext result, ActionItem escalation, Patient location) {
		// A question counts as answered if any record or linked summary refers to its unique id.
		IdSet answered = collectCompletedKeys(result, escalation);
		DataList questions = EscalationRules.questionsInScope(
				schedule.getSecondarySchedule(), activeUsers, location);
		DataList flagged = new DataList();
		for (int i = 0; i < questions.size(); i++) {
			ScoreDefinition question = (ScoreDefinition) questions.get(i);
			// The flag is true for questions with no answer yet.
			flagged.addIf(question, !answered.contains(question.getUniqueId()));
		}
		return flagged;
	}

	private static IdSet collectCompletedKeys(ActionContext result, ActionItem escalation) {
		IdSet answered = new IdSet();
		List summaries = result.getRecords();
		// Linked items are used only when the owner has no records and an escalation is given.
		if(summaries.isEmpty() && escalation != null) {
			summaries = escalation.getLinkedItems();
		}
		
		for (int i = 0; i < summaries.size(); i++) {
			ScoreSummary summary = (ScoreSummary) summaries.get(i);
			ScoreDefinition scheduled = summary.getScoreDefinition();
			answered.add(scheduled.getUniqueId());
		}
		return answered;
	}
	
	/**
	 * Scores the escalation, sets its next due date and stores the rules it triggers.
	 * @param escalation escalation to process
	 * @param schedule the rule (observation set) of the escalation
	 * @return false if no rule is triggered, the owner is not active or the follow-up is not actionable
	 */
	public static boolean processEscalation(ActionItem escalation, ActionState schedule, 
		Patient location, HashSet activeUsers) {

		// A skipped schedule returns true straight away, without scoring or due-date changes.
		if (schedule.isSkipped()) {
			return true;
		}
		
		// Scoring runs before rules are matched, so rule matching sees the updated score state.
		applyScore(escalation, schedule);
		
		if (!flushBeforeScoring) {
			location.setRecordId(escalation.getActionId());
		}

		ActionContext result = escalation.getOwner();
		DataList matchingRules = findAllApplicableRules(result, escalation, activeUsers, location);
		DataList matches = removeOverridden(matchingRules);
		// With no rule left after overrides, the schedule is refreshed and the escalation's date
		// is left untouched.
		if (CollectionUtils.isEmpty(matches)) {
			schedule.refresh();
			return false;
		}
		
		// set due date based on rule rank
		FuzzyDate nextDue = FuzzyDate.empty();
		// Only an inactive escalation gets a computed due date. An active one, or a rank below
		// zero, leaves nextDue empty, and the date is then set to empty.
		if(!escalation.isActive()) {
			// The rule that sorts first under ruleFirstComparator sets both the rank and the
			// owner's frequency.
			final ScoreGroup2 minFreq = (ScoreGroup2) matches.min(ruleFirstComparator);
			long rank = minFreq.getRank();
			if(rank > -1) nextDue = FuzzyDate.plus(location.getDateUdk(), (int) rank, 14);
			long dueMin = escalation.getDueTime(location);
			// A due time of -1 or less means no cap. When the rank-based date is at least dueMin
			// away from entry, it is replaced by entry plus dueMin; otherwise the rank-based date
			// stays and is marked as overridden.
			if(dueMin > -1) {
				FuzzyDate entered = location.getDateUdk();
				if(FuzzyDate.difference(entered, nextDue, 60000L) >= dueMin) {
					nextDue = FuzzyDate.plus(entered, (int) dueMin, 12);
				} else {
					escalation.setFrequencyOverridden(true);
				}							
			}
			result.setFrequency(minFreq.getRepeatCount());
		}
		escalation.setDate(nextDue);
		
		// An inactive owner stops here, after the date is set but before children are notified or
		// items stored.
		if(!result.isActive()) return false;
		
		notifyChildren(schedule, escalation, location);
		
		if (flushBeforeScoring) {
			location.setRecordId(escalation.getActionId());
		}
		
		// get all rules triggered at this time in the escalation
		DataList rules = new DataList();
		// Uses all matching rules, including overridden ones, plus items from the whole child
		// tree; overrides are removed only when the schedule is disabled.
		rules.addAll(matchingRules);
		addNestedResponses(rules, escalation);
		
		if (!schedule.isEnabled()) {
			rules = removeOverridden(rules);
		}
		escalation.setItems(rules);
		
		// lock user selection
		if(result.isLockable()) {
			// The first calculated rule locks the owner; later rules are not checked.
			for(int i = 0; i < rules.size(); i++) {
				ScoreGroup2 rule = (ScoreGroup2) rules.get(i);
				if(rule.isCalculated()) {
					result.setLocked(true);
					break;
				}
			}
		} 
		
		boolean abort = false; 
		// Only a disabled schedule that is not actionable makes the result false.
		if(!schedule.isEnabled() && !schedule.isActionable(escalation, location)) {
			abort = true;
		}

        return !abort;
	}
	
	/**
	 * Pairs the patient's observations with the scoring group's items, as collectEscalationItems:
	 * each pair holds the observation and the item it scores against.
	 */
	public static DataList pairScoringItems(DataList observations, ScoringGroup group, Patient patient) {
		return collectEscalationItems(observations, group, patient);
	}

	/**
	 * The group's questions in scope for the available codes that the perform (or the escalation)
	 * has not answered yet, as questionsWithFlag.
	 */
	public static DataList collectScoringEscalations(ScoringGroup group, HashSet availableCodes,
			ScoringGroupPerform perform, ActionItem escalation, Patient patient) {
		return questionsWithFlag(group, availableCodes, perform, escalation, patient);
	}

	/**
	 * Scores the escalation against the group and applies the rules it triggers, as
	 * processEscalation; the available codes decide which questions are in scope.
	 */
	public static boolean applyEscalation(ActionItem escalation, ScoringGroup group, Patient patient,
			HashSet availableCodes) {
		return processEscalation(escalation, group, patient, availableCodes);
	}

	public static boolean applyEscalations(ActionItem escalation, ScoringGroup group, Patient patient,
			HashSet availableCodes) {
		return applyEscalation(escalation, group, patient, availableCodes);
	}

	public static Identifiable findKeyTableById(Patient location, String uniqueId) {
		final ExtendedList questions = location.getSelection();
		for(int i = 0; i < questions.size(); i++) {
			final Identifiable question = (Identifiable) questions.get(i);
			// uniqueId must not be null. Returns the first match in selection order, or null.
			if(uniqueId.equals(question.getKeyTableUniqueId())) {
				return question;
			}
		}
		
		return null;
	}

	private static DataList removeOverridden(DataList schedule) {
		final DataList rules = new DataList();
		for(int i = 0; i < schedule.size(); i++) {
			ScoreGroup2 rule = (ScoreGroup2) schedule.get(i);
			// Each rule is tested against the full input list, including rules already dropped.
			if(!rule.isOverriddenBy(schedule)) {
				rules.add(rule);
			}
		
		}
		return rules;
	}
	
	/**
	 * Depth-first: an escalation's own items come before those of its children, at any depth.
	 */
	private static void addNestedResponses(DataList readings, ActionItem escalation){
		readings.addAll(escalation.getItems());
		DataList children = escalation.getChildren();
		for (int j = 0; j < children.size(); j++) {
			ActionItem child = (ActionItem) children.get(j);
			addNestedResponses(readings, child);
		}
	}
	
	public static ActionItem findChildEscalation(ActionState rule, ActionItem escalation){
		ActionItem followUp = null;
		// A disabled rule never finds a follow-up. Otherwise this returns the first child whose
		// owner uses the same rule.
		if(rule.isEnabled()){
			DataList escalations = escalation.getChildren();
			for(int i = 0; i < escalations.size(); i++){
				final ActionItem replacement = (ActionItem) escalations.get(i);
				final ActionContext result = replacement.getOwner();
				if(result.getRule().equals(rule)) {
					followUp = replacement;
					break;
				}
			}
		}
		
		return followUp;
	}

	/**
	 * Sums the scores of the owner's responses, or of the escalation's linked items if the owner has none.
	 * If a recurring rule has a completed question, the owner is refreshed instead.
	 */
	private static void applyScore(ActionItem escalation, ActionState schedule) {
		final ActionContext result = escalation.getOwner();

		final DataList questions = escalation.getParameters();
		boolean partial = false;
		// For a recurring schedule, one completed parameter question is enough to refresh the
		// owner and skip storing a score.
		if(schedule.isRecurring()) {
			for(int i = 0; i < questions.size(); i++) {
				ScoreDefinition question = (ScoreDefinition) questions.get(i);
				partial |= question.isComplete();
			}
		}
		if (partial) {
			result.refresh();
		} else {
			List summaries = result.getRecords();
			// The sum falls back to linked items when the owner has no records; an empty list sums
			// to 0.
			if(summaries.isEmpty()){
				summaries = escalation.getLinkedItems();
			}
			// calculate score from summary
			float score = sumScores(summaries);
			if (storeScoreOnSet) {
				escalation.applyScore(score);
			} else {
				result.setTotalScore(score);
			}
			
		}

	}

	private static float sumScores(List responses){
		float score = 0f;
		for (int i = 0; i < responses.size(); i++) {
			ScoreSummary response = (ScoreSummary) responses.get(i);
			score += response.getScore();
		}
		return score;
	}

	private static boolean notifyChildren(ActionState schedule, ActionItem escalation, Patient location) {
		final List children = schedule.getFallbackSchedule();
		for (int i = 0; i < children.size(); i++) {
			ActionState nextAction = (ActionState) children.get(i);
			nextAction.isEligible(escalation, location);
		}
		return true;
	}

	/**
	 * @return true if the current time is before the upcoming clock change and the given time is at or after it.
	 */
	public static boolean isWithinSchedulableWindow(FuzzyDate time) {
		// Returns false whenever CountryConfig reports country data.
		if (!CountryConfig.hasNoCountryData()) {
			return false;
		}
		if (FuzzyDate.isEmpty(time)) {
			return false;
		}
		final FuzzyDate now = FuzzyDate.now();
		final FuzzyDate clockChange = upcomingClockChange();
		final FuzzyDate upcomingClockChangeMinus1ms = FuzzyDate.copyOf(clockChange);
		// Subtracting 1 ms turns isAfter into on-or-after. True only while now is before the
		// change and time is at or after it.
		upcomingClockChangeMinus1ms.addMillis(-1);
		return now.isBefore(clockChange) && time.isAfter(upcomingClockChangeMinus1ms);
	}

	private static FuzzyDate upcomingClockChange() {
		final FuzzyDate today = FuzzyDate.now();
		int year = today.getYear();
		FuzzyDate clockChange = FuzzyDate.fromDate(clockChangeDate(year));
		// At or after this year's change, next year's is used, so the result lies ahead of now.
		if (today.isOnOrAfter(clockChange)) {
			// We've passed this year's clock change
			year += 1;
			clockChange = FuzzyDate.fromDate(clockChangeDate(year));
		}
		return clockChange;
	}
	
	private static Date clockChangeDate(int year) {
		// The borrowed calendar is released only after getTime has been read.
		Calendar cal = FuzzyDate.borrowCalendar();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, Calendar.OCTOBER);
		// The latest day the clocks could be changed is the 31st October, but that
		// only happens when the 31st falls on a Sunday. Otherwise, the clocks
		// go back on the last Sunday before that. At this point, we don't know
		// what day the 31st is, so we set the date to the 31st.
		cal.set(Calendar.DAY_OF_MONTH, 31);
		cal.set(Calendar.HOUR_OF_DAY, 2);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		// Steps back at most six days. For example, if the 31st is a Wednesday, three steps reach
		// Sunday the 28th.
		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			// Until we find the last Sunday in the month, keep going back a day.
			// Because we started at the 31st, we will eventually end up on the
			// last Sunday of the month.
			cal.add(Calendar.DATE, -1);
		}
		Date clockChangeDate = cal.getTime();
		FuzzyDate.releaseCalendar(cal);
		return clockChangeDate;
	}

	/**
	 * @return An explanation of the implications of the clocks changing.
	 */
	public static String upcomingClockChangeMessage() {
		return buildClockChangeMessage(upcomingClockChange());
	}
	
	/**
	 * The message text assumes the 02:00 change and one-hour shift that clockChangeDate uses.
	 */
	private static String buildClockChangeMessage(FuzzyDate changeDate) {
		String date = FuzzyDate.formatDate(changeDate);
		return "British Summer Time ends and the clocks go back one hour at exactly 02:00 on " + date + ". " +
				"Any observations scheduled prior to the clock change will not be automatically corrected for the change.\n\n" +
				"Effectively this means that the period 01:00 - 02:00 is repeated, so if observations are scheduled prior to the clock change, " +
				"with a due time set to after the clock change or during the overlap period of 01:00 - 02:00, the due time indicated will be an hour more " +
				"than the interval scheduled.\n\n" +
				"For example, observations scheduled for 02:30 will not be automatically corrected to be due at 01:30 after the clocks have gone back and so will, " +
				"in effect, be scheduled an hour late.\n\n" +
				"You will need to take this into account when viewing or scheduling any observations during the overlap period of 01:00 - 02:00, " +
				"or when observations have been scheduled before the overlap period to occur after the overlap period.";
	}
	
	/**
	 * @return An explanation of the implications of the clocks changing.
	 */
	public static String currentClockChangeMessage() {
		return buildClockChangeMessage(currentClockChangeDate());
	}
	
	/**
	 * Always this year's change, even once it has passed, unlike upcomingClockChange.
	 */
	private static FuzzyDate currentClockChangeDate() {
		final FuzzyDate now = FuzzyDate.now();
		int year = now.getYear();
		return FuzzyDate.fromDate(clockChangeDate(year));
	}

	/**
	 * Returns true if any of the given obs has a date in the hour leading up to this year's clock change.
	 */
	public static boolean hasObsDuringClockChange(ExtendedList obs) {
		FuzzyDate clockChangeDate = currentClockChangeDate();
		// The window excludes its start and includes the change time itself, so a date exactly one
		// hour before does not count.
		FuzzyDate clockChangeDateMinus1H = FuzzyDate.plus(clockChangeDate, -1, Calendar.HOUR);
		for (int i = 0; i < obs.size(); ++i) {
			ActionContext ob = (ActionContext) obs.get(i);
			FuzzyDate startDate = ob.getDate();
			if (startDate.isAfter(clockChangeDateMinus1H) && startDate.isOnOrBefore(clockChangeDate)) {
				return true;
			}	
		}
		return false;
	}

	public static String scheduledObsTitle() {
		return TranslationCalls.translate("Scheduled Obs");
	}

	public static DataList checkPatientAge(Patient patient,
			ActionState schedule) {
		DataList messages = new DataList();
		if (!DateRangeUtils.isWithinRangeOpt(patient, schedule, true)) {
			final String rule = DateRangeUtils.describeRange(schedule);
			messages.add(TranslationCalls.translateWithContextAndArg("The patient's age is not {0}",
					"e.g., the patient's age is not between 3 and 5 years", rule));
		}
		return messages;
	}

	public static LinkedHashMap collectAgeRestrictions(Patient patient, List schedules){
		final LinkedHashMap restrictions = new LinkedHashMap();
		for (int i = 0; i < schedules.size(); i++) {
			final ActionState rule = (ActionState) schedules.get(i);
			final DataList messages = EscalationRules.checkPatientAge(patient, rule);
			// Only rules that produced messages get an entry; LinkedHashMap keeps the order of the
			// schedules.
			if(!CollectionUtils.isEmpty(messages)) restrictions.put(rule, messages);
		}
		return restrictions;
	}
	
	public static String buildRestrictionsWarning(DataList messages){
		// The borrowed builder is handed back by finishBuilder, which also gives the text.
		final StringBuilder warning = TempBuffers.borrowBuilder();
		warning.append(TranslationCalls.translate("These obs have the following restrictions:"));
		warning.append("\r\n\r\n");
		appendBullets(warning, messages);
		warning.append("\r\n");
		warning.append(TranslationCalls.translate("Are you sure you want to continue?"));
		
		return TempBuffers.finishBuilder(warning);
	}
	
	public static void appendBullets(StringBuilder warning, DataList messages) {
		for (int i = 0; i < messages.size(); i++) {
			final String message = (String) messages.get(i);
			// Each message becomes a bullet, a space, the text and CRLF.
			warning.append('\u2022');
			warning.append(' ');
			warning.append(message);
			warning.append("\r\n");
		}
	}	  
	  
	/**
	 * @return The earliest due time reached by stepping back through the earlier, inactive obs.
	 */
	public static FuzzyDate findEarliestDueTime(SortableRecord ob, List otherObs) {
		FuzzyDate earliestDueTime = ob.getLowerBound();
		DataList orderedObs = new DataList(otherObs);
		orderedObs.sortBy(SortableRecord.ORDERING);
		// Active obs are skipped; inactive ones are walked in ORDERING order.
		for (int i = 0; i < orderedObs.size(); ++i) {
			SortableRecord otherObs2 = (SortableRecord) orderedObs.get(i);
			if (otherObs2.isActive()) {
				continue;
			}
			FuzzyDate dueTime = otherObs2.getLowerBound();
			if (dueTime.isBefore(earliestDueTime)) {
				// Stop once the gap exceeds 6 hours.

				long driftTime = FuzzyDate.millisBetween(otherObs2.getSortKey(), earliestDueTime);
				// 6 * 60 * 60 * 1000 = 21,600,000 ms. The gap is measured from the other ob's sort
				// key to the current earliest time, and the first gap beyond that ends the walk.
				if (driftTime > 6 * 60 * 60 * 1000) {
					break;
				}
				earliestDueTime = dueTime;
			}
		}
		return earliestDueTime;
	}

	/**
	 * Returns a summary of the responses given during the escalation.
	 */
	public static Session3 buildRuleSummary(ScoreGroup2 rule, ActionItem escalation, ActionContext average){
		final Session3 summary = buildScoreNote(average, rule);
		final DataList actions = escalation.getChildren();
		for(int i = 0; i < actions.size(); i++) {
			ActionItem result = (ActionItem) actions.get(i);
			appendEscalationSummary(summary, result);
		}
		return summary;
	}

	private static void appendEscalationSummary(Session3 summary, ActionItem escalation){
		ScoreGroup2 rule = escalation.getItem();
		// A single item takes precedence; the item list is used only when getItem() is null.
		if(rule != null){
			appendRuleSummary(summary, rule);
		} else {
			final DataList rules = escalation.getItems();
			rules.first();
			for(int i = 0; i < rules.size(); i++){
				rule = (ScoreGroup2) rules.get(i);
				appendRuleSummary(summary, rule);
			}
		}
	}

	private static void appendRuleSummary(Session3 summary, ScoreGroup2 rule){
		final Session3 schedule = rule.getSchedule();
		// Only unauthenticated schedules are appended, with retry count 2.
		if(!schedule.isAuthenticated()) {
			summary.setRetryCount(2);
			summary.copyFrom(schedule);
		}	
	}
	
	public static DataList getOpenObs(Patient location) {
		return filterObsByFlag(location, false);
	}
	
	public static DataList getClosedObs(Patient location) {
		return filterObsByFlag(location, true);
	}
	
	private static DataList filterObsByFlag(Patient location, boolean matched) {
		final DataList matches = new DataList();
		final ExtendedList averages = location.getAverages();
		for(int j = 0; j < averages.size(); j++) {
			ActionContext average = (ActionContext) averages.get(j);
			// Open obs are those not complete; closed obs are those complete.
			if(matched == average.isComplete()) {
				matches.add(average);
			}
		}		
		return matches;
	}

	public static boolean isStoreScoreOnSet() {
		return storeScoreOnSet;
	}
	
	public static void setStoreScoreOnSet(boolean storeScoreOnSet) {
		EscalationRules.storeScoreOnSet = storeScoreOnSet;
	}

	public static boolean isFlushBeforeScoring() {
		return flushBeforeScoring;
	}

	public static void setFlushBeforeScoring(boolean flushBeforeScoring) {
		EscalationRules.flushBeforeScoring = flushBeforeScoring;
	}
}
