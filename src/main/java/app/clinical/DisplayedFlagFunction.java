/*
 * Maps a summary provider to its display flag as a Boolean, so that filterEqual against
 * Boolean.TRUE keeps only displayed items.
 */
package app.clinical;

final class DisplayedFlagFunction extends Transformer {
    public Boolean displayed(SummaryProvider comm) {
        return comm.getShouldBeDisplayed() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Object transform(Object o) {
        SummaryProvider comm = (SummaryProvider) o;
        return displayed(comm);
    }
}
