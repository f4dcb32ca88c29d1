/*
 * Contract for the answers that CountryConfig forwards; DefaultRegionPolicy serves them until
 * setPolicy installs another implementation. Most members are boolean flags, plus the currency
 * symbol and the country code.
 */
package app.clinical;

public interface RegionPolicy
{
	// Default
	String EMPTY_REGION = "";
	
	public static final String NINGHAI = "Ninghai";
	public static final String NANJING = "Nanjing";
	public static final String GUANGDONG = "Guangdong";
	public static final String HAINAN = "Hainan";
	public static final String CHONGQING = "Chongqing";
	public static final String XIAN = "Xian";
	public static final String VIETNAM = "Vietnam";

	// Tests
	boolean isTestMode();

	// Currency
	String getCurrencySymbol();
	boolean isDefaultRegion();
	boolean isSpecialRegion();

	boolean isLegacyRegion();
	
	boolean isRestrictedRegion();

	boolean isSupportedRegion();

	boolean isAllowedCountry(String country);
	boolean isBlockedCountry(String country);
	boolean isMobileOnly();
	boolean isDisabledRegion();
	boolean isOfflineRegion();
	boolean isBetaRegion();

	boolean isPilotRegion();
	boolean isExtendedRegion();

	/**
	 * CountryConfig.getLocale needs exactly three characters here; any other length makes it log
	 * and return null.
	 */
	String getCountryCode();
	
	boolean hasNationalId();
}
