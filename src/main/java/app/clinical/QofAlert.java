/*
 * Alert records are kept here, each with a header, a contract indicator id and an actioned flag,
 * all stored as XML attributes under the QofAlert tag. The text shown for an alert combines the
 * header with the action text of the link that QofAlertTemplateLink.getByContractIndicator finds
 * for the indicator id.
 */
package app.clinical;

public final class QofAlert extends BaseRecord2 {
	public static final String QOF_ALERT_TAG = "QofAlert";

	private static final String KEY_ACTION_DESC_HEADER = "ActionDescHeader";
	private static final String KEY_CONTRACT_INDICATOR_UNIQUE_ID = "ContractIndicatorUniqueId";
	private static final String KEY_ACTIONED = "Actioned";

	private String actionDescHeader = "";
	private String contractIndicatorUniqueId = "";
	private boolean actioned = false;

	@Override
	protected void writeFields( XmlTag rv, boolean send ) {
		rv.setAttribute( KEY_ACTION_DESC_HEADER, actionDescHeader );
		rv.setAttribute( KEY_CONTRACT_INDICATOR_UNIQUE_ID,
				contractIndicatorUniqueId );
		rv.setYesIfTrue( KEY_ACTIONED, actioned );
	}

	@Override
	protected void readFields( XmlTag source ) {
		actionDescHeader = source.getAttribute( KEY_ACTION_DESC_HEADER );
		contractIndicatorUniqueId = source.getAttribute(
				KEY_CONTRACT_INDICATOR_UNIQUE_ID );
		actioned = source.getFlagAttribute( KEY_ACTIONED );
	}

	@Override
	public String getTagName() {
		return QOF_ALERT_TAG;
	}

	@Override
	public BaseRecord2 newInstance() {
		return new QofAlert();
	}

	public String getDisplayText() {
		String rv = "";

		// A header becomes a bold prefix, e.g. header "Review" with action "Book test" gives
		// "<b>Review</b> - Book test".
		if( !StringUtils.isEmpty( actionDescHeader ) ) {
			rv += "<b>" + actionDescHeader + "</b> - ";
		}

		String template = "";
		QofAlertTemplateLink link = QofAlertTemplateLink
				.getByContractIndicator( contractIndicatorUniqueId );

		if( link != null ) {
			template = link.getActionText();
		}

		// With no action text, the fallback sentence is appended only after a header, so an alert
		// with neither header nor action gives an empty string; the sentence is not translated
		// here, unlike in getResolvedActionText.
		if( StringUtils.isEmpty( template ) ) {
			if( !StringUtils.isEmpty( rv ) ) {
				rv += "The action associated with this alert is unavailable or there is no action defined.";
			}
		} else {
			rv += template;
		}

		return rv;
	}

	public String getResolvedActionText() {
		QofAlertTemplateLink link = QofAlertTemplateLink
				.getByContractIndicator( contractIndicatorUniqueId );

		// A found link's action text is returned even if it is empty; the translated fallback
		// applies only when no link exists and a header is present.
		if( link != null ) {
			return link.getActionText();
		}

		if( !StringUtils.isEmpty( actionDescHeader ) ) {
			return TranslationCalls
					.translate( "The action associated with this alert is unavailable or there is no action defined." );
		}

		return "";
	}

	public String getActionDescHeader() {
		return actionDescHeader;
	}

	public void setActionDescHeader( String actionDescHeader ) {
		this.actionDescHeader = actionDescHeader;
	}

	public String getContractIndicatorUniqueId() {
		return contractIndicatorUniqueId;
	}

	public void setContractIndicatorUniqueId(
			String contractIndicatorUniqueId ) {
		this.contractIndicatorUniqueId = contractIndicatorUniqueId;
	}

	public boolean isActioned() {
		return actioned;
	}

	public void setActioned( boolean actioned ) {
		this.actioned = actioned;
	}
}
