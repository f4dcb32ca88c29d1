/*
 * Describes a device by its unique id, creation time, manufacturer, brand, model, push token and
 * two flags. It converts to and from a DevCx XML element: toElement and readElement use the same
 * attribute names, and copy relies on that pairing to duplicate an instance. String fields start
 * as empty strings, while the creation time starts as null.
 */
package app.clinical;

public class DeviceContext
    implements ProtocolConstants3
{
    private String uniqueId = "";
    private FuzzyDate dtCreation = null;
    private String deviceManufacturer = "";
    private String deviceBrand = "";
    private String deviceModel = "";
    private String pushNotificationToken = "";
    private boolean pushEnabled = false;
    private boolean current = false;

    /**
     * One comparator instance is shared by all callers; its ordering comes from
     * VersionDateKeyExtractor.
     */
    public static final FieldComparator CONVERTER =
        new VersionDateKeyExtractor();

    public DeviceContext()
    {
    }

    public DeviceContext(String uniqueId,
                         FuzzyDate dtCreation,
                         String manufacturer,
                         String brand,
                         String model,
                         String pushNotificationToken,
                         boolean pushEnabled,
                         boolean current)
    {
        // Stores each passed value as given, including nulls.
        this.uniqueId = uniqueId;
        this.dtCreation = dtCreation;
        deviceManufacturer = manufacturer;
        deviceBrand = brand;
        deviceModel = model;
        this.pushNotificationToken =
            pushNotificationToken;
        this.pushEnabled = pushEnabled;
        this.current = current;
    }

    public static DeviceContext fromElement(XmlTag element)
    {
        DeviceContext that = new DeviceContext();
        that.readElement(element);
        return that;
    }

    public XmlTag toElement()
    {
        // Flags are written with setYesNoAttribute under DevCxtPushEnabled and DevCxtIsCurrent.
        // The attribute names here must stay in step with readElement, or copy and any stored XML
        // lose data.
        XmlTag result = new XmlTag("DevCx");
        result.setAttribute("UniqueId", uniqueId);
        result.setDateTimeAttribute("DtCreation", dtCreation);
        result.setAttribute("DeviceManufacturer",
                      deviceManufacturer);
        result.setAttribute("DeviceBrand",
                      deviceBrand);
        result.setAttribute("DeviceModel",
                      deviceModel);
        result.setAttribute("PushNotificationToken",
                      pushNotificationToken);
        result.setYesNoAttribute("DevCxtPushEnabled",
                           pushEnabled);
        result.setYesNoAttribute("DevCxtIsCurrent",
                           current);
        return result;
    }

    public void readElement(XmlTag element)
    {
        // Every attribute has a default, so a bare DevCx element yields empty strings, false flags
        // and FuzzyDate.minValue() as the creation time, rather than the null a new instance
        // holds.
        uniqueId = element.getAttributeOr("UniqueId", "");
        dtCreation = element.getDateTimeValueOr("DtCreation",
                                                FuzzyDate.minValue());
        deviceManufacturer = element.getAttributeOr("DeviceManufacturer",
                                              "");
        deviceBrand = element.getAttributeOr("DeviceBrand", "");
        deviceModel = element.getAttributeOr("DeviceModel", "");
        pushNotificationToken =
            element.getAttributeOr("PushNotificationToken", "");
        // A missing flag reads as false, matching the field defaults.
        pushEnabled = element.getFlagAttributeOr("DevCxtPushEnabled",
                                                 false);
        current = element.getFlagAttributeOr("DevCxtIsCurrent",
                                             false);
    }

    /* Deep copy by encoding to XML and back. */
    public DeviceContext copy()
    {
        // Anything that toElement does not write comes back with readElement's defaults, such as
        // minValue for a missing creation time.
        return fromElement(toElement());
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public void setUniqueId(String id)
    {
        uniqueId = id;
    }

    public FuzzyDate getDtCreation()
    {
        return dtCreation;
    }

    public void setDtCreation(FuzzyDate when)
    {
        dtCreation = when;
    }

    public String getDeviceManufacturer()
    {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String manufacturer)
    {
        deviceManufacturer = manufacturer;
    }

    public String getDeviceBrand()
    {
        return deviceBrand;
    }

    public void setDeviceBrand(String brand)
    {
        deviceBrand = brand;
    }

    public String getDeviceModel()
    {
        return deviceModel;
    }

    public void setDeviceModel(String model)
    {
        deviceModel = model;
    }

    public String getPushNotificationToken()
    {
        return pushNotificationToken;
    }

    public void setPushNotificationToken(String token)
    {
        pushNotificationToken = token;
    }

    public boolean isPushEnabled()
    {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled)
    {
        this.pushEnabled = pushEnabled;
    }

    public boolean isCurrent()
    {
        return current;
    }

    public void setCurrent(boolean current)
    {
        this.current = current;
    }
}
