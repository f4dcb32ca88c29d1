package app.clinical;

class FluidEntryRowCallback implements Callback {
    final FluidEntryRow row;

    /**
     * Callback invoked when the user has selected a new amount for a fluid.
     *
     * @param row The row to update.
     */
    FluidEntryRowCallback(FluidEntryRow row) {
        this.row = row;
    }

    /**
     * The user has made a new or amended entry for a fluid. Connect the new information to the
     * {@link FluidEntryRow} to display in-place.
     *
     * @param updated The fluid entry that has been updated.
     */
    public void onFluidSelected(FluidEntry updated) {
        // Rebinds the row so its labels show the entry the dialog returned.
        row.bindFluid(updated);
    }


    /**
     * @see Callback#accept(java.lang.Object)
     */
    @Override
    public void accept(Object fluidEntry) {
        // Anything other than a FluidEntry fails the cast.
        onFluidSelected((FluidEntry) fluidEntry);
    }
}
