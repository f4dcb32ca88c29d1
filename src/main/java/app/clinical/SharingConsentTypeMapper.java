/*
 * Maps a SharingConsent to its type; SharingConsent.TYPE_MAPPER holds a shared instance.
 */
package app.clinical;

final class SharingConsentTypeMapper extends Transformer
{
    public Long typeOf(SharingConsent sharingconsent)
    {
        return sharingconsent.getType();
    }

    @Override
    public Object transform(Object sharingconsent)
    {
        return typeOf((SharingConsent) sharingconsent);
    }
}
