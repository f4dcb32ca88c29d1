/*
 * Handles the result of the server call for a report's diagnostic image. A failed call, an error
 * in the payload, or an empty URL each shows an error message. Otherwise the URL is passed to
 * CacheFacade.submitJob. accept is the Callback entry point and casts its argument to
 * ServerCallResult.
 */
package app.clinical;

class DiagnosticImageCallback implements Callback {
   final PathologyReport owner;

   DiagnosticImageCallback(PathologyReport owner) {
      this.owner = owner;
   }

   public void handleReport(ServerCallResult serverCallResult) {
      if (!ServerCallResult.isSuccessful(serverCallResult)) {
         Messages.showError("There was an error launching the diagnostic image report. Please check you are online and try again.");
      } else {
         // The payload is only read once the call has succeeded, and it must be a
         // PathReportDiagnosticUrlRequest or the cast throws ClassCastException.
         PathReportDiagnosticUrlRequest request = (PathReportDiagnosticUrlRequest) serverCallResult.getPayload();
         if (request.hasError()) {
            Messages.showErrorDetail(request.getError());
         } else {
            String resultUrl = request.getUrl();
            if (StringUtils.isEmpty(resultUrl)) {
               Messages.showError("The diagnostic image for " +
                  "this report is currently unavailable. Please try again " +
                  "later.");
            } else {
               CacheFacade.submitJob(resultUrl);
            }
         }
      }
   }

   @Override
   public void accept(Object result) {
      handleReport((ServerCallResult)result);
   }
   
}
