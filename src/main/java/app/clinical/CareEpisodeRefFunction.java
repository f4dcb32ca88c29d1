package app.clinical;

/**
 * Maps an episode to the organisation it was transferred to. The result is null unless
 * setTransferredTo supplied one.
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
