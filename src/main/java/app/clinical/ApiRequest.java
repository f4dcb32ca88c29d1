/*
 * Wraps a ServerRequest to build its XML parameter tag and HTTP-style headers, adding session
 * attributes such as API version, device ID, unit ID, session ID, message ID and sync time.
 * Outside legacy device mode, buildParams adds these to the tag the request builds itself; in
 * legacy mode the tag is returned untouched. getParams builds the tag once and keeps it in a
 * field. If the build returns null, getParams queues an AuthenticateJob at the front of the job
 * queue. buildHeaders reads that field, so it needs an earlier non-null getParams. finish releases
 * the message ID held by QueueMessage requests.
 */
package app.clinical;

public final class ApiRequest implements ProtocolConstants3
{
  public static final String API_VERSION_KEY = "api-version";
  public static final String DEVICE_ID_KEY = "DeviceID";
  public static final String UNIT_ID_KEY = "UnitID";
  public static final String USER_UNIQUE_ID_KEY = "UserUniqueID";
  public static final String API_MESSAGE_ID_KEY = "ApiMessageId";
  public static final String TPP_VID_KEY = "TPPVid";
  public static final String TAG_KEY = "Tag";
  public static final String TPP_STATUS_KEY = "TPPSt";

  public static final int API_VERSION = 9;

  private ServerRequest request = null;
  /**
   * Null until getParams builds it; stays null when the build was aborted.
   */
  private XmlTag params = null;

  public ApiRequest(ServerRequest request)
  {
    this.request = request;
  }

  public XmlTag getParams()
  {
    // A null build result is not remembered, so each later call rebuilds and, if it is still null,
    // queues another AuthenticateJob.
    if (params == null)
      params = buildParams(request);

    if (params == null)
    {
      JobQueue.getInstance().enqueueFront(new AuthenticateJob());
    }

    return params;
  }

  public KeyValueMap buildHeaders()
  {
    KeyValueMap headers = new KeyValueMap();
    // Reads params without building it, so calling this before a successful getParams dereferences
    // null.
    headers.put(TAG_KEY, params.getTag());
    headers.put("UID", Session2.getReferenceStore().getUniqueId());
    headers.put(API_VERSION_KEY, API_VERSION + "");
    if (request.isAuthenticated())
      headers.put(DEVICE_ID_KEY, Session2.getDeviceIdWithVersion());

    // Runs after the authenticated branch, so in legacy mode the device ID from the params tag is
    // put last.
    if (Session2.getDeviceStore().isLegacyMode())
      headers.put(DEVICE_ID_KEY, params.getAttribute(DEVICE_ID_KEY));

    headers.put(TPP_VID_KEY, Session2.getTimeSinceLastSync() + "");

    int status = Session2.getTimeSource().getCount();
    headers.put(TPP_STATUS_KEY, status + "");
    headers.put("DeviceLanguage", Language2.getLanguage());
    headers.put("scm", "2");
    return headers;
  }

  public void finish()
  {
    if (request instanceof QueueMessage)
    {
      QueueMessage qm = (QueueMessage)request;
      qm.releaseApiMessageId();
    }
  }

  private static XmlTag buildParams(ServerRequest request)
  {
    XmlTag params = request.buildRequest();

    // Legacy mode sends the request's own tag with none of the session attributes below.
    if (Session2.getDeviceStore().isLegacyMode())
      return params;

    params.setAttribute(API_VERSION_KEY, API_VERSION + "");

    if (request.isAuthenticated())
      params.setAttribute(DEVICE_ID_KEY, Session2.getDeviceIdWithVersion());

    if (request.isRetryable())
      params.setAttributeIfNotNull(UNIT_ID_KEY, Session2.getCurrentUserId());

    if (request.isOffline())
      params.setAttribute(USER_UNIQUE_ID_KEY, Session2.getOrCreateUniqueId());

    String sessionId = Session2.getCredentialStore().getSessionId();
    if (StringUtils.isNotBlank(sessionId))
      params.setAttribute("SessionId", sessionId);

    if (request.needsApiMessageId())
    {
      long msgId = request.getExpiryMillis();
      // A value of -1 aborts the whole build with null, which getParams answers by queuing
      // authentication.
      if (msgId == -1)
        return null;

      params.setLongAttribute(API_MESSAGE_ID_KEY, msgId);
    }

    params.setLongAttribute(TPP_VID_KEY, Session2.getTimeSinceLastSync());

    // Only public requests carry the reference sequence keys and the active orders joined with
    // ";".
    if (request.isPublic())
    {
      params.setAttributeIfNotNull("RefSeqNo", PrefixedSequence.joinedKeys());
      params.setAttributeIfNotNull("RefTcIndexes", DataList.join(ItemFilterBase.getActiveOrders(), ";"));
    }

    return params;
  }
}
