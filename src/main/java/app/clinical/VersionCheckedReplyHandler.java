/*
 * Stores the settings sent in a version-checked reply and tracks, across all instances, whether
 * such a reply has arrived. handleReply copies verification permissions and several iOS label and
 * control flags into the device store, and applies any AppClientProperties attributes as client
 * properties. It then sets the static versionChecked flag. ensureVersionChecked sends a
 * CheckVersionMessage while that flag is still false, and reports its current value.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Map;

public class VersionCheckedReplyHandler implements ReplyHandler
{
	private static final String VERSION_CHECKED_TAG = "VersionChecked";
	
	/**
	 * Static and set only by handleReply, so once any instance handles a reply, every later check
	 * returns true; nothing here resets it.
	 */
	private static boolean versionChecked = false;
	
	private XmlTag settings = null;
	private Validatable callback = null;
	
	@Override
	public void handleReply(XmlTag tag)
	{
		// Missing verification attributes are stored as -1.
		int allowEmailVerification = tag.getIntAttributeOr("allowEmailVerification", -1);
		int allowSmsVerification = tag.getIntAttributeOr("allowSmsVerification", -1);
		
		Session2.getDeviceStore().setAllowEmailVerification(allowEmailVerification);
		Session2.getDeviceStore().setAllowSmsVerification(allowSmsVerification);
		
		boolean iOSLabelCheckForInfiniteLoopsFlag = tag.getFlagAttributeOr("AppIosLabelCheckForInfiniteLoops", false);
		Session2.getDeviceStore().setIosLabelCheckForInfiniteLoops(iOSLabelCheckForInfiniteLoopsFlag);
		
		boolean iOSLabelDisableCleverSizingIfInfiniteLoopsFlag = tag.getFlagAttributeOr("AppIosLabelDisableCleverSizingIfInfiniteLoops", false);
		Session2.getDeviceStore().setIosLabelDisableCleverSizingIfInfiniteLoops(iOSLabelDisableCleverSizingIfInfiniteLoopsFlag);
		
		boolean iOSLabelDisableCleverSizingIfHiddenFlag = tag.getFlagAttributeOr("AppIosLabelDisableCleverSizingIfHidden", false);
		Session2.getDeviceStore().setIosLabelDisableCleverSizingIfHidden(iOSLabelDisableCleverSizingIfHiddenFlag);
		
		boolean iOSLabelDisableCleverSizingIfEmptyFlag = tag.getFlagAttributeOr("AppIosLabelDisableCleverSizingIfEmpty", false);
		Session2.getDeviceStore().setIosLabelDisableCleverSizingIfEmpty(iOSLabelDisableCleverSizingIfEmptyFlag);
		
		// These three flags default to true when absent, unlike the label flags above, which
		// default to false.
		boolean iOSUsesMdcButtonsFlag = tag.getFlagAttributeOr("IosUsesMdcButtons", true);
		Session2.getDeviceStore().setIosUsesMdcButtons(iOSUsesMdcButtonsFlag);
		
		boolean iOSUsesDynamicTextSizingFlag = tag.getFlagAttributeOr("IosUsesBetterFontSizes", true);
		Session2.getDeviceStore().setIosUsesBetterFontSizes(iOSUsesDynamicTextSizingFlag);
		
		boolean iOSUsesUiControlEnabledFlag = tag.getFlagAttributeOr("IosUsesUiControlEnabledMethod", true);
		Session2.getDeviceStore().setIosUsesUiControlEnabledMethod(iOSUsesUiControlEnabledFlag);
		
		storeClientProperties(tag);
		
		// Set last, so a reply that throws while its settings are being stored leaves the flag
		// false.
		versionChecked = true;
	}
	
	private void storeClientProperties(XmlTag tag) 
	{	
        XmlTag clientPropertiesTag = tag.getSingleChildByName("AppClientProperties");
        
        if (clientPropertiesTag == null)
        {
        	return;
        }
        
        // Every attribute of the properties child becomes one key/value entry passed to
        // ClientProperties.applyProperties.
        Map propsMap = clientPropertiesTag.getAttributes();
        DataList keys = new DataList(propsMap.keySet());
        KeyValueMap keyValues = new KeyValueMap();
        
        for (int i=0; i<keys.size(); i++)
        {
        	String key = (String)keys.get(i);
        	String value = (String)propsMap.get(key);
        	keyValues.put(key, value);
        }
        
        ClientProperties.applyProperties(keyValues);
	}
	
	public XmlTag getSettings()
	{
		return this.settings;
	}

	public void setSettings(XmlTag settings)
	{
		this.settings = settings;
	}

	public Validatable getCallback()
	{
		return this.callback;
	}

	public void setCallback(Validatable callback)
	{
		this.callback = callback;
	}

	@Override
	public boolean accepts(XmlTag tag)
	{

		return true;
	}

	@Override
	public String getTagName()
	{
		return VERSION_CHECKED_TAG;
	}
	
	
	public static boolean ensureVersionChecked()
	{
		if(versionChecked == false)
		{
			// The request is only sent here. The return value reflects the flag when the method
			// returns, so it can still be false on the same call.
			ApiRequests.sendRequest(new CheckVersionMessage());
		}
		return VersionCheckedReplyHandler.versionChecked;
	}

	public static boolean isVersionChecked()
	{
		return VersionCheckedReplyHandler.versionChecked;
	}
}
