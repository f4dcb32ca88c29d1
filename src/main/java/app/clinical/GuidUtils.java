/*
 * Creates random UUIDs and parses the fixed zeroGuid text into a UUID.
 */
package app.clinical;

import java.util.UUID;

/**
 * GUID helpers
 */
public abstract class GuidUtils
{
  public static final String zeroGuid="00000000-0000-0000-0000-000000000000";

  public static UUID newGuid()
  {
    return UUID.randomUUID();
  }

  public static UUID emptyGuid()
  {
    return UUID.fromString(zeroGuid);
  }
}
