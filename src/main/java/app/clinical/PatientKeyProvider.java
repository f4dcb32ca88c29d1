/*
 * Producer that reads the patient and report unique ids from the owner's report on each produce
 * call, sends them as a PathReportDiagnosticUrlRequest, and returns the result. Nothing is cached
 * between calls.
 */
package app.clinical;

class PatientKeyProvider implements Producer
{
   final SharingInGroup owner;

   PatientKeyProvider( SharingInGroup owner )
   {
      this.owner = owner;
   }

   public ServerCallResult buildKey()
   {
      String patientUid = this.owner.report.getPatientUniqueId();
      String reportUid = this.owner.report.getUniqueId();
      PathReportDiagnosticUrlRequest request = new PathReportDiagnosticUrlRequest(patientUid, reportUid);
      return ApiRequests.sendRequest(request);
   }

   @Override
   public Object produce()
   {
      return buildKey();
   }
}
