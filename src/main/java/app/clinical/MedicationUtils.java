/*
 * Builds medication records, validates them together with their reminders and doses, adds them to
 * the current patient and keeps a favourite-drug preference. Every validator returns a Pair of the
 * offending field and a translated message. Success is a null field with an empty message, so
 * getErrorMessage and isValid only test whether the message is blank. validateMedication runs the
 * drug and date checks before the start-date check and returns the first failure.
 */
package app.clinical;

/** Holds high level details associated with a given {@link MedicationRecord}. */
public class MedicationUtils {
  public static MedicationRecord createFromCode(String drugId, FuzzyDate startDate,
      FuzzyDate endDate) {
    MedicationRecord med = new MedicationRecord();
    med.setDefaults();
    // The key is three -1 parts followed by the drug id, so D1 gives -1;-1;-1;D1.
    med.setPxMedicationKey("-1;-1;-1;" + drugId);
    // Type 4 is the only type validateMedication accepts.
    med.setType(4L);
    med.setStartDate(startDate);
    med.setStopDate(endDate);
    med.setScheduledEnd(endDate);

    return med;
  }

  public static MedicationRecord createFromDrug(ReadCode drug, FuzzyDate startDate,
      FuzzyDate endDate) {
    String coding = drug.getCode();
    // For example, code X1 with description Tablet gives SNOMED:X1;Tablet.
    String drugId = "SNOMED:" + coding + ';' + drug.getDescription();
    MedicationRecord med = new MedicationRecord();
    med.setDefaults();
    med.setPxMedicationKey(drugId);
    med.setType(4L);
    med.setStartDate(startDate);
    med.setStopDate(endDate);
    med.setScheduledEnd(endDate);

    return med;
  }

  public static MedicationRecord createFromDrugWithNotes(MultilexDrug drug,
      FuzzyDate startDate, FuzzyDate endDate, String drugNotes) {
    String drugId = drug.getKeyString();
    MedicationRecord med = new MedicationRecord(drug);
    med.setDefaults();
    med.setPxMedicationKey(drugId);
    med.setType(4L);
    med.setStartDate(startDate);
    med.setStopDate(endDate);
    med.setScheduledEnd(endDate);
    // The drug notes go into the record's name field.
    med.setName(drugNotes);
    return med;
  }

  private static Pair validateStartDate(FuzzyDate startDate,
      boolean debugMode) {
    // A special start date is treated as no start date entered. The log line is written only in
    // debug mode.
    if (startDate.isSpecialDate()) {
      if (debugMode) {
        Log.debug(
            "Creating an historical medication with no start date " + startDate);
      }
      return newError(MedicationField.START_DATE,
          "You must enter a first day.");
    }
    return success();
  }

  public static boolean isValid(MedicationRecord med) {
    // Shows the message to the user and reports false when any check fails.
    String error = getErrorMessage(med, false);
    if (!StringUtils.isBlank(error)) {
      Messages.showError(error);
      return false;
    }
    return true;
  }

  public static String getErrorMessage(MedicationRecord med, boolean debug) {
    return (String) validateMedication(med, debug).getSecondValue();
  }

  public static Pair validateMedication(MedicationRecord med, boolean logging) {
    Pair dateError = validateDrugAndDates(med.getStartDate(), med.getStopDate(),
        med.getPxMedicationKey(), logging);
    // Stops at the first failure, so the start-date check runs only when the drug and dates pass.
    if (!StringUtils.isBlank((String) dateError.getSecondValue())) {
      return dateError;
    }

    long type = med.getType();
    // Any type other than 4 yields an error on the drug field.
    if (type == 4L) {
      return validateStartDate(med.getStartDate(), logging);
    } else {
      Log.debug("Unsupported medication type: " + type);
      return newError(MedicationField.DRUG, "Unsupported medication type");
    }
  }

  public static String getDrugErrorMessage(FuzzyDate startDate,
      FuzzyDate endDate, String drugId, boolean debugMode) {
    return (String) validateDrugAndDates(startDate, endDate, drugId, debugMode)
        .getSecondValue();
  }

  public static Pair validateDrugAndDates(FuzzyDate sDate, FuzzyDate eDate,
      String drugId, boolean debugMode) {
    // A blank id fails before the dates are looked at.
    if (StringUtils.isBlank(drugId)) {
      if (debugMode) {
        Log.debug("Creating a medication with no drug id");
      }
      return newError(MedicationField.DRUG, "Missing drug details");
    }

    // the end date must not be before a known start date
    if (sDate != null && eDate != null && !sDate.isSpecialDate()
        && !eDate.isMinDate() && !sDate.isOnOrBefore(eDate)) {
      // Reached only when both dates are set, the start is not special, the end is not the minimum
      // date and the start falls after the end. Equal dates pass.
      return newError(MedicationField.END_DATE,
          "You cannot enter an end date that is before the start date.");
    }

    return success();
  }

  public static void addMedication(MedicationRecord med, String notes) {
    Patient patientDiary = PatientCache.getCurrentPatient();
    // Each added medication gets a fresh event of the current patient, and its note, if any, is
    // tied to that same event.
    Event event = patientDiary.newEvent();
    med.setEvent(event);
    patientDiary.getMedicationList().add(med);

    if (!StringUtils.isEmpty(notes)) {
      PxNote.createWithText(notes, med, event);
    }
  }

  public static String getReminderErrorMessage(boolean addReminder,
      DataList reminderTimes, Long reminderRepeat) {
    return (String) validateReminder(addReminder, reminderTimes, reminderRepeat)
        .getSecondValue();
  }

  public static Pair validateReminder(boolean addReminder,
      DataList reminderTimes, Long reminderRepeat) {
    // Without a reminder the other arguments are ignored, even when they are null.
    if (!addReminder) {
      return success();
    }

    // A null or zero repeat count fails before the times are checked.
    if (reminderRepeat == null || reminderRepeat.intValue() < 1) {
      return newError(MedicationField.REMINDER_REPEAT,
          "You must select how often you want the reminder to repeat.");
    }

    if (DataList.isNullOrEmpty(reminderTimes)) {
      return newError(MedicationField.REMINDER_TIME,
          "You must select a time to be reminded.");
    }

    return success();
  }

  /**
   * Adds drug to favourites preference.
   */
  public static void addDrugToFavourites(MultilexDrug drug) {
    if (drug == null) {
      Log.debug("Null drug passed in. This should not happen.");
      return;
    }

    DataList favList = new DataList();
    // Preference 27 holds the favourite drug ids as strings.
    Preference pref = Session2.getPreference(27L);
    if (pref != null) {
      favList = pref.getList();
    } else {
      // With no stored preference, a new one starts from an empty list.
      pref = Preference.forId(27L);
    }

    long drugId = drug.getId();
    // addIfAbsent keeps an id from being listed twice. The id is stored as its decimal string, so
    // 42 becomes 42 as text.
    favList.addIfAbsent((Object) ("" + drugId));

    pref.setList(favList);
    Session2.savePreference(pref);
  }

  /**
   * Removes favourite drug from preferences.
   */
  public static void removeDrugFromFavourites(MultilexDrug drug) {
    if (drug == null) {
      Log.debug("Null drug passed in. This should not happen.");
      return;
    }

    Preference pref = Session2.getPreference(27L);
    if (pref == null) {
      // Nothing to remove, return.
      return;
    }

    DataList favList = pref.getList();
    long drugId = drug.getId();
    // Removal matches the same string form used when adding.
    favList.remove("" + drugId);

    pref.setList(favList);
    Session2.savePreference(pref);
  }

  private static Pair newError(MedicationField reference, String message) {
    // The message is translated here, so callers get text ready to show.
    return new Pair(reference, TranslationCalls.translateText(message));
  }

  private static Pair success() {
    return new Pair(null, "");
  }

  /**
   * Converts a drug's Dose Unit field into a AnswerMap. Creates default dose
   * units list if there aren't any.
   */
  public static AnswerMap getDoseUnits(MultilexDrug drug) {
    if (drug == null) {
      return AnswerMap.empty();
    }
    // Units are separated by ';'. When there are none, the default list is used.
    DataList units = StringUtils.split(drug.getDoseUnits(), ";");
    AnswerMap unitList = DataList.isNullOrEmpty(units) ? defaultDoseUnits()
        : AnswerMap.fromRawValues(units);

    // Add empty value at the top of the list.
    if (!unitList.containsValue((Object) "")) {
      // The containsValue check stops a second blank entry being added when one is already there.
      unitList.insertLabelled(0, "", "");
    }
    return unitList;
  }

  public static Pair validateDose(Double dose, String doseUnits) {
    // can be left blank iff doseUnits are left blank.
    boolean noDose = dose == null || dose.doubleValue() == Double.MAX_VALUE;
    if (noDose && !StringUtils.isBlank(doseUnits)) {
      return newError(MedicationField.DOSE_QUANTITY,
          "Dose quantity cannot be left blank if dose units have been selected");
    }

    // dose units must be set if dose quantity has been entered
    if (!noDose && StringUtils.isBlank(doseUnits)) {
      return newError(MedicationField.DOSE_UNITS,
          "Dose units cannot be left blank if you have entered a dose quantity");
    }

    return success();
  }

  public static void scheduleReminders(FuzzyDate startDate, FuzzyDate endDate,
      String text, int repeats, DataList times, Callback callback) {
    // cap at today if medication has started
    FuzzyDate today = FuzzyDate.today();
    if (startDate.isBefore(today)) {
      startDate = today;
    }

    // After clamping, a medication that has already ended gets false on the callback and nothing
    // is scheduled.
    if (startDate.isAfter(endDate)) {
      callback.accept(false);
      Messages.showInfo(
          "Reminders have not been added as the medication is ended.");
      return;
    }

    // set reminders when its interval should be reached.
    DataList requests = new DataList();
    // Makes one request per chosen time of day, each joining that time to the start and end dates.
    for (int iter = 0; iter < times.size(); ++iter) {
      FuzzyDate time = (FuzzyDate) times.get(iter);
      FuzzyDate reminderStart = FuzzyDate.combine(startDate, time);
      FuzzyDate reminderEnd = null;
      // An invalid end date makes the reminder run to the maximum date.
      if (!endDate.isValid()) {
        reminderEnd = FuzzyDate.maxValue();
      } else {
        reminderEnd = FuzzyDate.combine(endDate, time);
      }

      ReminderRequest nextRequest = new ReminderRequest(EntryKind.MEDICATION,
          reminderStart, reminderEnd, text, repeats, "");
      requests.add(nextRequest);
    }

    // The whole batch and the callback go to the notifier in one call.
    Notifier.getInstance().deliver(requests, callback);
  }

  /** Builds the sorted default list of dose units. */
  private static AnswerMap defaultDoseUnits() {
    DataList defaultUnits = new DataList();
    defaultUnits.addConverted("actuation(s)");
    defaultUnits.addConverted("ampoule(s)");
    defaultUnits.addConverted("application(s)");
    defaultUnits.addConverted("applicator");
    defaultUnits.addConverted("capsule(s)");
    defaultUnits.addConverted("drop(s)");
    defaultUnits.addConverted("enema(s)");
    defaultUnits.addConverted("FTU");
    defaultUnits.addConverted("gram(s)");
    defaultUnits.addConverted("litre(s)");
    defaultUnits.addConverted("litres/minute");
    defaultUnits.addConverted("microgram(s)");
    defaultUnits.addConverted("milligram(s)");
    defaultUnits.addConverted("millilitre(s)");
    defaultUnits.addConverted("pessary(ies)");
    defaultUnits.addConverted("sachet(s)");
    defaultUnits.addConverted("suppository(ies)");
    defaultUnits.addConverted("tablet(s)");
    defaultUnits.addConverted("unit(s)");
    defaultUnits.addConverted("use(s)");
    defaultUnits.addConverted("puff(s)");
    defaultUnits.addConverted("patch(es)");
    defaultUnits.addConverted("spray(s)");
    // Sorted before use, so the order of the entries above does not matter.
    defaultUnits.sort();

    return AnswerMap.fromRawValues(defaultUnits);
  }
}
