/*
 * Download job that runs only while the timed cache is enabled. It sends the server the last
 * retrieve date for each active filter id and initialises the cache from the reply. A successful
 * reply returns 0. A reply accepted by isExpectedResponse returns 1. Any other result disables the
 * timed cache and returns 0.
 */
package app.clinical;

public final class InitCachesTask extends DownloadJob {

    @Override
    public int execute() {
        if (!MobileTimedCache.enabled) return 0;
        DataList activeIds = ItemFilterBase.getActiveIds();

        MobileTimedCache.markForRefresh(activeIds);

        if (DataList.isNullOrEmpty(activeIds))
         return 0;

        KeyValueMap lastTouches = new KeyValueMap();

        for (int i = 0; i < activeIds.size(); i++) {
            int id = activeIds.getInt(i);

            FuzzyDate lastRetrieve = RefreshableRecord.getLastRetrieveDate(id);
            // An id that was never retrieved is sent with the minimum date instead of an invalid
            // one.
            if (!lastRetrieve.isValid())
             lastRetrieve = FuzzyDate.minValue();

            lastTouches.putIfNotNull(ItemFilterBase.getOrderOf(id), lastRetrieve);
        }

        InitCachesRequest request = new InitCachesRequest(lastTouches);

        ServerCallResult result = ApiRequests.sendRequest(request);

        if (ServerCallResult.isSuccessful(result)) {
            MobileTimedCache.initCache(activeIds, request);
            return 0;
        } else if (isExpectedResponse(result)) {
            return 1;
        }

        MobileTimedCache.disable("InitCaches message wasn't successful. Status code: " + result.getStatus());

        return 0;
    }

    @Override
    public int getId() {
        return INIT_CACHES_ID;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isRequiredForLogon() {
        return true;
    }
}
