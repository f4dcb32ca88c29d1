/*
 * Stands in for a template element that cannot be found: a panel showing one centred, fixed
 * message at font size 16. It answers the TemplateComponent2 queries with empty, false, zero,
 * hidden or null results, and returns itself as its content. attachTo only keeps the entity so
 * that getEntity can hand it back. The setters for notes, event date and description only log an
 * error.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * An empty widget. Used to handle missing template elements
 ******************************************************************************/
public class MissingTemplateElementPanel extends BasePanel implements TemplateComponent2
{
	/**
	 * Any Throwable from building the layout or setting the font is logged and swallowed, so
	 * construction still returns a panel, possibly without its label or font size.
	 */
	public MissingTemplateElementPanel()
	{ try
		{ initLayout();
			WidgetUtils.setFontSize(messageLabel, 16f);
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setText(MISSING_MESSAGE);
		add(messageLabel, BorderLayout.CENTER);
	}

// --------------------------------------------------------------------------

	private final ReusableLabel messageLabel = new ReusableLabel();

// --------------------------------------------------------------------------

	private TemplateComponent entity = null;
	/**
	 * Set as the label text exactly as written, with no translation lookup.
	 */
	public static final String MISSING_MESSAGE = "Template element missing";

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent entity, Patient patient)
	{ this.entity = entity;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes() {
		// Null rather than an empty list, so callers must check before iterating.
		return null;
	}

	/**
	 * No audit entry is written for a missing element.
	 */
	@Override
	public void recordAudit(Patient patient)
	{
	}

// --------------------------------------------------------------------------

	@Override
	public JComponent getContent() {
		return this;
	}

	@Override
	public DataList getActions() {
		return null;
	}

	@Override
	public boolean canAddNotes()
	{
		return false;
	}

	@Override
	public String getNotes()
	{
		return null;
	}

	@Override
	public void setNotes(String notes) {
		// Notes cannot be stored: the call only logs, and getNotes keeps returning null.
		DiagnosticLog.logErrorMessage("Invalid method");
	}

	/***************************************************************************
	 * @see ManagedComponent#getComponentDescription()
	 **************************************************************************/
	@Override
	public String getComponentDescription()
	{ DiagnosticLog.logErrorMessage("Invalid method");
		return null;
	}

	@Override
	public boolean hasTitle() {
		return false;
	}

	@Override
	public FuzzyDate getDEvent() {
		return null;
	}

	@Override
	public void setDEvent(FuzzyDate date)
	{ DiagnosticLog.logErrorMessage("Invalid method");
	}

	@Override
	public boolean canChangeDate()
	{
		return false;
	}

	@Override
	public boolean canChangeTime()
	{
		return false;
	}

	@Override
	public int getMode()
	{
		// Reports hidden mode, while the panel itself still shows its message when it is added to
		// a layout.
		return MODE_HIDDEN;
	}

	@Override
	public boolean isAnswered()
	{
		return false;
	}

	@Override
	public boolean isRequired()
	{
		return false;
	}

	@Override
	public TemplateComponent getEntity() {
		// Whatever attachTo last stored; null until attachTo has been called.
		return this.entity;
	}

	@Override
	public void registerMouseListener(MouseListener listener) {
	}

	@Override
	public void setParent(TemplateComponent2 component) {
	}

	/** Nothing here can be edited, as for NullEntityWidget. */
	@Override
	public boolean canEditManually()
	{
		return false;
	}

	@Override
	public boolean isReferenceOnly()
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		// Derived from canEditManually, which is false here, so this is always true.
		return !canEditManually();
	}

	@Override
	public int getStatus()
	{
		// A fixed status of 0, whatever entity is attached.
		return 0;
	}

	/** A missing element holds no value. */
	@Override
	public boolean hasValue()
	{
		return false;
	}
}
