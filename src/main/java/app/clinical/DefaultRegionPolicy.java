/*
 * Fallback RegionPolicy that CountryConfig installs at start-up; it answers every question with a
 * fixed value. Most methods also write a "Not implemented" debug line on each call, so frequent
 * CountryConfig queries produce repeated log output.
 */
package app.clinical;

public final class DefaultRegionPolicy implements RegionPolicy
{
	@Override
	public boolean isTestMode()
	{
		return false;
	}

	@Override
	public String getCurrencySymbol()
	{
		Log.debug("Not implemented, defaulting to £");
		// Because isDefaultRegion returns true, CountryConfig reports this "£" symbol as placed
		// before amounts.
		return "£";
	}

	@Override
	public boolean isDefaultRegion()
	{
		return true;
	}

	@Override
	public boolean isSpecialRegion()
	{
		return false;
	}

	@Override
	public boolean isLegacyRegion()
	{
		return false;
	}

	@Override
	public boolean isRestrictedRegion()
	{
		return false;
	}

	@Override
	public boolean isSupportedRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isAllowedCountry(String country)
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isBlockedCountry(String country)
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isMobileOnly()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isDisabledRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isOfflineRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isBetaRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isPilotRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public boolean isExtendedRegion()
	{
		Log.debug("Not implemented");
		return false;
	}

	@Override
	public String getCountryCode()
	{
		Log.debug("Not implemented");
		// An empty code makes CountryConfig.isUkRegion false and getNationalIdLabel return "",
		// while getLocale logs and returns null.
		return "";
	}

	@Override
	public boolean hasNationalId()
	{
		Log.debug("Not implemented");
		return false;
	}
}
