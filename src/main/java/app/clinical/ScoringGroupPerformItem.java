/*
 * Holds one item's answer within a scoring group perform: the id of the owning perform, the group
 * item id, a score and an optional reason code for not recording a value. An empty reason means
 * the value counts as recorded. Items are found by perform through indexByPerformId, and an item
 * finds its perform by scanning the current patient's performs for its id. describeReason turns a
 * reason code into a label through an organisation preference, and getReasonDescription turns it
 * into a name through PrunitChoice.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public final class ScoringGroupPerformItem extends AbstractClinicalEntry implements ResultCallback, ScoreDefinitionEntry
{

    /**
     * Links to the owning perform; remapIds remaps it under the "ScoringGroupPerform" table key.
     */
    private String scoringGroupPerformId;
    private String scoringGroupItemId;
    private float score;

    /**
     * Empty means the value was recorded; otherwise it holds a reason code, which onResult passes
     * to the linker.
     */
    private String reasonNotRecorded;
    {
        scoringGroupPerformId = "";
        scoringGroupItemId = "";
        // Starts at Float.MIN_VALUE, the default writeFields gives the optional "Score" tag;
        // createFor sets 0 instead.
        score = Float.MIN_VALUE;
        reasonNotRecorded = "";
    }

    /**
     * Creates a new item with its own id via initNew, points it at the group item, the perform and
     * the event, and starts its score at 0.
     */
    public static ScoringGroupPerformItem createFor(final ScoringGroupItem item,
                                                    final ScoringGroupPerform perform,
                                                    final Event event)
    {
        final String patientId = item.getPatientId();
        final String itemId = item.getUniqueId();
        final String performId = perform.getUniqueId();

        ScoringGroupPerformItem result = new ScoringGroupPerformItem();
        result.initNew();

        result.setScoringGroupItemId(patientId);
        result.setScoringGroupItemId(itemId);

        result.setScoringGroupPerformId(performId);
        result.setEvent(event);

        result.setScore(0);

        return result;
    }

    public ScoringGroupPerformItem newInstance()
    {
        return new ScoringGroupPerformItem();
    }

    public ScoringGroupItem getScoringGroupItem()
    {
        EntityDatabase db = EntityDatabase.getInstance();
        return (ScoringGroupItem) db.findEntity(70,
                scoringGroupItemId);
    }


    /**
     * A group item matches by unique id, and a patient item is unwrapped to its item definition
     * and checked again by the same rule. Any other definition type never matches.
     */
    public boolean matches(final ScoreDefinition scoreDefinition)
    {
        if (scoreDefinition instanceof ScoringGroupItem)
        {
            return StringUtils.equal((Object) scoringGroupItemId,
                                              (Object) scoreDefinition.getUniqueId());
        }
        else if (scoreDefinition instanceof PatientScoringGroupItem)
        {
            final PatientScoringGroupItem patientDefinition;
            patientDefinition = (PatientScoringGroupItem) scoreDefinition;

            return this.matches((ScoreDefinition) patientDefinition.getItemDefinition());
        }
        else
        {
            return false;
        }
    }


    public String getTagName()
    {
        return "ScoringGroupPerformItem";
    }

    public boolean isValueRecorded()
    {
        return reasonNotRecorded.isEmpty();
    }

    public void writeFields(final XmlTag root, final boolean sync)
    {
        root.setString("ScoringGroupPerformId", scoringGroupPerformId);
        root.setString("ScoringGroupItemId", scoringGroupItemId);
        root.setOptionalFloat("Score", score, Float.MIN_VALUE);
        root.setString("ObservationReasonNotRecorded", reasonNotRecorded);
    }

    public void readFields(final XmlTag root)
    {
        scoringGroupPerformId = root.getString("ScoringGroupPerformId");
        scoringGroupItemId = root.getString("ScoringGroupItemId");
        score = root.getFloat("Score");
        reasonNotRecorded = root.getOptionalString("ObservationReasonNotRecorded", "");
    }

    public String getScoringGroupPerformId()
    {
        return scoringGroupPerformId;
    }

    public void setScoringGroupPerformId(final String scoringGroupPerformId)
    {
        this.scoringGroupPerformId = scoringGroupPerformId;
    }

    public String getScoringGroupItemId()
    {
        return scoringGroupItemId;
    }

    public void setScoringGroupItemId(final String scoringGroupItemId)
    {
        this.scoringGroupItemId = scoringGroupItemId;
    }

    public String getReasonNotRecorded()
    {
        return reasonNotRecorded;
    }

    public void setReasonNotRecorded(final String reasonNotRecorded)
    {
        this.reasonNotRecorded = reasonNotRecorded;
    }

    public float getScore()
    {
        return score;
    }

    public void setScore(final float score)
    {
        this.score = score;
    }

    public static KeyValueMap indexByPerformId(final DataList performItems)
    {
        final KeyValueMap index;
        index = KeyValueMap.groupBy(performItems, new PerformIdExtractor());
        return index;
    }

    /**
     * Scans the current patient's performs in order, returning the first whose unique id equals
     * scoringGroupPerformId. No patient or no match is logged and gives null.
     */
    public ScoringGroupPerform findScoringGroupPerform()
    {
        final Patient patient = PatientCache.getCurrentPatient();
        if (patient == null)
        {
            Log.debug("No patient found");
            return null;
        }

        final DataList performs = patient.getScoringGroupPerforms();

        for (int i = 0; i < performs.size(); i++)
        {
            final ScoringGroupPerform perform;
            perform = (ScoringGroupPerform) performs.get(i);

            if (perform.getUniqueId().equals(scoringGroupPerformId))
            {
                return perform;
            }
        }

        Log.debug("No scoring group perform found for id: " + scoringGroupPerformId);

        return null;
    }

    public String toString()
    {
        return super.toString() + ", " + describeFields();
    }

    private String describeFields()
    {
        final StringBuilder result = new StringBuilder();

        appendField(result, "EventUniqueId", getEventUniqueIdHandleNull());
        appendField(result, "ScoringGroupPerformUniqueId", scoringGroupPerformId);
        appendField(result, "ScoringGroupItemUniqueId", scoringGroupItemId);
        appendField(result, "Score", Float.valueOf(score));
        appendField(result, "PcReasonNotRecordedUid", reasonNotRecorded);

        return result.toString();
    }

    /**
     * After the base remap, the perform link is remapped so it still points at its perform.
     */
    public void remapIds(final HashMap remapTable)
    {
        super.remapIds(remapTable);

        scoringGroupPerformId = lookupRemap("ScoringGroupPerform",
                scoringGroupPerformId, remapTable);
    }

    public String getLabel()
    {
        return describeReason(reasonNotRecorded);
    }

    /**
     * Turns a numeric reason code into its abbreviation. An empty code gives "". So does a code
     * whose parse gives -1, the fallback passed in. A code such as "12" looks up value 12 in the
     * preference; nonempty text is returned, and otherwise "-".
     */
    public static String describeReason(final String code)
    {
        if ( ! StringUtils.isEmpty(code))
        {
            long id = StringUtils.parseLong(code, -1L, false);
            if (id != -1L)
            {
                final OrganisationPreference pref;
                final Session2 session = Session2.current();
                pref = session.findPreference("ObsReadsonNotRecordedAbbreviations");
                // Without the preference, a numeric code still falls through to "-".
                if (pref != null)
                {
                    final String text = (String) pref.getValues().get(id);
                    if ( ! StringUtils.isEmpty(text))
                    {
                        return text;
                    }
                }

                /* return a label for the value, even if there is no corresponding
                * description. */
                return "-";
            }
        }

        return "";
    }

    public String getReasonDescription()
    {
        return PrunitChoice.getNameById(reasonNotRecorded);
    }

    public String getMetricUid()
    {
        return getScoringGroupPerformId();
    }

    public String getReasonNotRecordedText()
    {
        return getReasonDescription();
    }

    public ScoreDefinition getDefinition()
    {
        return getScoringGroupItem();
    }


    public void onResult(final ReferenceDataLinker linker)
    {
        linker.addId(reasonNotRecorded);
    }

    /**
     * Returns the active patient's diagnosis scores whose item id, read by ITEM_ID_FN, equals this
     * item's unique id.
     */
    public DataList findAllForPatient()
    {
        final String scoreUid = getUniqueId();
        final DataList results;

        final Patient patient = PatientCache.getActivePatient();
        final DataList diagnoses = patient.getDiagnosisScores();

        results =  DataList.filterEqual((Collection) diagnoses, (Object) scoreUid, DiagnosisScore.ITEM_ID_FN);

        return results;
    }

    public UniqueEntity createNew()
    {
        return newInstance();
    }

    /**
     * The schedule is the same filtered list as findAllForPatient.
     */
    public ExtendedList getSchedule()
    {
        return findAllForPatient();
    }

    public ScoreDefinition getScoreDefinition()
    {
        return getScoringGroupItem();
    }

    /**
     * A response counts as answered when its value was recorded (no reason for leaving it out).
     */
    public boolean isEnabled()
    {
        return isValueRecorded();
    }

    /**
     * The reason the value was not recorded, by name; escalation rules on unrecorded scores
     * compare it with their own reason.
     */
    public String getReasonText()
    {
        return getReasonDescription();
    }



}
