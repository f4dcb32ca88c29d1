package app.clinical;

/**
 * The Windows client's region rules: the default region policy, which CountryConfig uses unless a
 * platform installs its own.
 */
public class LocaleRules implements RegionPolicy
{
	private final RegionPolicy rules = new DefaultRegionPolicy();

	@Override
	public boolean isTestMode()
	{
		return rules.isTestMode();
	}

	@Override
	public String getCurrencySymbol()
	{
		return rules.getCurrencySymbol();
	}

	@Override
	public boolean isDefaultRegion()
	{
		return rules.isDefaultRegion();
	}

	@Override
	public boolean isSpecialRegion()
	{
		return rules.isSpecialRegion();
	}

	@Override
	public boolean isLegacyRegion()
	{
		return rules.isLegacyRegion();
	}

	@Override
	public boolean isRestrictedRegion()
	{
		return rules.isRestrictedRegion();
	}

	@Override
	public boolean isSupportedRegion()
	{
		return rules.isSupportedRegion();
	}

	@Override
	public boolean isAllowedCountry(String country)
	{
		return rules.isAllowedCountry(country);
	}

	@Override
	public boolean isBlockedCountry(String country)
	{
		return rules.isBlockedCountry(country);
	}

	@Override
	public boolean isMobileOnly()
	{
		return rules.isMobileOnly();
	}

	@Override
	public boolean isDisabledRegion()
	{
		return rules.isDisabledRegion();
	}

	@Override
	public boolean isOfflineRegion()
	{
		return rules.isOfflineRegion();
	}

	@Override
	public boolean isBetaRegion()
	{
		return rules.isBetaRegion();
	}

	@Override
	public boolean isPilotRegion()
	{
		return rules.isPilotRegion();
	}

	@Override
	public boolean isExtendedRegion()
	{
		return rules.isExtendedRegion();
	}

	@Override
	public String getCountryCode()
	{
		// The Windows client serves the UK (the default region). The fallback's empty code logs on
		// every call and never resolves a locale, so each formatted log line would log again.
		return CountryConfig.GBR;
	}

	@Override
	public boolean hasNationalId()
	{
		return rules.hasNationalId();
	}
}
