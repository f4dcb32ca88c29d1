/*
 * Maps a subscription to its recall type uid, the key CallRecallTypeSubscription.getUidIndex
 * indexes by.
 */
package app.clinical;

final class CallRecallTypeSubscriptionUidKey extends Transformer {
    public String getUid(CallRecallTypeSubscription t) {
        return t.getCallRecallTypeUid();
    }

    @Override
    public Object transform(Object o) {
        return getUid((CallRecallTypeSubscription) o);
    }
}
