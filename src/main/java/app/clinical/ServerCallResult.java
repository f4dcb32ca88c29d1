package app.clinical;

/**
 * Outcome of one server call: a status code, the reply payload, the HTTP code, a message and
 * whether it came from cache.
 */
public final class ServerCallResult
{
  public static final int STATUS_SUCCESS = 0;
  public static final int STATUS_OFFLINE = 1;
  public static final int STATUS_FAILED = 2;
  public static final int STATUS_RETRY = 3;
  public static final int STATUS_TIMEOUT = 4;
  public static final int STATUS_NOT_FOUND = 5;
  public static final int STATUS_UNAUTHORIZED = 6;
  /**
   * Stays -1 until setStatus is called. That matches no STATUS constant, so isSuccess and
   * isRetryStatus are both false.
   */
  private int status = -1;
  private ReplyHandler payload = null;
  private int httpCode = -1;
  private String message = "";
  private boolean fromCache = false;

  public ServerCallResult()
  {
  }

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int newStatus)
  {
    status = newStatus;
  }

  public ReplyHandler getPayload()
  {
    return payload;
  }

  public void setPayload(ReplyHandler response)
  {
    payload = response;
  }

  /**
   * Records the Code of an Error reply; it is kept as the http code (216 = server busy, which
   * DownloadJob treats as an expected response).
   */
  public void setErrorCode(int code)
  {
    setHttpCode(code);
  }

  public int getHttpCode()
  {
    return httpCode;
  }

  public void setHttpCode(int code)
  {
    httpCode = code;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String description)
  {
    message = description;
  }

  public boolean isRetryStatus()
  {
    // Offline counts as retryable, so callers that loop on this resend while offline.
    return status == STATUS_OFFLINE || status == STATUS_RETRY;
  }

  public boolean isSuccess()
  {
    return status == STATUS_SUCCESS;
  }

  public boolean succeeded()
  {
    return isSuccess();
  }

  /** The status code (one of the STATUS constants). */
  public int getReturnCode()
  {
    return getStatus();
  }

  /** The reply handler that took the server's answer. */
  public ReplyHandler getResult()
  {
    return getPayload();
  }

  public static boolean isSuccessful(ServerCallResult result)
  {
    // A null result counts as unsuccessful.
    return result != null && result.isSuccess();
  }

  public boolean isFromCache()
  {
    return fromCache;
  }

  public void setFromCache(boolean cache)
  {
    fromCache = cache;
  }
}
