package app.clinical;

import static app.clinical.TranslationCalls.translate;
import static app.clinical.TranslationCalls.translateWithArg;
import static app.clinical.TranslationCalls.translateWithArgs;
import static app.clinical.StringHelper.isBlank;

import java.util.Map;

/**
 * Personal account screen
 */
public class WalletPage2 extends MembershipDetailsPage
{
	/**
	 * setAccount (as showWallet does) must run before any layout method, since almost every method
	 * dereferences account.
	 */
	public WalletPage2()
	{
	}

	/**
	 * Return the title of our account for the heading.
	 */
	@Override
	public String getHeadingTitle()
	{
		return account.getAccountDesc();
	}

	/** The account we're displaying here */
	private Account account = null;

	/**
	 * These accessors back the "DepositAmount" source property bound to topUpField, so their names
	 * must stay in step with that string.
	 */
	public Double getDepositAmount()
	{
		return depositAmount;
	}

	public void setDepositAmount(Double depositAmount)
	{
		this.depositAmount = depositAmount;
	}

	/**
	 * Stays null until the field writes a value. submitTopUp treats null as "no amount chosen".
	 */
	private Double depositAmount = null;

	/** Parent row of our deposit form */
	private DelegatingLayout topUpRow = null;

	private NumericFieldView topUpField = null;

	/**
	 * Fill in the header containing a summary of the current account, like which group it belongs to.
	 */
	@Override
	public void addSummary(BoxLayout2 rootLayout)
	{
		DelegatingLayout summaryRow = newSectionLayout(StackOrientation.VERTICAL);

		Patient r = PatientCache.getBackgroundPatient();
		// The organisation is looked up on the background patient using the account's org uid.
		Organisation providingOrg = r.getOrganisationById(account.getOrg());
		String orgName = providingOrg.getName();
		summaryRow.add(newLabelTx(orgName));

		String patientGroupUid = account.getPatientGroupUid();
		String groupString;
		// A blank patient group uid marks a personal account. Any other value marks a group
		// account.
		if (isBlank(patientGroupUid))
			groupString = translate("Personal account");
		else
			groupString = translate("Group account");
		summaryRow.add(newLabelTx(groupString));

		String startDate = account.getCreatedByName();
		String endDate = account.getEndedDateText();
		String validityStr = null;
		// The end date is shown only when its text is non-blank and the account is not active.
		// Otherwise only the start is shown.
		if (isBlank(endDate) == false && account.isActive() == false)
			validityStr = translateWithArgs("Starts {0}, ends {1}", startDate, endDate);
		else
			validityStr = translateWithArg("Starts {0}", startDate);
		summaryRow.add(newLabelTx(validityStr));

		rootLayout.add(summaryRow);
	}

	/**
	 * Fill in the wallet details, such as the balance and the top-up form.
	 */
	@Override
	public void addBody(BoxLayout2 rootLayout)
	{
		DelegatingLayout walletRows = newSectionLayout(StackOrientation.VERTICAL);

		DelegatingLayout balanceRow = newSectionLayout(StackOrientation.HORIZONTAL);
		balanceRow.setSpacing(2);
		balanceRow.add(newStyledIconButton("patientrecord_wallet", IconSize.SMALL, IconTint.PRIMARY), CellAlignment.CENTRED);
		balanceRow.add(newLabelTx(translateWithArg("Balance {0}", account.getBalanceDesc())), CellAlignment.CENTRED);
		walletRows.add(balanceRow);

		// Only allow top-upping the prepaid account
		if (account.isDefaultCurrency() && account.isActive() == false)
		{
			// Allow topping up an existing account
			Toggleable topUpBut = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Top-up");
			// topUpRow and topUpField are created only in this branch and stay null otherwise. The
			// Top-up and Pay buttons that use them exist only here too.
			balanceRow.add(topUpBut, CellAlignment.CENTRED);

			// Section: Top up amount
			topUpRow = newSectionLayout(StackOrientation.HORIZONTAL);
			topUpRow.setSpacing(1);

			topUpField = newDecimalTx("Top-up amount");
			// Starts at 0.0 with two decimal places.
			topUpField.setValue(0.0);
			topUpField.setScale(2);
			topUpField.setSourceProperty("DepositAmount");
			topUpRow.add(topUpField);

			Toggleable depositBut = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Pay");
			topUpRow.add(depositBut, CellAlignment.CENTRED);
			walletRows.add(topUpRow);
		}

		rootLayout.add(walletRows);
	}

	/**
	 * Return the pricing schemes that apply to this account.
	 */
	@Override
	public DataList getPricingSchemes()
	{
		// Schemes are keyed by the account object itself. Map.get returns null when this account
		// has no entry.
		Patient patient = PatientCache.getBackgroundPatient();
		Map allDiscounts = patient.getPricingMap();
		return (DataList)allDiscounts.get(account);
	}

	/**
	 * Human-readable string of the discount's validity. Starts at a certain date, and lasts a certain duration.
	 */
	@Override
	public String describeDiscount(PricingScheme discount)
	{
		// When hasValue holds, dates are derived from the account's creation date. Otherwise the
		// scheme's own start and end dates are used.
		long durationMs = discount.getDuration();
		long startOffsetMs = discount.getStartOffset();
		FuzzyDate startDate = discount.getStartDate();
		FuzzyDate endDate = discount.getEndDate();

		// Expire the discount according to when the account was created
		if (PricingTypes.hasValue(durationMs, startOffsetMs))
		{
			startDate = FuzzyDate.copyOf(account.getCreatedByInfo().getValue());
			// Milliseconds are converted to whole days by dividing by 86400000. For example,
			// 2592000000 ms gives 30 days, and remainders are truncated.
			startDate.addDurationDays(Long.valueOf(Math.max(startOffsetMs, 0L) / 86400000L));

			// A duration of Long.MIN_VALUE gives an open end of FuzzyDate.maxValue().
			if (durationMs != Long.MIN_VALUE)
			{
				endDate = FuzzyDate.copyOf(startDate);
				endDate.addDurationDays(Long.valueOf(durationMs / 86400000L));
			}
			else
			{
				endDate = FuzzyDate.maxValue();
			}
		}

		return describeValidity(startDate, endDate);
	}

	@Override
	public Object getBackingData()
	{
		return account;
	}

	/**
	 * Prepare the footer showing either the renewal option or the pending payment notice.
	 */
	@Override
	public void addFooter(BoxLayout2 rootLayout)
	{
		boolean activePayment = account.isActive();
		boolean canRenew = false;
		String priceStr = "";

		String membershipUid = account.getMembershipUid();
		if (isBlank(membershipUid) == false)
		{
			MembershipTemplate membership = MembershipTemplate.findByUid(membershipUid);
			if (membership != null && FuzzyDate.isWithinValidity(membership.getValidFrom()))
			{
				canRenew = true;
				priceStr = membership.getPriceDisplay();
			}
		}

		// An active account (pending payment) never offers renewal.
		if (activePayment)
			canRenew = false;

		if (canRenew)
		{
			// Look for another account on the same membership
			DataList allAccounts = PatientCache.getBackgroundPatient().getAccountHistory();
			for (int i = 0; i < allAccounts.size(); i++)
			{
				Account other = (Account)allAccounts.get(i);
				String otherMembershipUid = other.getMembershipUid();
				boolean sameStart = other.getCreatedByInfo().getValue().isSameDate(account.getCreatedByInfo().getValue());
				if (isBlank(otherMembershipUid) == false && otherMembershipUid.equals(membershipUid) && sameStart)
					break;
			}
		}

		// The renew option is never switched on here
		boolean showRenew = false;
		// showRenew is always false, so this footer appears only for active accounts and shows the
		// pending-payment hint.
		if (activePayment || showRenew)
		{
			DelegatingLayout footerRows = newSectionLayout(StackOrientation.HORIZONTAL);
			rootLayout.add(footerRows);
			footerRows.setSpacing(2);

			footerRows.add(newStyledIconButton("shopping_cart", IconSize.SMALL, IconTint.PRIMARY), CellAlignment.CENTRED);

			if (showRenew)
			{
				footerRows.add(newLabelTx(translateWithArg("Price {0}", priceStr)), CellAlignment.CENTRED);
				Toggleable buyBut = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Renew");
				footerRows.add(buyBut, CellAlignment.CENTRED);
			}
			else if (activePayment)
			{
				footerRows.add(newLabelTranslated("Pending payment confirmation"), CellAlignment.CENTRED);
			}
		}
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		// Handles the Top-up, Renew and Pay labels created on this page. Unknown actions return
		// false.
		if (action.equals("Top-up"))
		{
			toggleTopUpRow();
		}
		else if (action.equals("Renew"))
		{
			// Obtain our membership item
			String membershipUid = account.getMembershipUid();
			if (isBlank(membershipUid) == false)
			{
				MembershipTemplate membership = MembershipTemplate.findByUid(membershipUid);
				Money moneyAmount = membership.getChargeAmount();
				String scheme = membership.getDisplayName();
				String title = translateWithArg("Renew {0}", scheme);
				String organisationUid = membership.getOrganisationUid();
				Patient patient = PatientCache.getBackgroundPatient();
				Organisation bufferOrg = patient.getOrganisationById(organisationUid);

				// Request payment by renewing this account
				NewAccountRequest newReq = NewAccountRequest.createFromAccount(account, patient.getUniqueId());
				PaymentManager.startPayment(moneyAmount, title, bufferOrg, newReq);
			}
		}
		else if (action.equals("Pay"))
		{
			submitTopUp();
		}
		else
			return false;

		return true;
	}

	/**
	 * Show or hide the deposit form.
	 */
	private void toggleTopUpRow()
	{
		// Flips visibility on each press of Top-up.
		boolean visible = topUpRow.getVisible();
		topUpRow.setVisible(visible == false);
	}

	/**
	 * Attempt to submit the deposit form and request payment using it.
	 */
	private void submitTopUp()
	{
		// This check has to come before the string conversion below, where "" + null would give
		// the text "null".
		if (depositAmount == null)
		{
			topUpField.setErrorText(translate("You must select a valid amount to top-up the account."));
			return;
		}

		// String concatenation uses Double.toString, so 12.5 becomes "12.5".
		Money moneyAmount = Money.fromString("" + depositAmount);

		// Check the deposit is valid
		if (isLayoutValid(topUpRow) == false)
			return;

		// Check we want to request a top-up of a valid amount
		if (depositAmount == Double.MAX_VALUE || moneyAmount.isPositive() == false)
		{
			// Double.MAX_VALUE and non-positive amounts, zero included, are rejected with the same
			// message as a missing amount.
			topUpField.setErrorText(translate("You must select a valid amount to top-up the account."));
			return;
		}

		// Open a top-up request for the selected amount, linked to this account
		Patient patient = PatientCache.getBackgroundPatient();
		// The deposit is linked to both the patient id and this account's id. Payment goes to the
		// account's organisation.
		AddDepositRequest newDeposit = AddDepositRequest.create(patient.getUniqueId(), account.getUniqueId(), moneyAmount);
		Organisation bufferOrg = patient.getOrganisationById(account.getOrg());
		PaymentManager.startPayment(moneyAmount, translateWithArg("Top-up {0}", account.getAccountDesc()), bufferOrg, newDeposit);
	}

	/**
	 * Ensure the top-up pane is hidden when re-opening this screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// topUpRow is null for accounts that never showed the top-up form.
		if (topUpRow != null)
			topUpRow.setVisible(false);
	}

	/**
	 * Set the account on which we're opening this screen.
	 */
	public void setAccount(Account account)
	{
		this.account = account;
	}

	/**
	 * Open the details page for an account
	 */
	public static void showWallet(Account account)
	{
		WalletPage2 p = new WalletPage2();
		p.setAccount(account);
		ScreenNavigator.push(p);
	}
}
