/*
 * Gathers the report ids referenced locally and asks the server for their latest version hashes.
 * It then downloads every report whose hash differs from the active local copy, or that has no
 * active local copy. The result is 0 when there is nothing to check or every step succeeds, and 1
 * when the version request or the download fails.
 */
package app.clinical;

/**
 * Caches the reports referenced by scoring group items and scores.
 */

public final class ReferencedReportCacheTask extends StatusJob {

  /**
   * When true, collectReportIds skips the local scan and returns a single fixed id.
   */
  private boolean fullRefresh = false;

  @Override
  public int execute() {
    DataList references = collectReportIds();
    if (!references.isEmpty()) {
      // An empty id list skips the server round trip and counts as success.
      if (!(hasChanges(references))) return 1;
    }
    return 0;
  }


  /**
   * Runs the job on the calling thread; its result is not needed there.
   */
  public void run() {
    execute();
  }

  public void setFullRefresh(boolean fullRefresh) {
    this.fullRefresh = fullRefresh;
  }

  @Override
  public int getId() {
    return 280;
  }

  @Override
  public String getProgressText() {
    return "Caching referenced reports";
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isAvailable() {
    return PatientListFactory.isObsEnabledForPatients();
  }

  /**
   * Collects the report ids to check, or a fixed id on a full refresh.
   *
   * @return DataList
   */

  private DataList collectReportIds() {
    if (fullRefresh) {
      // The fixed id on debug devices differs from the one on other devices.
      if(Session2.isDebugDeviceId()) {
        return DataList.singleton("e738100000000000");
      }else {
        DataList list = new DataList();
        list.add("ffffffffffffffff");
        return list;
      }
    }
    else {
      DataList found = new DataList();

      DataList all = EntityDatabase.getInstance().getAllEntities(70);
      for (int i = 0; i < all.size(); i++) {
        ScoringGroupItem item = (ScoringGroupItem) all.get(i);
        String reportUid = item.getRequiredReportUid();
        // addIfAbsent keeps each id once, even when many items share a report.
        if (!StringUtils.isBlank(reportUid)) found.addIfAbsent(reportUid);
      }

      all = EntityDatabase.getInstance().getAllEntities(71);
      for (int i = 0; i < all.size(); i++) {
        ScoringGroupItemScore group = (ScoringGroupItemScore) all.get(i);
        String reportUid = group.getLocationName();
        // Scores use their location name as the report id and are skipped when that id is unset.
        if (UniqueEntity.isUniqueIdUnset(reportUid)) continue;
        found.addIfAbsent(reportUid);
      }

      return found;
    }
  }

  /**
   * Requests the latest versions of the required reports and downloads those that changed.
   *
   * @param required reports [ids]
   * @return false on error
   */

  private boolean hasChanges(DataList required) {
    KeyValueMap latest = fetchHashes(required);
    // A null map means the version request was not successful.
    if (latest != null) {
      DataList changes = collectChangedIds(latest);

      if (changes.isEmpty()){
         return true;
      }else{
         return cacheReports(changes);
      }
    }
    return false;
  }

  private KeyValueMap fetchHashes(DataList identifiers) {
    LatestReportVersionsRequest request = new LatestReportVersionsRequest(identifiers);
    boolean ok = ServerCallResult.isSuccessful(ApiRequests.sendRequest(request));
    return !ok ? null : request.getLatestVersions();
  }

  private DataList collectChangedIds(KeyValueMap latestMap){
    DataList changes = new DataList();

    DataList cached = Report.listActive();
    for (int i = 0; i < cached.size(); i++) {
      Report template = (Report) cached.get(i);
      String id = template.getUniqueId();
      String hash = template.getUidLatestVersion();
      if (latestMap.containsKey(id)) {
        // Removing matched ids leaves only the ids with no active local report, and these are then
        // added as changes. For example, latest {A, B} with only A cached at an older hash yields
        // [A, B].
        String recent = (String) latestMap.remove(id);
        if (!recent.equals(hash)) {
          changes.add(id);
        }
      }
    }

    changes.addAll(latestMap.keyList());

    return changes;
  }

  private boolean cacheReports(DataList required) {
    GetClinicalReportsRequest request = new GetClinicalReportsRequest(required);
    int rcCode = ApiRequests.sendRequest(request).getStatus();
    // Status 5 counts as success without reading the reply, like 0; any other status fails.
    if (rcCode == 5) return true;
    else if (rcCode != 0) return false;
    else { //success
      // An incomplete reply is only logged; this step still reports success.
      if (!request.isComplete()) {
        DiagnosticLog.logErrorMessage("Caching reports failed with server response status code [" + rcCode + "] and handler status code [" + request.getStatus() + "]");
      }
    }
    return true;
  }

}
