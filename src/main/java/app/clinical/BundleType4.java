/*
 * Pairs bundle type codes with display labels. This enum stores the code separately instead of
 * returning name(), because codes containing hyphens cannot be Java identifiers, so those constant
 * names use underscores instead.
 */
package app.clinical;

public enum BundleType4 implements CodeValue
{
    document("document", "Document"),
    message("message", "Message"),
    transaction("transaction", "Transaction"),
    /**
     * The constant name uses an underscore, but getCode yields the hyphenated code passed first to
     * the constructor.
     */
    transaction_response("transaction-response", "Transaction Response"),
    batch("batch", "Batch"),
    batch_response("batch-response", "Batch Response"),
    history("history", "History List"),
    searchset("searchset", "Search Results"),
    collection("collection", "Collection");

    private final String display;
    private final String code;

    BundleType4(String code, String display)
    {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getValueSetUrl()
    {
        return "https://www.hl7.org/fhir/r4/valueset-bundle-type.html";
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    @Override
    public String getCode()
    {
        return this.code;
    }

    @Override
    public String getSystem() {
        return "http://hl7.org/fhir/bundle-type";
    }
}
