/*
 * Transformer that maps an OnlinePatientAccess to the negation of its isEnded result; input must
 * be that type.
 */
package app.clinical;

final class NotEndedPredicate extends Transformer
{
    public Boolean isNotEnded(final OnlinePatientAccess input)
    {
        return !input.isEnded();
    }

    @Override
    public Object transform(final Object input)
    {
        return isNotEnded((OnlinePatientAccess) input);
    }
}
