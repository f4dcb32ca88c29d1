/*
 * Holds string constants that name the external client APIs, plus two lowercase command names.
 * Also provides a helper that joins arguments with single spaces.
 */
package app.clinical;

/**
 * External client API name constants
 */
public final class ApiNames
{
  public static final String clinicalApi="ClinicalAPI";
  public static final String diseaseMonitoring="DiseaseMonitoring";
  public static final String patientApi="PatientAPI";
  public static final String systmOnline="SystmOnline";
  public static final String systmOnlineMk2="SystmOnlineMk2";
  public static final String eBooking="eBooking";
  public static final String safeguarding="Safeguarding";
  public static final String videoConsultation="VideoConsultation";
  public static final String nhsConnectDirect="NhsConnectDirect";
  public static final String massVaccinations="MassVaccinations";

  public static final String clearDownloadCaches="cleardownloadcaches";
  public static final String getReferenceFileVersions="getreferencefileversions";

  /**
   * Needs at least two arguments and puts one space between each, so ("a","b","c") gives "a b c".
   * An empty varargs array gives just "a b".
   */
  public static String joinArguments(String arg1,String arg2,String... moreArgs)
  {
    StringBuilder sb=TempBuffers.borrowBuilder();
    sb.append(arg1);
    sb.append(" ");
    sb.append(arg2);
    for(int i=0;i<moreArgs.length;i++)
    {
      String arg=moreArgs[i];
      sb.append(" ");
      sb.append(arg);
    }
    // The builder was borrowed from TempBuffers, so the result comes from finishBuilder and not
    // from sb directly.
    return TempBuffers.finishBuilder(sb);
  }
}
