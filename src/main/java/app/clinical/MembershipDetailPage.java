/*
 * Fills the sections of a details page for one membership template. The summary shows the
 * providing organisation's name and an optional description, the body is empty, and the footer
 * shows the price plus a Next button when the membership is buyable. setMembershipTemplate must be
 * called before the page builds, because every section reads the membership field;
 * showMembershipDetail does this before pushing the page. Discounts are described from relative
 * day counts, or from absolute start and end dates when those counts carry no value. Pressing Next
 * refuses a membership the patient already bought and otherwise starts a payment for a new account
 * request.
 */
package app.clinical;

import static app.clinical.TranslationCalls.translateWithArg;
import static app.clinical.TranslationCalls.translateWithLong;
import static app.clinical.TranslationCalls.translateWithLongs;
import static app.clinical.StringHelper.isBlank;

/**
 * Displays information about a particular membership.
 */
public class MembershipDetailPage extends MembershipDetailsPage
{
	public MembershipDetailPage()
	{
	}

	/** The membership this page is displaying */
	private MembershipTemplate membership = null;

	/**
	 * Return the actual title of our membership as the heading.
	 */
	@Override
	public String getHeadingTitle()
	{
		return membership.getDisplayName();
	}

	/** {@inheritDoc} */
	@Override
	public void addSummary(BoxLayout2 rootLayout)
	{
		DelegatingLayout summaryRow = newSectionLayout(StackOrientation.VERTICAL);

		String orgUid = membership.getOrganisationUid();
		Patient r = PatientCache.getBackgroundPatient();
		// The membership's organisation must be one of the background patient's organisations,
		// because its name is read without a check.
		Organisation providingOrg = r.getOrganisationById(orgUid);
		String orgName = providingOrg.getName();
		summaryRow.add(newLabelTx(orgName));

		String desc = membership.getDescription();
		if (isBlank(desc) == false)
			summaryRow.add(newLabelTx(desc));

		rootLayout.add(summaryRow);
	}

	/** {@inheritDoc} */
	@Override
	public void addBody(BoxLayout2 rootLayout)
	{
	}

	/** {@inheritDoc} */
	@Override
	public String describeDiscount(PricingScheme discount)
	{
		long durationMs = discount.getDuration();
		long startOffsetMs = discount.getStartOffset();
		// Integer division by the milliseconds in a day truncates to whole days, e.g. 129600000
		// ms, which is one and a half days, gives 1.
		long durationDays = durationMs / 86400000L;
		long startOffsetDays = startOffsetMs / 86400000L;

		FuzzyDate startDate = discount.getStartDate();
		FuzzyDate endDate = discount.getEndDate();

		String validityStr = null;
		// For relative values, the wording depends on which day counts are positive. Offset 3 with
		// duration 30 gives the "after purchase, for 30 days" form, and zero for both gives an
		// empty string.
		if (PricingTypes.hasValue(durationMs, startOffsetMs) == true)
		{
			if (startOffsetDays > 0)
			{
				if (durationDays > 0)
				{
					validityStr = translateWithLongs("Applies {0} days after purchase, for {1} days", startOffsetDays, durationDays);
				}
				else
				{
					validityStr = translateWithLongs("Applies {0} days after purchase", startOffsetDays, durationDays);
				}
			}
			else if (durationDays > 0)
			{
				validityStr = translateWithLong("Applies for {0} days", durationDays);
			}
			else
			{
				validityStr = "";
			}
		}
		else
		{
			// Without relative values, the inherited describeValidity formats the absolute start
			// and end dates.
			validityStr = describeValidity(startDate, endDate);
		}

		return validityStr;
	}

	/** {@inheritDoc} */
	@Override
	public void addFooter(BoxLayout2 rootLayout)
	{
		// ===========================================
		// Section: Price
		// ===========================================
		DelegatingLayout priceRow = newSectionLayout(StackOrientation.HORIZONTAL);
		rootLayout.add(priceRow);
		priceRow.setSpacing(2);

		priceRow.add(newStyledIconButton("shopping_cart", IconSize.SMALL, IconTint.PRIMARY), CellAlignment.CENTRED);
		String priceStr = membership.getPriceDisplay();
		priceRow.add(newLabelTx(translateWithArg("Price {0}", priceStr)), CellAlignment.CENTRED);

		// The Next button appears only for buyable memberships, and handleCustomButton matches the
		// same "Next" label.
		if (membership.isBuyable())
			setFloatingActionButtonTx("Next");
	}

	@Override
	public DataList getPricingSchemes()
	{
		return membership.getPricingSchemes();
	}

	@Override
	public Object getBackingData()
	{
		return membership;
	}

	/**
	 * Set the underlying membership template of this screen.
	 */
	public void setMembershipTemplate(MembershipTemplate membership)
	{
		this.membership = membership;
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		if (action.equals("Next"))
		{
			Patient patient = PatientCache.getBackgroundPatient();

			// The memberships the patient has already bought
			UidSet purchasedUids = MembershipTemplate.getPurchasedUids(patient);
			String membershipUid = membership.getUniqueId();

			// Scan for duplicates
			if (purchasedUids.contains(membershipUid))
			{
				// The warning still counts as handling the action, so true is returned although no
				// payment starts.
				Messages.showWarning("You have already bought this membership.");
				return true;
			}

			// The pending account request links the patient to this membership. It is passed to
			// the payment together with the cost, the title and the membership's organisation.
			NewAccountRequest pendingAccounts = NewAccountRequest.create(patient.getUniqueId(), membershipUid);

			// Start payment
			String membTypeName = membership.getDisplayName();
			String title = translateWithArg("Membership: {0}", membTypeName);
			Money membershipCost = membership.getChargeAmount();

			Organisation balanceHolder = patient.getOrganisationById(membership.getOrganisationUid());
			PaymentManager.startPayment(membershipCost, title, balanceHolder, pendingAccounts);
		}
		else
			return false;

		return true;
	}

	/**
	 * Open a screen to show membership and balance information.
	 */
	public static void showMembershipDetail(MembershipTemplate membership)
	{
		MembershipDetailPage p = new MembershipDetailPage();
		p.setMembershipTemplate(membership);
		ScreenNavigator.push(p);
	}
}
