package app.clinical;

// Clears the consultations panel's preferred size and revalidates it
class ConsultationRevalidator implements Runnable
{
	/**
	 * Holds the summary screen so run can reach its package-private consultationsPanel.
	 */
	final PatientSummaryPanel		panel;
	
	ConsultationRevalidator(PatientSummaryPanel panel)
	{
		this.panel = panel;
	}
	
	// Remove the setting of the consultations size so that any text is wrapped to fit the available space and refresh
	@Override
	public void run()
	{
		// Runs through invokeLater after a resize, so the content rewraps to the new width.
		panel.consultationsPanel.setPreferredSize(null);
		panel.consultationsPanel.validate();
	}
}
