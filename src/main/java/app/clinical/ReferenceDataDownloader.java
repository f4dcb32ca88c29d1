/*
 * Brings the reference database up to date on a background thread, retrying every 30 seconds until
 * a pass finishes. Each pass holds the unpack lock, asks the server for its file versions and
 * picks one route: install the packaged database, download a whole precompiled database, or
 * download table updates one entity at a time. Either whole-database install ends with
 * swapInNewDatabase, which resets the reference caches and reopens the database under the write
 * lock. A pass stops early if the pending flag has been cleared, and the download ends for good on
 * a server error other than offline.
 */
package app.clinical;

import java.util.HashMap;

public final class ReferenceDataDownloader implements Runnable
{
  private static final boolean enabled = true;
  private boolean finished = false;

  @Override
  public void run()
  {
    // Setting the pending flag first lets this loop and the table loop treat a later clearing of
    // the flag as a request to stop.
    ReferenceDbManager.markUnpackPending();

    while (!finished)
    {
      // The lock is held for a whole pass but released during the 30-second sleep.
      synchronized (ReferenceDbManager.getUnpackLock())
      {
        if (!ReferenceDbManager.isUnpackPending())
        {
          logMessage("Not starting reference data download as I'm not logged in");
          return;
        }

        HashMap versions = fetchServerVersions();
        
        // Null versions mean offline or an error. Offline leaves finished false, so the pass is
        // retried; an error has already set finished.
        if (versions != null)
        {
          if (shouldInstallPackagedDatabase(versions))
          {
            finished = tryInstallPackage();
          }
          else if (shouldDownloadPrecompiled(versions))
          {
            finished = installDownloadedDatabase(versions);
          }
          else if (shouldDownloadCsvUpdates())
          {
            finished = downloadTableUpdates(versions);
          }
          else
          {
            Log.info("No new reference data to download");
            finished = true;
          }
        }

        if (finished)
        {
          Log.info("Finished reference data download");
          logReferenceDatabaseInfo();
        }
      }

      if (!finished)
      {
        ThreadUtils.sleep(30*1000)  ;
      }
    }
  }

  private HashMap fetchServerVersions()
  {
    ServerCallResult result = ApiRequests.sendRequest(new ReferenceVersionsRequest());
    ReferenceVersionsReply reply = (ReferenceVersionsReply)result.getPayload();
    int status = result.getStatus();

    if (status == ServerCallResult.STATUS_OFFLINE)
    {
      return null;
    }
    else if (status == ServerCallResult.STATUS_SUCCESS)
    {
      KeyValueMap versions = reply.getFileVersions();
      // Versions from a successful reply are also stored in the cache store.
      AppSession.getCacheStore().storeMap(versions);
      return versions;
    }
    else
    {
      // Any status other than offline or success ends the download loop without a retry.
      finished = true;
    }

    return null;
  }

  private boolean shouldInstallPackagedDatabase(HashMap versions)
  {
    if (!EntityDatabase.isOfflineMode())
    {
      logMessage("Not installing packaged database as I'm not using SQL Cipher");
      return false;
    }

    int installable = ReferenceDbManager.getReferenceHost().getPackagedVersion();
    int serverVersion = (Integer)versions.get("SQLCipherDB");

    // When online, the package is skipped if the server has a newer version, leaving that version
    // to the precompiled download. In offline mode an older package can still be installed,
    // provided it is newer than the installed one.
    if (installable < serverVersion && !AppSession.isOfflineMode())
    {
      logMessage("Not installing packaged database [", installable,
        "] as the server has a later version [", serverVersion, "]");
      return false;
    }

    int installedVersion = EntityValueMapping.getInt(9000);
  
    // Example: package 5 with 5 installed is skipped; package 6 with 5 installed is installed.
    if (installable <= installedVersion)
    {
      logMessage("Not installing packaged database [", installable,
        "] as I already have version [", installedVersion, "] installed");
      return false;
    }

    Log.info("Installing packaged database [", installable, "]. Currently installed version is [",
      installedVersion, "]. Latest version on server is [", serverVersion, "].");
    return true;
  }

  private boolean tryInstallPackage()
  {
    // A failed local import leaves finished false, so the pass is retried after the pause.
    if (ReferenceDbManager.importLocalReferenceData())
    {
      ReferenceDataDownloader.swapInNewDatabase();

      return true;
    }

    return false;
  }

  private boolean shouldDownloadPrecompiled(HashMap versions)
  {
    if (!EntityDatabase.isOfflineMode())
    {
      logMessage("Not downloading precompiled database as I'm not using SQL Cipher");
      return false;
    }

    if (AppSession.isOfflineMode())
    {
      logMessage("Not downloading precompiled database as I'm Airmid");
      return false;
    }

    int installedVersion = EntityValueMapping.getInt(9000);
    int serverVersion = (Integer)versions.get("SQLCipherDB");

    if (installedVersion >= serverVersion)
    {
      logMessage("Not downloading precompiled database [",
        serverVersion, "] as I already have version [", installedVersion, "] installed");
      return false;
    }

    Log.info("Downloading precompiled database [", serverVersion, "]. Currently installed "
        + "version is [", installedVersion, "].");
    return true;
  }

  private boolean installDownloadedDatabase(HashMap versions)
  {
    int installedVersion = EntityValueMapping.getInt(9000);
    int serverVersion = (Integer)versions.get("SQLCipherDB");
    // Only an offline status is retried. Any other status, successful or not, swaps in the
    // database and ends the loop.
    int status = ReferenceDbManager.downloadFullReference(installedVersion, serverVersion);
  
    if (status != ServerCallResult.STATUS_OFFLINE)
    {
      ReferenceDataDownloader.swapInNewDatabase();

      return true;
    }
    
    return false;
  }

  private boolean shouldDownloadCsvUpdates()
  {
    if (AppSession.isOfflineMode())
    {
      logMessage("Not performing incremental download CSVs as I'm Airmid");
      return false;
    }

    Log.info("Downloading reference data updates table by table");
    return true;
  }

  private boolean downloadTableUpdates(HashMap versions)
  {
    DataList entities = ReferenceDbManager.getAllImportables();

    // Users outside the default role import only the storable entities.
    if (!AppSession.isRoleDefault())
    {
      entities = ReferenceDbManager.getImportableStorables();
    }

    for (int i = 0; i < entities.size(); ++i)
    {
      // A cleared pending flag stops the loop and counts as finished.
      if (!ReferenceDbManager.isUnpackPending())
      {
        Log.info("Stopping reference download as canStartReferenceDatabaseUpdateJob is set to false");
        return true;
      }

      ReferenceDataEntityLoader loader = new ReferenceDataEntityLoader((RecordSource)entities.get(i));

      // A failed entity stops the loop. An offline failure returns false so the pass is retried; a
      // final failure returns true, which ends the download.
      if (!loader.downloadAndImport())
      {
        return loader.hasFailed();
      }
    }

    // The installed version is raised only after every entity has been handled.
    EntityValueMapping.putInt(9000, (Integer)versions.get("SQLCipherDB"));
    return true;
  }

  public static void swapInNewDatabase()
  {
    // The write lock is held while the caches are reset and the reference database is closed and
    // reopened, and the finally block always releases it.
    Database.lockWrite();

    try
    {
      logMessage("Swapping in new reference database");
      resetReferenceCaches();

      EntityDatabase.getInstance().closeDatabase(1);
      Authenticator.initReferenceDb();

      logMessage("Finished swapping in new reference database");
    }
    finally
    {
      Database.unlockWrite();
    }
  }

  private static void resetReferenceCaches()
  {
    // The entity value mappings (the installed version, key 9000, among them) are reread from the new database.
    Session2.getCacheStore().setEntityMappings(null);
    ReadCode.reset();
    MultilexDrug.clearAllCaches();
    ActionGroup.reloadCache();
  }

  public static void logReferenceDatabaseInfo()
  {
    int[] entities = Database.getEntityIdsFor(1);
    Log.info("Logging reference database info");

    DataStore dataStore = null;
    Database database = Database.findByType(1);

    try
    {
      dataStore = EntityDatabase.getInstance().openConnectionFor(database);

      for (int i = 0; i < entities.length; ++i)
      {
        int entityId = entities[i];
        EntityBase table = Database.findEntityStorage(entityId);
        String tableName = EntityDatabase.getInstance().getEntityTag(entityId);
        long numRows = table.countRows(dataStore, tableName);

        // An empty table is logged as an error only for entities 7, 10 and 8; every other count is
        // logged normally.
        if (numRows == 0 && (entityId == 7 ||
                             entityId == 10 ||
                             entityId == 8))
        {
          DiagnosticLog.logErrorMessage("Reference table " + tableName + " has 0 rows.");
        }
        else
        {
          DiagnosticLog.logWithHeader("Reference table " + tableName + " has " + numRows + " rows.");
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions are logged rather than rethrown, and the data store is closed in every case.
      DiagnosticLog.logException(e);
    }
    finally
    {
      DatabaseQueries.closeQuietly(dataStore);
    }
  }

  private static void logMessage(Object... args)
  {
    Log.info(args);
  }
}
