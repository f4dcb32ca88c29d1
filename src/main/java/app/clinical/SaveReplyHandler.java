/*
 * Splits a save reply on its SaveSuccessful flag into the success or failure callback, then calls
 * onFinished with that same flag.
 */
package app.clinical;

public abstract class SaveReplyHandler implements ReplyHandler {
    /**
     * Calls onSuccess or onFailure according to the save result, then onFinished.
     */
    @Override
    public final void handleReply(XmlTag xml) {
        boolean success = xml.getFlagAttribute("SaveSuccessful");
        if (success) {
            onSuccess(xml);
        } else {
            onFailure(xml);
        }
        onFinished(xml, success);
    }

    public abstract void onFinished(XmlTag xml, boolean success);

    public abstract void onSuccess(XmlTag xml);

    public abstract void onFailure(XmlTag xml);
}
