/*
 * Records a score given to one scored entity, identified by a tag name and a unique id; only CTV3
 * and ReportVersion entities can be resolved. The score belongs to a scoring group perform item
 * and points by id at either a shared ScoringGroupItemScore or a PatientScoringGroupItemScore. The
 * ids persist as XML attributes. Related objects are looked up on demand through the patient's
 * lists, and getSlot caches what it finds.
 */
package app.clinical;

import java.util.HashMap;

public final class DiagnosisScore extends AbstractClinicalEntry
	implements SortKeyProvider
{
	private String itemScoreId = "";
	/**
	 * Float.MIN_VALUE is the smallest positive float, not the lowest one. writeFields compares the
	 * score against it, so a score of 0 counts as different from the default.
	 */
	private float score = Float.MIN_VALUE;
	private String performItemId = "";
	private String patientItemScoreId = "";
	private UniqueTag scoredEntity = new UniqueTag();

	// cached by getSlot()
	private ScoredItem2 resolvedGroup = null;

	public static final Transformer PERFORM_ITEM_ID_FN = new ScoringGroupIdFunction();
	/** Keys a score by its perform item id, as PERFORM_ITEM_ID_FN. */
	public static final Transformer ITEM_ID_FN = PERFORM_ITEM_ID_FN;

	public static DiagnosisScore create()
	{
		DiagnosisScore score = new DiagnosisScore();
		score.initNew();
		return score;
	}

	/**
	 * The event comes from the patient's current event. Example: a ScoringGroupItemScore sets
	 * itemScoreId and leaves patientItemScoreId as "", a PatientScoringGroupItemScore does the
	 * reverse, and any other kind leaves both as "". The numeric score is copied from itemScore in
	 * every case.
	 */
	public static DiagnosisScore createFrom(Patient patient, UniqueEntity entity, UniqueEntity2 itemScore, ScoringGroupPerformItem record)
	{
		Event event = patient.getCurrentEvent();
		UniqueTag scoredEntity = entity.getUniqueIdAndTagName();
		String performItemId = record.getUniqueId();

		String itemScoreId = "";
		String patientItemScoreId = "";
		if (itemScore instanceof ScoringGroupItemScore)
		{
			itemScoreId = itemScore.getUniqueId();
		}
		else if (itemScore instanceof PatientScoringGroupItemScore)
		{
			patientItemScoreId = itemScore.getUniqueId();
		}

		float score = itemScore.getScore();

		DiagnosisScore diagnosisScore = DiagnosisScore.create();
		diagnosisScore.setEvent(event);
		diagnosisScore.setScoredEntity(scoredEntity);
		diagnosisScore.setItemScoreId(itemScoreId);
		diagnosisScore.setScore(score);
		diagnosisScore.setPatientItemScoreId(patientItemScoreId);
		diagnosisScore.setPerformItemId(performItemId);

		return diagnosisScore;
	}

	public DiagnosisScore newInstance()
	{
		return new DiagnosisScore();
	}

	@Override
	public String getTagName()
	{
		return "DiagnosisScore";
	}

	@Override
	public void writeFields(XmlTag tag, boolean absoluteDatesOnly)
	{
		tag.setAttribute("ScoringGroupItemScoreId", itemScoreId);
		tag.setFloatAttributeIfChanged("Score", score, Float.MIN_VALUE);
		tag.setAttribute("ScoringGroupPerformItemId", performItemId);
		tag.setAttribute("PatientScoringGroupItemScoreId", patientItemScoreId);
		scoredEntity.writeTo(tag, "ScoredEntity");
	}

	@Override
	public void readFields(XmlTag tag)
	{
		itemScoreId = tag.getAttribute("ScoringGroupItemScoreId");
		score = tag.getFloatAttribute("Score");
		performItemId = tag.getAttribute("ScoringGroupPerformItemId");
		patientItemScoreId = tag.getAttributeOr("PatientScoringGroupItemScoreId", "");
		scoredEntity = UniqueTag.readFrom(tag, "ScoredEntity");
		// A record without a ScoredEntity tag name falls back to the diagnosisId attribute, taken
		// as a CTV3 id. If that attribute is missing too, the result is a CTV3 tag with id "".
		if (scoredEntity.hasTagName() == false)
		{
			String id = tag.getAttributeOr("diagnosisId", "");
			scoredEntity = new UniqueTag(id, "CTV3");
		}
	}

	public String getItemScoreId()
	{
		return itemScoreId;
	}

	public void setItemScoreId(String itemScoreId)
	{
		this.itemScoreId = itemScoreId;
	}

	public float getScore()
	{
		return score;
	}

	public void setScore(float score)
	{
		this.score = score;
	}

	public String getPerformItemId()
	{
		return performItemId;
	}

	public void setPerformItemId(String performItemId)
	{
		this.performItemId = performItemId;
	}

	public String getPatientItemScoreId()
	{
		return patientItemScoreId;
	}

	public void setPatientItemScoreId(String patientItemScoreId)
	{
		this.patientItemScoreId = patientItemScoreId;
	}

	public UniqueTag getScoredEntity()
	{
		return scoredEntity;
	}

	public void setScoredEntity(UniqueTag scoredEntity)
	{
		this.scoredEntity = scoredEntity;
	}

	/**
	 * Returns null for any scored entity not tagged CTV3, without resolving it.
	 */
	public ClinicalEvent getScoredCtv3Item()
	{
		String tagName = scoredEntity.getTagName();
		if (tagName.equals("CTV3"))
		{
			return (ClinicalEvent) resolveScoredItem();
		}

		return null;
	}

	/**
	 * CTV3 ids are searched in the patient's entity index and ReportVersion ids are looked up
	 * globally. Any other tag name is logged at debug level and gives null.
	 */
	public UniqueEntity resolveScoredItem()
	{
		String tagName = scoredEntity.getTagName();
		String uniqueId = scoredEntity.getUniqueId();
		if (tagName.equals("CTV3"))
		{
			return UniqueEntity.findByUniqueId(uniqueId, getPatient().getEntityIndex());
		}

		if (tagName.equals("ReportVersion"))
		{
			return ReportVersion.findByUniqueId(uniqueId);
		}

		Log.debug("Unexpected tagName: [" + tagName + "]");
		return null;
	}

	/**
	 * Groups the records into lists keyed by perform item id.
	 */
	public static KeyValueMap idsOf(DataList records)
	{
		return KeyValueMap.groupBy(records, new ScoringItemIdFunction());
	}

	public static KeyValueMap codesOf(DataList records)
	{
		return KeyValueMap.groupBy(records, new DiagnosisCodeFunction());
	}

	@Override
	public ActionContext getRecord()
	{
		// Searches the patient held by PatientCache rather than getPatient(). It returns the
		// perform of the first item whose id equals performItemId; if none matches, it logs and
		// returns null.
		Patient patient = PatientCache.getCurrentPatient();
		if (patient == null)
		{
			Log.debug("No patient found");
			return null;
		}

		DataList scoringGroupPerformItems = patient.getScoringGroupPerformItems();
		for (int i = 0; i < scoringGroupPerformItems.size(); i++)
		{
			ScoringGroupPerformItem record = (ScoringGroupPerformItem) scoringGroupPerformItems
					.get(i);
			if (record.getUniqueId().equals(performItemId) == true)
			{
				return record.findScoringGroupPerform();
			}
		}

		Log.debug("No scoring group perform item found for id: " + performItemId);

		return null;
	}

	/** The scoring group perform this score was recorded under (see getRecord). */
	public ActionContext getScoringGroupPerform()
	{
		return getRecord();
	}

	@Override
	public ScoredItem2 getSlot()
	{
		// Resolves once and keeps the result. No setter clears the cache, so later changes to the
		// score ids don't change what is returned; a null result is resolved again on the next
		// call.
		if (resolvedGroup == null)
			resolvedGroup = resolveScoringGroup();

		return resolvedGroup;
	}

	private ScoredItem2 resolveScoringGroup()
	{
		// A non-empty patient score id is matched against the unique ids of the patient's own item
		// scores, and a match is returned through getSingle. With no id or no match, the shared
		// ScoringGroupItemScore is loaded by itemScoreId.
		if (patientItemScoreId.isEmpty() == false)
		{
			Patient patient = getPatient();
			DataList itemScores = patient.getPatientScoringGroupItemScores();

			DataList filtered = DataList.filterEqual(itemScores, patientItemScoreId,
					new ScoredEntityIdFunction(this));
			if (filtered.isEmpty() == false)
				return (ScoredItem2) filtered.getSingle();
		}

		return ScoringGroupItemScore.loadByUid(itemScoreId);
	}

	@Override
	public void remapIds(HashMap mapping)
	{
		super.remapIds(mapping);

		// Remaps the scored entity's id and the perform item id after the base class has remapped
		// its own ids.
		scoredEntity.remapUniqueId(mapping);
		performItemId = remapId("ScoringGroupPerformItem", performItemId, mapping);
	}

	@Override
	public String toString()
	{
		return super.toString() + ", " + buildDetails();
	}

	private String buildDetails()
	{
		StringBuilder s = new StringBuilder();

		appendField(s, "EventUniqueId", getEventUniqueIdHandleNull());
		appendField(s, "ScoringGroupItemScoreUniqueId", itemScoreId);
		appendField(s, "Score", Float.valueOf(score));
		appendField(s, "ScoringGroupPerformItemUniqueId", performItemId);
		appendField(s, "ScoredEntity", scoredEntity);

		return s.toString();
	}

	@Override
	public UniqueEntity createEmptyInstance()
	{
		return newInstance();
	}

	@Override
	public EntityKeyed getTeam()
	{
		// getTeam and getTimeKey both resolve from scoredEntity on every call, and getTimeKey
		// gives null unless the entity is tagged CTV3.
		return resolveScoredItem();
	}

	@Override
	public Annotation getTimeKey()
	{
		return getScoredCtv3Item();
	}

}
