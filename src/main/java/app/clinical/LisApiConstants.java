/*
 * Constants for a lab information API: full endpoint URLs, two message type strings, a path
 * suffix, a header name and key value, and three integer modes, alongside everything inherited
 * from BaseConstants.
 */
package app.clinical;

public interface LisApiConstants extends BaseConstants {
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;
    String baseUrl = "https://lab-results.example/Id/LisApi/";
    /**
     * Each resource URL repeats baseUrl in full instead of building on it, so changing the host
     * means editing all five strings.
     */
    String eventsUrl = "https://lab-results.example/Id/LisApi/Events";
    String observationsUrl = "https://lab-results.example/Id/LisApi/Observations";
    String observationValuesUrl = "https://lab-results.example/Id/LisApi/ObservationValues";
    String itemsUrl = "https://lab-results.example/Id/LisApi/Items";
    String orderRequestType = "order-request";
    String diagnosticResultType = "diagnostic-result";
    String processMessagePath = "/$process-message";
    String providerIdHeader = "X-Tpp-ProviderId";
    String apiKey = "<API_KEY>";
}
