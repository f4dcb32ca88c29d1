package app.clinical;

/**
 * Maps an episode to the organisation that owns it (CareEpisode.getTransferredTo).
 */
final class CareEpisodeRefFunction extends Transformer {
    public Organisation ref(CareEpisode careEpisode) {
        return careEpisode.getTransferredTo();
    }

    @Override
    public Object transform(Object o) {
        CareEpisode careEpisode = (CareEpisode) o;
        return ref(careEpisode);
    }
}
