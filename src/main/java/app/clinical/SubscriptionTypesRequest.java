/*
 * Extends RetrievableEntityRequest by adding subscription types as Type children, taken from
 * PrunitChoice.getLocationName().
 */
package app.clinical;

public class SubscriptionTypesRequest extends RetrievableEntityRequest
{
    public SubscriptionTypesRequest()
    {
        super(6, true) ;
    }

    public void addExtraFields(XmlTag request)
    {
        DataList subscriptionTypes = PrunitChoice.getLocationName() ;
        int size = subscriptionTypes.size() ;

        // Each string becomes one Type child, in list order; an empty list adds none.
        for (int i = 0 ; i < size ; i++)
        {
            String subscriptionType = (String) subscriptionTypes.get(i);
            XmlTag typeTag = new XmlTag("Type") ;
            typeTag.setValue(subscriptionType) ;
            request.addChild(typeTag) ;
        }

        // SubscriptionsOnly is added only while PrunitChoice.isNewCachingEnabled() is true.
        if (PrunitChoice.isNewCachingEnabled())
        {
            request.setYesIfTrue("SubscriptionsOnly", true);
        }
    }
}
