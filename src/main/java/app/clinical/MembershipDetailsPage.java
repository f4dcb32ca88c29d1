/*
 * Base for a detail page about a membership-like item. createLayout builds a fixed vertical
 * sequence: a card image, a centred heading, the subclass summary and body, a pricing section
 * built from getPricingSchemes, and the subclass footer. Subclasses supply those hooks and a
 * discount text for each scheme. The page loads no data and cannot be refreshed. createPageFor
 * chooses the concrete page from the runtime type of the backing object.
 */
package app.clinical;

public abstract class MembershipDetailsPage extends MobileScreen
{
  public MembershipDetailsPage()
  {
    setTitleTx2("Membership Details");
  }

  @Override
  public Toggleable createLayout()
  {
    BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

    layout.addAligned(newImageIconSized(100, 50, "membership_card_1"), Alignment.CENTRED);

    TextView title = newLabel(getHeadingTitle(), 0);
    title.setStyle(TextStyle.TITLE);
    layout.addAligned(title, Alignment.CENTRED);

    // Subclass sections are added in this order, with the pricing section always between body and
    // footer.
    addSummary(layout);
    addBody(layout);
    addPricingSection(layout);
    addFooter(layout);

    return layout;
  }

  public abstract String getHeadingTitle();

  public abstract void addSummary(BoxLayout2 layout);

  public abstract void addBody(BoxLayout2 layout);

  public abstract void addFooter(BoxLayout2 layout);

  public abstract Object getBackingData();

  public abstract DataList getPricingSchemes();

  private void addPricingSection(BoxLayout2 layout)
  {
    DataList pricingSchemes = getPricingSchemes();

    // With no schemes, null or empty, no pricing section is added at all.
    if (!DataList.isNullOrEmpty(pricingSchemes))
    {
      // Pricing Schemes
      DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
      section.setGrouped(true);
      layout.add(section);

      for (int i = 0; i < pricingSchemes.size(); i++)
      {
        PricingScheme scheme = (PricingScheme)pricingSchemes.get(i);

        BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);

        Money amount = scheme.getFixedPrice();
        Money percentage = scheme.getPercentage();
        String priceText = "";

        long quantity = scheme.getCoveredQuantity();

        // A covered quantity of zero or more wins, e.g. 3 gives "3 x". At -1 or below, a zero
        // fixed price shows the percentage to 2 places with a % sign; otherwise the fixed price is
        // shown with its currency to 2 places.
        if (quantity > -1L)
        {
          priceText = quantity + " x";
        }

        else if (amount.isZero())
        {
          priceText = percentage.formatWithSymbols(2, false) + "%";
        }

        else
        {
          priceText = amount.formatWithCurrency(2);
        }

        long priceType = scheme.getType();
        // The pricing-type description is always appended, e.g. "3 x " followed by the description
        // for the scheme's type.
        priceText += " " + PricingTypes.describePricingType(priceType);

        panel.add(newLabelTx(priceText));

        String descDiscount = describeDiscount(scheme);

        if (!StringUtils.isEmpty(descDiscount))
        {
          panel.add(newLabel(descDiscount, 0));
        }

        // Each scheme gets its own item, titled with the scheme name and holding the price line
        // and any discount text.
        ValidatedItem item = newValidatedItem("patientrecord_discount", scheme.getName(), panel, false);

        section.add(item);
      }
    }
  }

  public abstract String describeDiscount(PricingScheme scheme);

  /**
   * A special date at either end counts as open-ended. A special end date gives "Applies from"; a
   * special start date gives "Applies until". When both are special, the end-date test runs first,
   * so "Applies from" is returned.
   */
  public String describeValidity(FuzzyDate dateFrom, FuzzyDate dateTo)
  {
    String fromDate = dateFrom.toDayMonthShort();
    String toDate = dateTo.toDayMonthShort();

    if (dateTo.isSpecialDate())
    {
      return TranslationCalls.translateWithArg("Applies from {0}", fromDate);
    }

    else if (dateFrom.isSpecialDate())
    {
      return TranslationCalls.translateWithArg("Applies until {0}", toDate);
    }

    else
    {
      return TranslationCalls.translateWithArgs("Applies {0} to {1}", fromDate, toDate);
    }
  }

  @Override
  public boolean getRefreshable()
  {
    return false;
  }

  @Override
  public Object loadData()
  {
    return null;
  }

  @Override
  public void onDataLoaded(Object data)
  {
  }

  /**
   * Any other type, including null, gives null, since instanceof fails for null.
   */
  public static MembershipDetailsPage createPageFor(Object backingData)
  {
    if (backingData instanceof Account)
    {
      WalletPage2 walletPage = new WalletPage2();
      walletPage.setAccount((Account)backingData);

      return walletPage;
    }

    if (backingData instanceof MembershipTemplate)
    {
      MembershipDetailPage membershipDetailPage = new MembershipDetailPage();
      membershipDetailPage.setMembershipTemplate((MembershipTemplate)backingData);

      return membershipDetailPage;
    }

    return null;
  }
}
