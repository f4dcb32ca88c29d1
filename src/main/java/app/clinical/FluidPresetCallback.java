package app.clinical;

/**
 * Callback used for getting details of a preset selected in the giveable picker
 */
class FluidPresetCallback
	implements Callback
{
	final FluidObservationForm form;
	
	FluidPresetCallback(FluidObservationForm form)
	{
		this.form = form;
	}

	/**
	 * Called from the giveable picker, when the user has selected a given preset.
	 * Set the result in the form and set ready.
	 * 
	 * @param v The selected preset, may be null
	 */
	public void onPresetSelected(DrugVolume v)
	{
		if (v != null)
		{
			this.form.setFluidMlsAbs(v.getVolumeMl());
			// Sets the field directly, without going through the form's setter.
			this.form.estimated = v.isActive();
			// The fields are refreshed before isReady, which may disable the estimate field and
			// clear the flag.
			this.form.refreshFields();
			this.form.isReady();
		}
	}

	@Override
	public void accept(Object value)
	{
		// Cancelling the picker passes null, and a null selection leaves the form unchanged.
		this.onPresetSelected((DrugVolume) value);
	}
	
}
