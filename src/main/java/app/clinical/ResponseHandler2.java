package app.clinical;

/**
 * Handler for responses to web api requests.
 */
public abstract class ResponseHandler2 implements RequestConstants{

   /**
    * Executes the implementation specific logic for the web api request.
    * @param requestHandler The request handler to form the response for.
    * @return The api response, can be translatable warning message.
    */
   public abstract String execute(ApiRequestHandler requestHandler, boolean validate);

   /**
    * Handles an incoming request from the web api. This can result in no response or an
    * error response.
    * @param contents The contents of the request
    * @param audit The audit message for request to set the response UID on.
    */
   public static String handleResponse(String contents, AuditMessage audit) {

      // Each step returns its first failure message and stops. Later steps run only after every
      // earlier one has passed.
      if (StringUtils.isEmpty(contents)){
         return TranslationCalls.translate("Empty response.");
      }

      XmlTag requestRootElement = ApiRequestHandler.parseRequest(contents);

      if (requestRootElement == null){
         return TranslationCalls.translate("Invalid message.");
      }

      ApiRequestHandler requestHandler = ApiRequestHandler.createHandler(requestRootElement);
      // Only a Function of UpdatePatientRecord yields a handler. Any other value gives null.
      ResponseHandler2 responseHandler = ResponseHandler2.selectHandler(requestRootElement);

      if (requestHandler == null) {
         return TranslationCalls.translate("Invalid function");
      } else{

         String failedValidationError = requestHandler.readRequest(requestRootElement);

         if (!StringUtils.isEmpty(failedValidationError)){
            return failedValidationError;
         }

         // The audit gets the response UID only after the request has been read without error.
         if (audit != null){
            audit.setResponseUid(requestHandler.getRequestUid());
         }

         failedValidationError = requestHandler.validate();

         if (!StringUtils.isEmpty(failedValidationError)){
            return failedValidationError;
         }

         // The handler runs twice. The first run, with validate false, is the function step. If it
         // returns a non-empty message, that message is the result and the second run, with
         // validate true, never happens.
         failedValidationError = runFunction(responseHandler, requestHandler);

         if (!StringUtils.isEmpty(failedValidationError)){
            return failedValidationError;
         }

         return responseHandler.execute(requestHandler, true);
      }

   }

   /**
    * Runs the response handler's function for the request before the final response is formed.
    * @param responseHandler The handler implementation.
    * @param requestHandler The request handler.
    * @return an error message, or empty if the function succeeded
    */
   public static String runFunction(ResponseHandler2 responseHandler, ApiRequestHandler requestHandler){
      return responseHandler.execute(requestHandler, false);
   }

   /**
    * Picks the handler from the Function child. A missing Function is read as an empty string and
    * yields null.
    */
   public static ResponseHandler2 selectHandler(XmlTag requestRootElement) {

      ResponseHandler2 responseHandler = null;

      if (requestRootElement.getChildValueOr("Function", "").equals("UpdatePatientRecord")) {
         responseHandler = new PatientRecordValidator();
      }

      return responseHandler;
   }
}
