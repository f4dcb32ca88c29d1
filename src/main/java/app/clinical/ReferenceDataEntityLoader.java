/*
 * Downloads and imports the reference data of one entity when the server has a newer version than
 * the one recorded locally. The constructor reads the server version and whether only changes are
 * needed. downloadAndImport compares the versions, downloads the CSV bytes, imports them, records
 * the new version and clears any cache tied to that entity. The failed flag separates final
 * failures from offline ones, which the caller retries.
 */
package app.clinical;

public final class ReferenceDataEntityLoader
{
  private RecordSource entity = null;
  private int serverVersion = -1;
  private boolean changesOnly = false;
  private boolean failed = false;

  public ReferenceDataEntityLoader(RecordSource source)
  {
    entity = source;
    serverVersion = ReferenceDataVersionCheckTask.getVersionFor(entity);
    changesOnly = !ReferenceDataVersionCheckTask.needsFullDownload(entity);
  }

  /**
   * Attempts to download and import reference data for the entity associated
   * with this object.
   *
   * @return true if the entity is up to date or was imported; false otherwise,
   * in which case {@link #hasFailed()} tells whether the failure is final.
   */
  public boolean downloadAndImport()
  {
    int localVersion = -1;
    // The entity's count serves as its id for the version lookup and the cache reset.
    int entityId = entity.getCount();

    // A server version of -1 means the server has no such entity, which counts as up to date.
    if (serverVersion == -1)
    {
      Log.info("Not downloading reference data for entity ", entity.getTableName(),
        " as it doesn't exist on the server");
      return true;
    }

    localVersion = EntityValueMapping.getInt(entityId);

    // Example: local 4 with server 4 downloads nothing; local 3 with server 4 downloads.
    if (localVersion >= serverVersion)
    {
      Log.info("Not downloading reference data for entity ", entity.getTableName(),
        " as we already have the latest version [", localVersion, "]");
      return true;
    }

    Log.info("Downloading reference data for entity ", entity.getTableName(),
      " Local version: [", localVersion, "]. Server version: [", serverVersion,
      "]. Changes only: [", changesOnly, "]");

    byte[] csvBytes = downloadData();

    if (csvBytes == null)
    {
      return false;
    }

    // A full import is requested whenever changesOnly is false, including after the fallback in
    // downloadData.
    boolean imported = ReferenceDbManager.importTable(csvBytes, entity, !changesOnly, null);

    if (!imported)
    {
      Log.debug("Failed to import reference data from csv into table for entity " +
        entity.getTableName());
      failed = true;
      return false;
    }

    ReferenceDataVersionCheckTask.setVersion(serverVersion, entityId);

    if (EntityDatabase.getInstance().isOpenDatabaseId(2))
    {
      Preference pref = AppSession.getPreference(15L);
      pref.setBoolean(true);
      AppSession.savePreference(pref);
    }

    // Only these three entities have caches to clear after an import.
    switch (entityId)
    {
      case 7:
        ReadCode.reset();
        break;
      case 8:
        MultilexDrug.clearAllCaches();
        break;
      case 31:
        ActionGroup.reloadCache();
        break;
    }

    return true;
  }

  private byte[] downloadData()
  {
    String importName = "";
    String actionType = "";

    // A changes download uses the entity's alias, and a full download uses its table name.
    if (changesOnly)
    {
      importName = entity.getAlias();
    }
    else
    {
      importName = entity.getTableName();
    }

    actionType = entity.getSortExpression();

    BufferedCrcChecksum buffer = ReferenceDbManager.newImportRequest(serverVersion, importName, actionType);

    int status = buffer.download(ServerCallResult.STATUS_SUCCESS, false);

    // An offline result returns null without setting failed, so the caller retries later.
    if (status == ServerCallResult.STATUS_OFFLINE)
    {
      Log.info("Failed to download reference data from server for entity ",
        entity.getTableName(), " because I am offline. Will retry.");
      return null;
    }

    // Status 102 for a changes request switches to a full download and recurses once; with
    // changesOnly now false, it can't recurse again.
    if (changesOnly && status == 102)
    {
      Log.info("Server doesn't have changes file for ", entity.getTableName() +
        ", downloading full table instead");

      changesOnly = false;
      return downloadData();
    }

    if (status != ServerCallResult.STATUS_SUCCESS)
    {
      Log.debug("Failed to download reference data from server for entity " +
        entity.getTableName() + " with status [" + status + "]. Will not retry.");
      failed = true;
      return null;
    }

    return buffer.toBytes();
  }

  public boolean hasFailed()
  {
    return failed;
  }
}
