/*
 * Represents a hospital medication order. load reads XML attributes, MedComponent children,
 * MedSchedule slots and an optional ObservationTarget, and save writes them back. The same fields
 * feed the HTML display text and the list of administrations due on a date. The type code steers
 * most branches: 1 to 4 are tested by isPlaceholder, isSupply, isNotPrescribed and isStopped,
 * while the unscheduled, varying-dose, single-date and due-administration logic applies only to
 * type 0. Slots are regrouped by day into a fresh TreeMap on each use, linkedOrders is filled once
 * on demand, and releaseResources must come last because it nulls slots and components.
 */
package app.clinical;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HospitalMedication extends AbstractClinicalEntry implements SummaryProvider, ItemRecord, EventLike
{
    /**
     * Filled once at class load by createDiluentLookup and read only through getDiluentName.
     */
    private static KeyValueMap DILUENT_LOOKUP = createDiluentLookup();
    /**
     * Order type code; 0 is the only value for which isUnscheduled, hasVaryingDose, isSingleDate
     * and getAdministrationsOn do anything beyond their early return.
     */
    private long type = 0;
    private int route = -1;
    private String uom = null;
    private String reason = null;
    private FuzzyDate dFirst = null;
    private FuzzyDate dLast = null;
    /**
     * Day cycle length: appendRepeat shows text only for 1 or more, and getAdministrationsOn uses
     * day key 0 for every date when it is 0 or less.
     */
    private int repeat = -1;
    private String endedDesc = "";
    /**
     * -1 means no diluent: hasDiluent tests for a value above -1, which adds the diluent to
     * getLocationName and can select a distinct icon.
     */
    private int diluent = -1;
    /**
     * Administration duration in milliseconds, as formatDuration reads it; buildFixedText adds the
     * over text only when it is above -1.
     */
    private long adminDur = -1;
    private FuzzyDate startDate = null;
    private FuzzyDate dEnd = null;
    private String misc = "";
    private DataList components = new DataList();
    private DataList slots = new DataList();
    private ObservationTarget observationTarget = null;
    /**
     * Null until getLinkedOrders first runs; after that it holds the cached result, whether empty
     * or not.
     */
    private DataList linkedOrders = null;

    public HospitalMedication()
    {
    }

    /**
     * Unlike the plain constructor, this sets uom and reason to empty strings rather than null and
     * gives the order new component and slot lists.
     */
    public static HospitalMedication createBlankOrder()
    {
        HospitalMedication obj = new HospitalMedication();

        obj.type = 0;
        obj.route = -1;
        obj.uom = "";
        obj.reason = "";
        obj.startDate = null;
        obj.dFirst = null;
        obj.dLast = null;
        obj.components = new DataList();
        obj.slots = new DataList();
        obj.dEnd = null;
        return obj;
    }

    /**
     * Writes to the given tag itself rather than to a new child. Scalar fields become attributes,
     * each component gets its own MedComponent child, and then the schedules and the optional
     * ObservationTarget tag are added; comp is passed through to every nested writer.
     */
    @Override
    public void save(XmlTag parent, boolean comp)
    {
        parent.setLongAttribute("Type", type);
        parent.setIntAttribute("Route", route);
        parent.setAttribute("UoM", uom);
        parent.setAttributeIfNotBlank("Reason", reason);
        // Each date attribute is written only when its field is non-null, so a blank order saves
        // no date attributes.
        if (dFirst != null)
            parent.setDateTimeIfChanged("DFirst", dFirst, FuzzyDate.maxValue());
        if (dLast != null)
            parent.setDateTimeIfChanged("DLast", dLast, FuzzyDate.maxValue());
        if (startDate != null)
            parent.setDateTimeIfChanged("StartDate", startDate, FuzzyDate.maxValue());
        if (dEnd != null)
            parent.setDateTimeIfChanged("DEnd", dEnd, FuzzyDate.maxValue());
        parent.setIntAttribute("Repeat", repeat);
        parent.setAttribute("EndedDesc", endedDesc);
        parent.setIntAttributeIfChanged("Diluent", diluent, -1);
        parent.setLongAttributeWithDefault("AdminDur", Long.valueOf(adminDur), -1);
        parent.setAttribute("Misc", misc);
        //Write the components.
        int count = components.size();
        for (int ixi = 0; ixi < count; ixi++)
        {
            MedComponent comp_ = (MedComponent) components.get(ixi);
            XmlTag tag = new XmlTag("MedComponent");
            parent.addChild(tag);
            comp_.save(tag, comp);
        }
        MedSchedule.writeAll(slots, parent, comp);
        if (observationTarget != null)
            parent.addChild(observationTarget.toXml(comp));
    }

    /**
     * Reads the attributes that save writes from the same tag; Type is read as an int and widened
     * into the long field. Components and slots are replaced with fresh lists.
     */
    @Override
    public void load(XmlTag parent)
    {
        type = parent.getIntAttribute("Type");
        route = parent.getIntAttribute("Route");
        uom = parent.getAttribute("UoM");
        reason = parent.getAttributeOr("Reason", "");
        dFirst = parent.getDateTimeValueOrDefault("DFirst");
        dLast = parent.getDateTimeValueOrDefault("DLast");
        repeat = parent.getIntAttribute("Repeat", -1);
        endedDesc = parent.getAttribute("EndedDesc");
        diluent = parent.getIntAttribute("Diluent", -1);
        adminDur = parent.getLongAttributeOr("AdminDur", -1L);
        startDate = parent.getDateTimeOrDefault("StartDate");
        dEnd = parent.getDateTimeOrDefault("DEnd");
        misc = parent.getAttributeOr("Misc", "");
        components = MedComponent.readAll(parent);
        // Passes this order so each schedule is tied back to it; releaseResources later removes
        // that link with clearMedication.
        slots = MedSchedule.fromArchive(parent, this);
        XmlTag obsTag = parent.getSingleChildByName("ObservationTarget");
        // When no ObservationTarget child exists, the field keeps whatever value it held before
        // load.
        if (obsTag != null)
        {
            observationTarget = new ObservationTarget();
            observationTarget.load(obsTag);
        }
    }

    @Override
    public String getTagName()
    {
        return "HospitalMed";
    }

    @Override
    public UniqueEntity createEmpty()
    {
        return new HospitalMedication();
    }

    /**
     * Stopped orders show the misc text instead of the drug list, which is why getSummaryLines
     * adds the drug list back for them.
     */
    @Override
    public String getStatusText()
    {
        if (isStopped())
            return misc;
        return buildAdministrationSummary();
    }

    /**
     * Builds one line per component, joined with newlines. When hasMultipleComponents holds, a
     * component whose mix dose is not -1 gets its dose range in brackets: mix dose 5, upper dose
     * 10 and unit ml give (5 - 10 ml), while an upper dose of -1 or 5 gives (5 ml). The builder
     * comes from TempBuffers and is handed back through finishBuilder.
     */
    private String buildAdministrationSummary()
    {
        StringBuilder summary = TempBuffers.borrowBuilder();
        boolean mixing = hasMultipleComponents();
        for (int ixMedComp = 0; ixMedComp < components.size(); ixMedComp++)
        {
            if (ixMedComp > 0)
                summary.append("\n");
            MedComponent comp = (MedComponent) components.get(ixMedComp);
            summary.append(comp.getDisplayName(getPatient()));

            if (mixing)
            {
                double doseMax = -1, doseMin = -1;
                doseMax = comp.getMixDose();
                if (doseMax != -1)
                {
                    String mixDose = formatDose(doseMax);
                    String mixUom = comp.getMixUom();
                    summary.append(" (").append(mixDose);

                    doseMin = comp.getMixUpperDose();
                    if (doseMin != -1 && doseMin != doseMax)
                    {
                        String upMixDose = formatDose(doseMin);
                        summary.append(" - ").append(upMixDose);
                    }
                    summary.append(' ');
                    summary.append(mixUom);
                    summary.append(')');
                }
            }
        }
        return TempBuffers.finishBuilder(summary);
    }

    public void addComponent(MedComponent comp)
    {
        components.add(comp);
    }

    /**
     * Looks up the route description and substitutes the translated unknown-route text when it is
     * blank. When a diluent is set, it wraps the result as route in diluent, then escapes it for
     * HTML.
     */
    public String getLocationName()
    {
        String routeName = getRouteName(route);
        if (StringUtils.isBlank(routeName))
            routeName = TranslationCalls.translate("<<Unknown Route>>", "Drug administration route");
        if (hasDiluent())
            routeName =
                TranslationCalls.translateWithContextAndArgs("{0} in {1}", "<Route> in <Diluent> (for rate-controlled drugs)", routeName, getDiluentName(diluent));
        return HtmlText.escapeHtml(routeName);
    }

    /**
     * Each call builds a new map from diluent codes, as stored in the Diluent attribute, to
     * display names.
     */
    public static KeyValueMap createDiluentLookup()
    {
        KeyValueMap temp = new KeyValueMap();

        temp.putByIntKey(Integer.valueOf(255), "Unspecified diluent");
        temp.putByIntKey(Integer.valueOf(0), "Own diluent");
        temp.putByIntKey(Integer.valueOf(2), "Glucose 5%");
        temp.putByIntKey(Integer.valueOf(14), "Glucose 10%");
        temp.putByIntKey(Integer.valueOf(3), "Sodium Chloride 0.18% / Glucose 4%");
        temp.putByIntKey(Integer.valueOf(1), "Sodium Chloride 0.9%");
        temp.putByIntKey(Integer.valueOf(11), "Suitable Infusion Fluid");
        temp.putByIntKey(Integer.valueOf(4), "Ringer's");
        temp.putByIntKey(Integer.valueOf(10), "Water for Injection");
        return temp;
    }

    public static String getDiluentName(int diluentValue)
    {
        return (String) DILUENT_LOOKUP.getByIntKey(Integer.valueOf(diluentValue));
    }

    public static String getRouteName(int key)
    {
        return RouteCodes.getRouteDescription(key);
    }

    /**
     * Header, observation target, administration notes and linked orders, in that order, without
     * the dose, limit and repeat lines that appendSummary adds.
     */
    public String getFullText()
    {
        StringBuilder full = new StringBuilder();
        appendHeader(full);
        appendTarget(full);
        appendAdminNotes(full);
        appendLinkedNotes(full);
        return full.toString();
    }

    /**
     * Wraps the header-plus-details summary in HTML tags and returns it as a single-item list.
     */
    @Override
    public DataList getDetailLines(Patient patient)
    {
        StringBuilder summary = TempBuffers.borrowBuilder();
        summary.append("<HTML>");
        appendSummary(summary);
        summary.append("</HTML>");
        return DataList.singleton(TempBuffers.finishBuilder(summary));
    }

    @Override
    public String getTitleFor(Patient patient)
    {
        String title = getStatusText();
        if (StringUtils.isEmpty(title))
            title = TranslationCalls.translate("Unknown medication");
        return title;
    }

    /**
     * Uses the details without the header line and converts them to plain text with HtmlRenderer.
     */
    @Override
    public String getValueFor(Patient patient)
    {
        StringBuilder summary = TempBuffers.borrowBuilder();
        this.appendDetails(summary);
        return HtmlRenderer.toPlainTextForDisplay(
            TempBuffers.finishBuilder(summary));
    }

    @Override
    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    /**
     * The first entry is the schedule text list; stopped orders get a second entry holding the
     * drug list, since their status text shows only the misc text.
     */
    @Override
    public DataList getSummaryLines(Patient patient)
    {
        DataList l = new DataList();
        l.addNonNull(buildScheduleText());
        if (isStopped())
            l.add(DataList.singleton(buildAdministrationSummary()));
        return l;
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        return DataList.of(new String[]{"%1", "%1"});
    }

    /**
     * Status icons are used only when the device store enables them; a stopped order takes
     * precedence over a diluent, and every other case falls back to the default icon.
     */
    @Override
    public short getIcon()
    {
        if (Session2.getDeviceStore().isMedicationStatusIcons())
        {
            if (isStopped())
                return 40;
            else
                if (hasDiluent())
                    return 41;
        }
        return 4;
    }

    @Override
    public String getTypeDescription()
    {
        return "Medication";
    }

    public void appendSummary(StringBuilder full)
    {
        appendHeader(full);
        appendDetails(full);
    }

    private void appendDetails(StringBuilder full)
    {
        appendDoseText(full);
        appendDoseLimits(full);
        appendRepeat(full);
        appendTarget(full);
        appendAdminNotes(full);
        appendLinkedNotes(full);
    }

    /**
     * Applies only to unscheduled orders, and both values come from the first slot. A dose limit
     * above -1 adds Take no more than, followed by the formatted limit, the order's uom and the
     * slot's period text. An interval above -1 adds a minimum interval line.
     */
    private void appendDoseLimits(StringBuilder full)
    {
        if (!isUnscheduled())
            return;

        StringBuilder limits = new StringBuilder();
        MedSchedule slot = getFirstSlot();
        double doseLimit = slot.getDoseLimit();
        if (doseLimit > -1)
        {
            StringUtils.appendLineBreak(limits);
            limits.append("Take no more than ");
            limits.append(formatDose(doseLimit));
            limits.append(" ");
            limits.append(uom);
            limits.append(" in ");
            limits.append(slot.getDoseLimitPeriodText());
        }

        long doseInterval = slot.getDoseLimitInterval();
        if (doseInterval > -1)
        {
            StringUtils.appendLineBreak(limits);
            limits.append("Minimum interval ");
            limits.append(DurationFormatter.formatDuration(doseInterval));
        }

        StringUtils.appendStyledLine(full, limits.toString(), true);
    }

    private void appendTarget(StringBuilder full)
    {
        if (observationTarget != null)
        {
            String targetText = observationTarget.getDisplayText();
            StringUtils.appendLineBreak(full);
            full.append(targetText);
        }
    }

    /**
     * Header line only: the escaped status text in the row style.
     */
    public String getShortText()
    {
        StringBuilder full = new StringBuilder();
        appendHeader(full);
        return full.toString();
    }

    /**
     * Collects the cached linked orders into a new list; each one adds a line with its display
     * code, HTML-escaped and styled orange.
     */
    public void appendLinkedNotes(StringBuilder full)
    {
        DataList refs = new DataList();
        refs.addAll(getLinkedOrders());
        if (CollectionUtils.isEmpty(refs) == false)
        {
            int count = refs.size();
            for (int ixi = 0; ixi < count; ixi++)
            {
                ClinicalEvent order = (ClinicalEvent) refs.get(ixi);
                String displayCode = order.getDisplayCode();
                displayCode = HtmlText.escapeHtml(displayCode);
                StringUtils.appendLineBreak(full);
                StringUtils.appendStyledText(full, displayCode, false, true, AbstractMedicationItem.ORANGE);
            }
        }
    }

    /**
     * Computed on the first call and cached in linkedOrders. Every patient relationship is cast to
     * ClinicalEvent and kept when its drug links contain this entry's unique id.
     */
    public DataList getLinkedOrders()
    {
        if (linkedOrders == null)
        {
            String UID = getUniqueId();
            DataList relationships;
            ClinicalEvent order;
            java.util.Set orderLinks;
            relationships = getPatient().getReadCodes();
            order = null;
            // Created before the scan, so a patient with no matching entries still leaves a
            // non-null empty list and the scan is not repeated.
            linkedOrders = new DataList();
            int countb = relationships.size();
            for (int ixj = 0; ixj < countb; ixj++)
            {
                // Every entry in the patient's read codes must be a ClinicalEvent, or the cast
                // fails.
                order = (ClinicalEvent) relationships.get(ixj);
                orderLinks = order.getDrugLinks();

                if (orderLinks.contains(UID))
                    linkedOrders.add(order);
            }
        }
        return linkedOrders;
    }

    /**
     * Returns a list with at most one line. Supply orders show the supplied-until date only when
     * dLast is set, and not-prescribed and placeholder orders get an empty string. A type 0 order
     * whose dLast equals dFirst gets the once-only text. Every other order gets a from or
     * from-until range, or the no-administrations text when dFirst is null or special.
     */
    private DataList buildScheduleText()
    {
        DataList data = new DataList();
        if (isSupply())
        {
            if (!FuzzyDate.isNullOrSpecial(dLast))
            {
                data.add(TranslationCalls.translateWithArg("Supplied until {0}", FuzzyDate.formatDate(dLast, 1)));
            }
        }
        else
        {
            if (isNotPrescribed())
                data.add("");
            else
            {
                if (isPlaceholder())
                    data.add("");
                else
                    if (isSingleDate())
                    {
                        if (FuzzyDate.isNullOrSpecial(dFirst))
                            data.add(TranslationCalls.translate("No scheduled administrations yet"));
                        else
                            data.add(TranslationCalls.translateWithArg("Once-only administration on {0}", dFirst));
                    }

                    else
                    {
                        String fmt = TranslationCalls.translate("No scheduled administrations yet");
                        if (!FuzzyDate.isNullOrSpecial(dFirst))
                        {
                            if (!FuzzyDate.isNullOrSpecial(dLast))
                                fmt = TranslationCalls.translateWithArgs("Scheduled administrations from {0} until {1}", dFirst, dLast);
                            else
                                fmt = TranslationCalls.translateWithArg("Scheduled administrations from {0}", dFirst);
                        }
                        data.add(fmt);
                    }
            }
        }
        return data;
    }

    private void appendAdminNotes(StringBuilder full)
    {
        //Ignore administration notes for order stop entries.
        if (this.isStopped())
            return;
        String noteText = getNoteText();
        if (StringUtils.isBlank(noteText) == false)
        {
            StringUtils.appendLineBreak(full);
            String adminNotes = TranslationCalls.translateWithArg("Administrative Notes: {0}", noteText);
            StringUtils.appendStyledText(full, HtmlText.escapeHtml(adminNotes), false, true, AbstractMedicationItem.GREY);
        }
    }

    /**
     * repeat 1 gives Repeat every day and repeat 3 gives Repeat every 3 days; 0 or below adds no
     * line.
     */
    private void appendRepeat(StringBuilder full)
    {
        String repeatText = "";
        if (repeat == 1)
            repeatText = TranslationCalls.translate("Repeat every day");
        else
            if (repeat > 1)
                repeatText = TranslationCalls.translateWithInt("Repeat every {0} days", repeat);

        if (StringUtils.isBlank(repeatText) == false)
        {
            StringUtils.appendLineBreak(full);
            StringUtils.appendStyledLine(full, repeatText, false, AbstractMedicationItem.GREEN);
        }
    }

    /**
     * The order of checks matters. Unscheduled needs exactly one timeless slot, and an empty slot
     * list fails both that test and hasVaryingDose, so it reaches the no-slots text before
     * buildFixedText reads a first slot. Supply and placeholder orders use the slot at index 0
     * directly.
     */
    private String buildDoseText()
    {
        if (!isSupply() && !isPlaceholder())
        {
            if (isNotPrescribed())
                return TranslationCalls.translate("This medication has not yet been prescribed, but is intended to be prescribed soon.");
            if (isUnscheduled())
                return buildAsRequiredText();
            if (hasVaryingDose())
                return buildVariableDoseText();
            if (hasNoSlots())
                return TranslationCalls.translate("Unknown administration times");
            return buildFixedText();
        }
        else
        {
            return buildSingleSlotText();
        }
    }

    private boolean hasNoSlots()
    {
        return slots.size() == 0;
    }

    private String buildSingleSlotText()
    {
        MedSchedule slot = (MedSchedule) slots.get(0);
        StringBuilder data = new StringBuilder();
        slot.appendDoseText(data);
        return data.toString();
    }

    /**
     * Dose text comes from the first slot of the lowest day key. Times are listed only when some
     * slot is not an end-of-day time. With one day they follow to be administered at; with several
     * days, keys 0 and 2 give lines headed Day 1 and Day 3.
     */
    private String buildFixedText()
    {
        StringBuilder text = new StringBuilder();
        TreeMap dayMap = groupSlotsByDay();
        Set dayStarts = dayMap.keySet();
        DataList defaultTimeSlots = (DataList) dayMap.get((Integer) dayStarts.toArray()[0]);
        ((MedSchedule) defaultTimeSlots.get(0)).appendDoseText(text);

        if (adminDur > -1)
        {
            text.append(" over ");
            text.append(formatDuration(adminDur));
        }

        text.append(" (");
        text.append(getLocationName());
        text.append(')');

        // The else below pairs with the day-count test, so nothing is added when every slot time
        // is end-of-day.
        if (hasNonDefaultTimes())
            if (dayStarts.size() == 1)
            {
                text.append(" to be administered at ");
                appendAdministrationTimes(text, defaultTimeSlots);
            }
            else
            {
                for (Iterator i = dayStarts.iterator(); i.hasNext();)
                {
                    Integer dayStart = (Integer) i.next();

                    StringUtils.appendLineBreak(text);
                    text.append("Day ");
                    text.append(dayStart.intValue() + 1);
                    text.append(": ");
                    appendAdministrationTimes(text, (DataList) dayMap.get(dayStart));
                }
            }
        return text.toString();
    }

    /**
     * Joins the slots' formatted times with commas, in list order; the slots parameter hides the
     * field of the same name.
     */
    private void appendAdministrationTimes(StringBuilder text, DataList slots)
    {
        for (int ixj = 0; ixj < slots.size(); ixj++)
        {
            if (ixj > 0)
                text.append(", ");
            MedSchedule slot = (MedSchedule) slots.get(ixj);
            text.append(FuzzyDate.formatTime(slot.getTime()));
        }
    }

    private boolean hasNonDefaultTimes()
    {
        for (int ixj = 0; ixj < slots.size(); ixj++)
        {
            MedSchedule slot = (MedSchedule) slots.get(ixj);
            if (!RouteCodes.isEndOfDay(slot.getTime()))
                return true;
        }
        return false;
    }

    /**
     * Takes milliseconds. Anything above one hour (3,600,000) is split into hours and minutes, for
     * example 5,400,000 for 1.5 hours; exactly one hour or less goes to formatTimeSpan.
     */
    public static String formatDuration(long duration)
    {
        if (duration > (60 * 60 * 1000L))
            return StringUtils.formatLongUnits(duration, 60 * 60 * 1000L, "h", 60 * 1000L, "m");
        else
            return StringUtils.formatTimeSpan(duration, true, false, (short) 3, true);
    }

    /**
     * Shows the first slot's dose, the route and as required, then the reason on its own line when
     * set. The local reason shadows the field and is HTML-escaped before it is appended.
     */
    private String buildAsRequiredText()
    {
        StringBuilder text = new StringBuilder();
        getFirstSlot().appendDoseText(text);
        text.append(" (").append(getLocationName()).append(')');
        text.append(" as required");
        if (StringUtils.isBlank(reason) == false)
        {
            StringUtils.appendLineBreak(text);
            text.append("When to give: ");
            String reason = this.reason;
            reason = HtmlText.escapeHtml(reason);
            text.append(reason);
        }
        return text.toString();
    }

    /**
     * Picks the first slot of the lowest day key rather than slots.get(0): slots on days 2 then 0
     * return the day-0 slot. With no slots, toArray()[0] throws, so callers need at least one
     * slot.
     */
    public MedSchedule getFirstSlot()
    {
        TreeMap dayMap = groupSlotsByDay();
        Set dayStarts = dayMap.keySet();
        DataList timeSlots;
        timeSlots = (DataList) dayMap.get((Integer) dayStarts.toArray()[0]);
        return (MedSchedule) timeSlots.get(0);
    }

    /**
     * Each day key gets a line Day n, with n one above the key, listing every slot's dose text
     * followed by @ and its time.
     */
    private String buildVariableDoseText()
    {
        StringBuilder text = new StringBuilder();
        TreeMap dayMap = groupSlotsByDay();
        Set dayStarts = dayMap.keySet();
        text.append("Variable Dose (");
        text.append(getLocationName());
        text.append(')');
        DataList timeSlots;
        for (Iterator i = dayStarts.iterator(); i.hasNext();)
        {
            Integer dayStart = (Integer) i.next();

            StringUtils.appendLineBreak(text);
            text.append("Day ");
            text.append(dayStart.intValue() + 1);
            text.append(": ");
            timeSlots = (DataList) dayMap.get(dayStart);
            for (int ixj = 0; ixj < timeSlots.size(); ixj++)
            {
                if (ixj > 0)
                    text.append(", ");
                MedSchedule timeSlot = (MedSchedule) timeSlots.get(ixj);
                timeSlot.appendDoseText(text);
                String timeStr = FuzzyDate.formatTime(timeSlot.getTime());
                text.append(" @ ").append(timeStr);
            }

        }

        return text.toString();
    }

    public static String formatDose(double dose)
    {
        return CachedDecimalFormat.formatTrimmedDouble(false, 3, dose);
    }

    private void appendDoseText(StringBuilder full)
    {
        String doseText = buildDoseText();
        StringUtils.appendLineBreak(full);
        StringUtils.appendStyledLine(full, doseText, false, AbstractMedicationItem.GREEN);
    }

    /**
     * Only type 0 orders can vary. The first dose seen becomes the reference, but while it is -1
     * the next slot's dose replaces it. Doses 5, 5, 10 return true at the third slot; -1, 5, 5
     * return false; 5, -1 return true.
     */
    private boolean hasVaryingDose()
    {
        if (type != 0)
            return false;
        double dose1 = -1;
        for (int ixi = 0; ixi < slots.size(); ixi++)
        {
            MedSchedule slot = (MedSchedule) slots.get(ixi);
            double dose2 = slot.getDose();
            if (dose1 == -1)
                dose1 = dose2;
            else
                if (dose1 != dose2)
                    return true;
        }
        return false;
    }

    private boolean isSupply()
    {
        return type == 2;
    }

    private boolean isNotPrescribed()
    {
        return type == 3;
    }

    private boolean isPlaceholder()
    {
        return type == 1;
    }

    private boolean isStopped()
    {
        return type == 4;
    }

    /**
     * True only for a type 0 order with exactly one slot whose time is null or special; that case
     * switches the dose text, limits and due administrations to the as-required path.
     */
    public boolean isUnscheduled()
    {
        if (type != 0)
            return false;
        if (slots.size() == 1 && FuzzyDate.isNullOrSpecial(((MedSchedule) slots.get(0)).getTime()))
            return true;
        return false;
    }

    public boolean hasDiluent()
    {
        return diluent > -1;
    }

    /**
     * Needs dLast set and equal to dFirst; a null dFirst gives false, because equals returns false
     * for null.
     */
    private boolean isSingleDate()
    {
        if (type != 0)
            return false;
        return dLast != null && dLast.equals(dFirst);
    }

    /**
     * Stopped orders also qualify, so their drug list keeps its mix doses.
     */
    private boolean hasMultipleComponents()
    {
        if (type != 0 && type != 4)
            return false;
        return components.size() > 1;
    }

    /**
     * Builds a new TreeMap on every call, keyed by slot day in ascending order, with each day's
     * slots in their order in slots. Callers may remove entries from these lists without changing
     * slots.
     */
    public TreeMap groupSlotsByDay()
    {
        TreeMap<Integer, DataList> dayMap = new TreeMap();
        for (int ixi = 0; ixi < slots.size(); ixi++)
        {
            MedSchedule slot = (MedSchedule) slots.get(ixi);
            Integer dayNum = Integer.valueOf(slot.getDay());
            DataList daySlots = dayMap.get(dayNum);
            if (daySlots == null)
            {
                daySlots = new DataList();
                dayMap.put(dayNum, daySlots);
            }
            daySlots.add(slot);
        }

        return dayMap;
    }

    /**
     * Groups entries by the time of their schedule entry using CollectionUtils.putInList.
     */
    public static HashMap indexByTime(DataList entries)
    {
        HashMap map = new HashMap();
        int size = entries.size();
        for (int ixi = 0; ixi < size; ixi++)
        {
            DatedEntry entry = (DatedEntry) entries.get(ixi);
            CollectionUtils.putInList(map, entry.getEntry().getTime(), entry);
        }
        return map;
    }

    /** The order type code (1 for an admission placeholder), as getType. */
    public long getKind()
    {
        return getType();
    }

    /** The order's name: its drugs, or the misc text of a stopped order, as getStatusText. */
    public String getDisplayName()
    {
        return getStatusText();
    }

    /** The doses due on date, as getAdministrationsOn. */
    public DataList getDosesAt(FuzzyDate date)
    {
        return getAdministrationsOn(date);
    }

    /**
     * The doses grouped by the day they are due; as-required doses (no slot time) under the null
     * key.
     */
    public static HashMap groupDoses(DataList doses)
    {
        HashMap map = new HashMap();
        for (int ixi = 0; ixi < doses.size(); ixi++)
        {
            DatedEntry entry = (DatedEntry) doses.get(ixi);
            // Truncating the time makes doses at different hours of the same day share one key.
            FuzzyDate day = FuzzyDate.isNullOrSpecial(entry.getEntry().getTime()) ? null : FuzzyDate.truncateTime(entry.getDate());
            CollectionUtils.putInList(map, day, entry);
        }
        return map;
    }

    /** An order still running: neither stopped nor ended. */
    public boolean isActive()
    {
        return !isStopped() && !hasEnded();
    }

    public DataList getSchedules()
    {
        return new DataList(slots);
    }

    public ObservationTarget getObservationTarget()
    {
        return observationTarget;
    }

    /**
     * Starts at the latest administration's date, or at dFirst when there is none, and adds the
     * due entries for each day before today, stepping with FuzzyDate.stepBy. Today's entries are
     * added when their slot time is on or before the far-future horizon, and the whole list is
     * then sorted by DATE_ORDER.
     */
    public DataList getAdministrations()
    {
        DataList all = new DataList();
        HospitalMedAdmin latest = getLatestAdmin();
        FuzzyDate date = getDFirst();
        FuzzyDate today = FuzzyDate.today();
        if (latest != null)
            date = latest.getAdministrationDate();
        for (; date.isBeforeDate(today); date = FuzzyDate.stepBy(date, 1, 5))
            all.addAll(getAdministrationsOn(date));

        DataList todays = getAdministrationsOn(today);
        FuzzyDate horizon = FuzzyDate.farFuture();
        for (int ixi = 0; ixi < todays.size(); ixi++)
        {
            DatedEntry administration = (DatedEntry) todays.get(ixi);
            if (administration.getEntry().getTime().isBeforeOrOnDate(horizon))
                all.add(administration);
        }

        Collections.sort(all, DatedEntry.DATE_ORDER);
        return all;
    }

    /**
     * Collects the administration events of every slot, except those not to be administered, and
     * returns the first one after sorting with ORDER_COMPARATOR.
     */
    private HospitalMedAdmin getLatestAdmin()
    {
        DataList administrations = getSlotOrders();
        Collections.sort(administrations, HospitalMedAdmin.ORDER_COMPARATOR);
        return (HospitalMedAdmin) administrations.firstElement();
    }

    /**
     * Only type 0 orders have administrations. The day offset from the start is reduced modulo
     * repeat to pick the slot day. For example, repeat 3 and a gap of 7 days select day key 1. A
     * repeat of 0 or less always selects day 0. Nothing is due before the start day, after the
     * last day or after the end.
     */
    public DataList getAdministrationsOn(FuzzyDate forDate)
    {
        if (type != 0)
            return new DataList();
        // Comparisons use the start of dFirst's day, so any time on the first date counts as on or
        // after the start.
        FuzzyDate medStart = FuzzyDate.startOfDay(dFirst);
        if (forDate.isBeforeDate(medStart))
            return new DataList();
        if (FuzzyDate.isSpecified(dLast) && forDate.isAfterDate(dLast))
            return new DataList();
        if (FuzzyDate.isSpecified(dEnd) && forDate.isAfterDate(dEnd))
            return new DataList();
        // Whole days from the start, at 86,400,000 ms per day.
        long dayGap = FuzzyDate.daysBetween(medStart,
            forDate, 86400000L);
        long repeatGroup = 0;
        if (repeat > 0)
            repeatGroup = dayGap % repeat;
        TreeMap dayMap = groupSlotsByDay();
        Integer dayNum = Integer.valueOf((int) repeatGroup);
        // A fresh list from groupSlotsByDay, so the removals below leave slots untouched; a
        // missing day key means nothing is due.
        DataList daySlots = (DataList) dayMap.get(dayNum);
        if (daySlots == null)
            return new DataList();
        if (isUnscheduled())
        {
            MedSchedule slot = getFirstSlot();
            long max = slot.getMaxAdmins();
            // For an as-required slot with a positive maximum, any recorded event empties the
            // result, whatever the number of events.
            if (max > 0 && DataList.isNullOrEmpty(slot.getEvents()) == false)
                return new DataList();
        }
        else
        {
            // On the first day, slots earlier than dFirst's time of day are dropped: a start at
            // 14:00 with slots at 08:00 and 20:00 leaves only 20:00. Removal runs backwards so the
            // indices stay valid.
            if (medStart.equals(forDate))
            {
                FuzzyDate minSlot = FuzzyDate.timeOnly(dFirst);
                for (int ixi = daySlots.size() - 1; ixi >= 0; ixi--)
                {
                    MedSchedule slot = (MedSchedule) daySlots.get(ixi);
                    if (slot.getTime().isBefore(minSlot))
                        daySlots.remove(ixi);
                }
            }
            //Remove those that have associated administrations on this day.
            for (int ixi = daySlots.size() - 1; ixi >= 0; ixi--)
            {
                MedSchedule slot = (MedSchedule) daySlots.get(ixi);
                if (slot.hasEventOn(forDate))
                    daySlots.remove(ixi);
            }
        }
        DataList adminList = new DataList();
        int c = daySlots.size();
        for (int ix = 0; ix < c; ix++)
        {
            MedSchedule slot = (MedSchedule) daySlots.get(ix);
            if (slotAppliesOn(slot, forDate))
            {
                adminList.add(new DatedEntry(slot, forDate));
            }
        }
        return adminList;
    }

    /**
     * A slot with no time always applies. Otherwise latestOf of the date and the slot time is
     * compared against dLast, and a null dLast means no limit.
     */
    private boolean slotAppliesOn(MedSchedule slot, FuzzyDate date)
    {
        FuzzyDate dateTime = slot.getTime();
        if (dateTime == null)
            return true;
        FuzzyDate slotDateTime = FuzzyDate.latestOf(date, dateTime);
        if (dLast == null)
            return true;
        return slotDateTime.isOnOrBeforeDate(dLast);
    }

    private void appendHeader(StringBuilder full)
    {
        String title = HtmlText.escapeHtml(getStatusText());
        StringUtils.appendStyledLine(full, title, false, rowStyle());
    }

    /**
     * Blue for entries in error takes precedence. Since isOwnedByUnit already requires the entry
     * not to be in error, the grey branch is reached only for ended orders.
     */
    private String rowStyle()
    {
        String style = AbstractMedicationItem.BLACK;
        if (isEnteredInError())
            style = AbstractMedicationItem.BLUE;
        else
            if (isOwnedByUnit() == false)
                style = AbstractMedicationItem.MID_GREY;
        return style;
    }

    /**
     * Uses dFirst, or startDate when dFirst is null or invalid. With neither it returns true;
     * otherwise it is true when the start of that day falls on a date before now.
     */
    @Override
    public boolean isEnteredInError()
    {
        FuzzyDate d = dFirst;
        if (d == null || !d.isValid())
            d = startDate;
        if (d == null)
            return true;
        FuzzyDate now = FuzzyDate.now();
        return FuzzyDate.startOfDay(d).isBeforeDate(now);
    }

    /**
     * True when dEnd is set and falls on or before today; an order with a null dEnd never ends.
     */
    public boolean hasEnded()
    {
        FuzzyDate d = FuzzyDate.today();
        return dEnd != null && dEnd.isOnOrBeforeDate(d);
    }

    @Override
    public boolean isOwnedByUnit()
    {
        return isEnteredInError() == false && hasEnded() == false;
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        return !isPlaceholder();
    }

    /**
     * Every element must be a HospitalMedication; the kept ones stay in input order.
     */
    public static DataList filterNotEnded(DataList all)
    {
        DataList medications = new DataList();
        int count = all.size();
        for (int i = 0; i < count; i++)
        {
            HospitalMedication medication = (HospitalMedication) all.get(i);
            if (medication.hasEnded() == false)
                medications.add(medication);
        }

        return medications;
    }

    public long getType()
    {
        return type;
    }

    /**
     * The int is widened into the long field.
     */
    public void setType(int x)
    {
        type = x;
    }

    public int getRoute()
    {
        return route;
    }

    public void setRoute(int route)
    {
        this.route = route;
    }

    public String getUom()
    {
        return uom;
    }

    public void setUom(String uom)
    {
        this.uom = uom;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public FuzzyDate getDFirst()
    {
        return dFirst;
    }

    public void setDFirst(FuzzyDate dFirst)
    {
        this.dFirst = dFirst;
    }

    public FuzzyDate getDLast()
    {
        return dLast;
    }

    public void setDLast(FuzzyDate dLast)
    {
        this.dLast = dLast;
    }

    public int getRepeat()
    {
        return repeat;
    }

    public void setRepeat(int repeat)
    {
        this.repeat = repeat;
    }

    public DataList getComponents()
    {
        return components;
    }

    public void setComponents(DataList components)
    {
        this.components = components;
    }

    public DataList getSlots()
    {
        return slots;
    }

    public void setSlots(DataList slots)
    {
        this.slots = slots;
    }

    @Override
    public boolean isEditableOnline()
    {
        return false;
    }

    @Override
    public String getOwnerId()
    {
        return null;
    }

    @Override
    public boolean getEventDateValue()
    {
        return false;
    }

    /**
     * Medications of the non-free-text components; getNoteItems returns the display names of the
     * free-text ones, so the two split the components between them.
     */
    @Override
    public DataList getChildItems()
    {
        DataList items = new DataList();
        int count = components.size();
        for (int i = 0; i < count; i++)
        {
            MedComponent component = (MedComponent) components.get(i);
            if (!component.isFreeText())
            {
                items.add(component.getMedication());
            }
        }

        return items;
    }

    @Override
    public DataList getNoteItems()
    {
        DataList items = new DataList();
        int count = components.size();
        for (int i = 0; i < count; i++)
        {
            MedComponent component = (MedComponent) components.get(i);
            if (component.isFreeText())
            {
                items.add(component.getDisplayName(getPatient()));
            }
        }

        return items;
    }

    /**
     * Every slot event must be a HospitalMedAdmin; events marked not to be administered are
     * skipped.
     */
    public DataList getSlotOrders()
    {
        DataList orders = new DataList();
        int count = slots.size();
        for (int i = 0; i < count; i++)
        {
            MedSchedule slot = (MedSchedule) slots.get(i);
            DataList slotOrders = slot.getEvents();
            int orderCount = slotOrders.size();
            for (int ixO = 0; ixO < orderCount; ixO++)
            {
                HospitalMedAdmin admin = (HospitalMedAdmin) slotOrders.get(ixO);
                if (!admin.isNotToBeAdministered())
                    orders.add(admin);
            }
        }
        return orders;
    }

    /**
     * Clears each slot's link back to this order, then nulls slots and components. This must be
     * the last call, because methods that read those lists afterwards, such as save and
     * getStatusText, would throw NullPointerException.
     */
    @Override
    public void releaseResources()
    {
        super.releaseResources();
        for (int i = 0; i < slots.size(); i++)
        {
            MedSchedule s = (MedSchedule) slots.get(i);
            s.clearMedication();
        }
        slots = null;
        components = null;
    }

    /**
     * Sorts orders by their status text through HospitalMedicationSortKey.
     */
    public static final FieldComparator SORT_KEY = new HospitalMedicationSortKey();

    /**
     * Requires at least one component; the first component's medication stands for the whole
     * order.
     */
    @Override
    public Record getRelatedEntity()
    {
        MedComponent mainComp = (MedComponent) components.get(0);
        return mainComp.getMedication();
    }

    /**
     * Reports dFirst here, while getLength reports the type code.
     */
    @Override
    public FuzzyDate getValueType()
    {
        return getDFirst();
    }

    @Override
    public long getLength()
    {
        return getType();
    }

    /**
     * Follows isEditableOnline, which returns false in this class.
     */
    @Override
    public boolean isIndexed()
    {
        return isEditableOnline();
    }
}
