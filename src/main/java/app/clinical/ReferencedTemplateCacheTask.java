/*
 * Works in two passes. The first caches the templates named by the explicit id list, or by the
 * template ids of all scoring groups. The second reads the referenced ids from the latest local
 * version of each of those templates and caches those too. Each pass asks the server for latest
 * version ids, keeps those with no local template and downloads them; any failed call makes
 * execute return 1. forceRefresh decides whether cached reference-data templates are demoted, and
 * it is passed to the download request.
 */
package app.clinical;

/**
 * Caches the templates referenced by scoring groups, and the templates those templates reference.
 */

public final class ReferencedTemplateCacheTask extends StatusJob {

  /**
   * When set, replaces the scoring-group lookup as the first pass's input.
   */
  private DataList explicitIds = null;
  /**
   * True by default; cacheTemplatesFor may set it false, and only then are known reference-data
   * templates turned into normal ones in collectUnknownIds.
   */
  private boolean forceRefresh = true;

  @Override
  public String getName() {
    // Taken from the identity hash code, so the name belongs to the object rather than to its ids.
    return System.identityHashCode(this) + "";
  }

  @Override
  public int execute() {
    DataList explicit = resolveTemplateIds();

    if (!explicit.isEmpty()) {
      boolean ok = cacheReferenced(explicit);
      if (!ok) return 1;
    }

    // Runs after the first pass finishes. It uses the same explicit list even when that list was
    // empty, which gives an empty local list.
    DataList local = loadLocalTemplates(explicit);
    if (!local.isEmpty()) {
      boolean ok = cacheReferenced(local);
      if (!ok) return 1;
    }

    return 0;

  }

  @Override
  public int getId() {
    return 271;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isAvailable() {
    return PatientListFactory.isObsEnabledForPatients();
  }

  public void setExplicitIds(DataList explicitIds) {
    this.explicitIds = explicitIds;
  }

  private DataList loadTemplateIds() {
    DataList found = new DataList();
    found.addAll(ScoringGroup.getAll());
    return found;
  }

  private DataList resolveTemplateIds() {
    return explicitIds != null ? explicitIds : filterValidIds(loadTemplateIds());
  }

  private static DataList filterValidIds(DataList in) {
    if(DataList.isNullOrEmpty(in))return new DataList();
    // Blank template ids are dropped; a null or empty input gives an empty list.
    StringCollection validIds = new StringCollection(in.size());
    for (int i = 0; i < in.size(); i++) {
      TemplateUniqueIdentifiable t = (TemplateUniqueIdentifiable) in.get(i);
      String id = t.getTemplateUniqueId();
      if (!StringUtils.isBlank(id)) {
        validIds.add(id);
      }
    }
    return new DataList(validIds);
  }

  /**
   * Requests the latest version ids for the given templates and downloads those not cached yet.
   *
   * @param explicitIds [ids]
   * @return false on error
   */

  private boolean cacheReferenced(DataList explicitIds) {
    DataList latest = requestTemplateIds(explicitIds);
    if (latest != null) {
      DataList changes = collectUnknownIds(latest);
      if (!changes.isEmpty()) {
        boolean ok = downloadTemplates(changes);
        if (!ok) return false;
      }
      return true;
    }
    return false;
  }

  private DataList requestTemplateIds(DataList explicitIds) {
    ServerCallResult response = ApiRequests.sendRequest(new LatestTemplateVersionsRequest(explicitIds));
    int rcCode = response.getStatus();
    if(rcCode == 5){
      // Status 5 is treated as nothing to download rather than as failure.
      return new DataList();//known condition
    }else if(rcCode != 0) {
      return null;//failure
    }

    return ((TemplateVersionIdsHandler)response.getPayload()).getTemplateUniqueIds();
  }

  private DataList collectUnknownIds(DataList recent) {
    DataList updates = new DataList(recent.size());
    for (int i = 0; i < recent.size(); i++) {
      String versionId = (String) recent.get(i);
      Template cached = Template.lookupByVersionId(versionId);
      if (cached == null) {//new
        updates.add(versionId);
      }
      else if (cached.isReferenceData()) {
        // With forceRefresh true, cached reference-data templates are left untouched and are not
        // downloaded again.
        if(!forceRefresh) {
          cached.setReferenceData(false);
          EntityDatabase.getInstance().saveEntity(cached);
        }
      }
    }
    return updates;
  }

  private boolean downloadTemplates(DataList changes) {
    DataList templates = wrapTemplates(changes);

    ServerCallResult response = ApiRequests.sendRequest(new TemplatesRequest(templates, -1, forceRefresh));
    int rcCode = response.getStatus();

    if(rcCode == 5){
      //known condition
    }else if(rcCode != 0) {
      return false;//failure
    }else {
      TemplatesReplyHandler handler = (TemplatesReplyHandler) response.getPayload();
      // A failed handler is only logged together with the requested ids; the pass still counts as
      // success.
      if(!handler.isSuccess()){
          DataList.dump(changes);
          DiagnosticLog.logErrorMessage("Caching templates failed with server response status code [" + rcCode + "] and handler status code [" + handler.getStatus() + "]");
      }

      // Unless the client setting says otherwise, Template.resetInitialized is called after each
      // successful download.
      if(!ClientProperties.getBoolean(ConfigKey.SKIP_CLEARING_TEMPLATE_CACHE_AFTER_DOWNLOADING_REFERENCED_TEMPLATES)) {
        Template.resetInitialized();
      }
    }
    return true;
  }

  private DataList wrapTemplates(DataList changes) {
    DataList templates = new DataList(changes.size());
    for (int i = 0; i < changes.size(); i++) {
      String versionId = (String) changes.get(i);
      Template t = new Template();
      // Each placeholder Template carries only its version id for the request.
      t.setTemplateVersionUniqueId(versionId);
      templates.add(t);
    }
    return templates;
  }

  private DataList loadLocalTemplates(DataList explicitIds) {
    StringCollection found = new StringCollection();
    for (int i = 0; i < explicitIds.size(); i++) {
      Template t = Template.findLatestOfType((String) explicitIds.get(i), 0);
      if (t != null) {
        DataList referenced = t.getReferencedIds();
        // Under low memory, the template's contents are cleared once its referenced ids have been
        // read.
        if (Template.isLowMemory(0)) t.clearContents();
        found.addAll(referenced);
      }
    }
    return new DataList(found);
  }

  @Override
  public int getRetryCount() {
    return 3;
  }

  @Override
  public String getDescription() {
    return TemplateDownloadJob.titleForType(0);
  }

  @Override
  public String getIconName() {
    return TemplateDownloadJob.iconForType(0);
  }

  public static boolean cacheTemplates(DataList ids){
    // Only Task entries are kept before their template ids are extracted.
    ids = ids.keepType(Task.class);
    return cacheTemplatesFor(filterValidIds(ids), true);
  }

  public static boolean cacheTemplatesFor(DataList tasks, boolean forceRefresh) {
    boolean ok = true;
    if (!DataList.isNullOrEmpty(tasks)) {
      ReferencedTemplateCacheTask t = new ReferencedTemplateCacheTask();
      t.setExplicitIds(tasks);
      t.forceRefresh = forceRefresh;
      // The outcome is the inherited getStatus compared with 0; a null or empty list returns true
      // without building a task.
      ok = t.getStatus() == 0;
    }
    return ok;
  }

}
