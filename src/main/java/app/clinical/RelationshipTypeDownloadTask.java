/*
 * Refreshes the relationship type names and genders. When preference 8 holds a date on or after a
 * cut-off, nothing is sent. Otherwise the reply to a heartbeat call supplies two maps, which are
 * saved in preferences 7 and 9, and today's date is saved in preference 8, so later runs skip
 * until that date falls before the cut-off.
 */
package app.clinical;

import java.util.HashMap;

public final class RelationshipTypeDownloadTask extends DownloadJob {

  @Override
  public String getName() {
    return "CacheRelationshipTypes";
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 222;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading relationship types");
  }

  @Override
  public int execute() {
    int result = 0;
    Preference preference = Session2.getPreference(8L);
    if (preference != null) {
      FuzzyDate date = preference.getDate();
      if (date != null) {
        FuzzyDate cutOff = FuzzyDate.now();
        // The cut-off is today's date changed by setDayMonth(1, 2).
        cutOff.setDayMonth(1, 2);
        if (date.isOnOrAfter(cutOff)) {
          return result;
        }
      }
    }
    ServerCallResult r = ApiRequests.sendHeartbeat();
    // A failed call returns 1 and leaves all three preferences unchanged.
    if (!ServerCallResult.isSuccessful(r)) result = 1;
    else {
      RelationshipTypesReply reply = (RelationshipTypesReply) r.getPayload();
      HashMap nameMap = reply.getTypeNames();
      HashMap genderMap = reply.getTypeGenders();
      Preference namePreference = Session2.getOrCreatePreference(7L);
      Preference genderPreference = Session2.getOrCreatePreference(9L);
      Preference datePreference = Session2.getOrCreatePreference(8L);
      namePreference.setMap(nameMap);
      genderPreference.setMap(genderMap);
      datePreference.setDate(FuzzyDate.now());
      Session2.savePreference(namePreference);
      Session2.savePreference(genderPreference);
      Session2.savePreference(datePreference);
    }
    return result;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
