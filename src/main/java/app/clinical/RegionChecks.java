package app.clinical;

import static app.clinical.TranslationCalls.translate;

/**
 * Readability tool for checking that a function is run in a particular region.
 */
public final class RegionChecks {

    public static boolean isOnlineOnly() {
        return !Session2.getCurrentUser().isOfflineUser();
    }

    public static boolean isOfflineCapable() {
        return Session2.getCurrentUser().isOfflineUser();
    }

    public static boolean isApxEnabled() {
        return CountryConfig.hasRegionFlag();
    }

    public static boolean isZoneD() {
        return Session2.isChinaEnvironment();
    }

    /**
     * Checks the current user's offline flag, not Session2.isOfflineMode(), which isZoneL() and
     * isNotZoneAJ() use.
     */
    public static boolean isOfflineMode() {
        return Session2.getCurrentUser().isOfflineUser();
    }

    /**
     * Includes every country isPatientIdCountry() covers.
     */
    public static boolean isZoneF() {
        return Session2.isChinaEnvironment() ||
            Session2.isQatarEnvironment() ||
            Session2.isMalaysiaEnvironment() ||
            isPatientIdCountry() ||
            Session2.isSaudiEnvironment();
    }

    public static boolean isZoneG() {
        return Session2.isChinaEnvironment() || Session2.isMalaysiaEnvironment();
    }

    public static boolean isZoneH() {
        return Session2.isChinaEnvironment() || Session2.isMalaysiaEnvironment();
    }

    /**
     * Uses isOnlineUser, a separate flag from the isOfflineUser that isOnlineOnly() negates.
     */
    public static boolean isNotZoneI() {
        return !Session2.getCurrentUser().isOnlineUser();
    }

    public static boolean isNotOfflineJ() {
        return !Session2.getCurrentUser().isOfflineUser();
    }

    public static boolean isNotZoneK() {
        return !Session2.isChinaEnvironment();
    }

    public static boolean isZoneL() {
        return Session2.isOfflineMode();
    }

    public static boolean isNotZoneL() {
        return !Session2.isOfflineMode();
    }

    public static boolean isZoneN() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isZoneOAndD() {
        return Session2.isOfflineMode() && Session2.isChinaEnvironment();
    }

    /**
     * Session timeout: uses the device override if it is set, otherwise it is
     * on for UK environments and debug devices.
     */
    public static boolean hasSessionTimeout() {
        // Negative means unset and falls back to the default. Zero forces it off and any positive
        // value forces it on.
        int force = Session2.getDeviceStore().getFirstSetting();
        if (force < 0) {
            // Not set / unknown - use default logic
            return Session2.isUkEnvironment() || Session2.isDebugDeviceId();
        } else {
            // Is it on?
            return force > 0;
        }
    }

    /**
     * Retention timeout: uses the device override if it is set, otherwise it is
     * on for everything but UK environments and debug devices.
     */
    public static boolean hasRetentionTimeout() {
        // Same override encoding as hasSessionTimeout. With both settings unset, the defaults are
        // opposites, so exactly one of the two timeouts is on.
        int force = Session2.getDeviceStore().getSecondSetting();
        if (force < 0) {
            // Not set / unknown - use default logic
            return !Session2.isUkEnvironment() && !Session2.isDebugDeviceId();
        } else {
            // Is it on?
            return force > 0;
        }
    }

    public static boolean isZoneR() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isZoneS() {
        return Session2.isOfflineMode();
    }

    public static boolean isZoneT() {
        return Session2.isUkEnvironment();
    }

    public static boolean isZoneU() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isZoneV() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isNotZoneT() {
        return !Session2.isUkEnvironment();
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static boolean isNotZoneY() {
        return !Session2.isMalaysiaEnvironment();
    }

    public static boolean isZoneZ() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isZoneA() {
        return Session2.isChinaEnvironment();
    }

    public static boolean isZoneB() {
        return Session2.isMalaysiaEnvironment();
    }

    public static boolean isNotZoneD() {
        return !Session2.isChinaEnvironment();
    }

    public static boolean allowsRegistration() {
        return ClientProperties.getBoolean(ConfigKey.AIRMID_ALLOW_REGISTRATION_WITH_CODE) ||
            ClientProperties.getBoolean(ConfigKey.AIRMID_ALLOW_REGISTRATION_WITHOUT_CODE);
    }

    /**
     * Determines whether this region is treated as bespoke.
     */
    public static boolean isBespokeRegion() {
        // && binds before ||: either UK and not demo, or the "bespoke" environment.
        return (Session2.isUkEnvironment() && !Session2.isDemoEnvironment() || Session2.isEnvironment("bespoke"));
    }

    /**
     * The first match wins. China and Qatar come before the global patient-id check, and anything
     * unmatched gets "NHS number".
     */
    public static String getPatientIdLabel() {
        if (Session2.isChinaEnvironment() || Session2.isQatarEnvironment()) {
            return translate("Citizen ID");
        } else if (Session2.isMalaysiaEnvironment()) {
            return translate("MyKad ID");
        } else if (isPatientIdCountry()) {
            return translate("Unique Patient ID");
        } else if (Session2.isSaudiEnvironment()) {
            return translate("Patient ID/Iqama number");
        } else if (Session2.isJamaicaEnvironment()) {
            return translate("IC Number");
        } else if (Session2.isVietnamEnvironment()) {
            return translate("CCCD");
        } else if (Session2.isPhilippinesEnvironment()) {
            return translate("PCN");
        } else {
            return translate("NHS number");
        }
    }

    public static boolean isPatientIdCountry() {
        return Session2.isGlobalEnvironment();
    }

    @SuppressWarnings({"PMD.ExcessiveBooleanExpressions"})
    public static boolean isDemoAccount() {
        // Dev environments are always demo. In the demo environment, only the background patient
        // with one of these numbers counts, with spaces removed before comparing.
        if (Session2.isDevEnvironment()) {
            return true;
        }

        if (Session2.isDemoEnvironment()) {
            String nhsNumber = PatientCache.getBackgroundPatient().getNhsNumber().replaceAll(" ", "");
            return nhsNumber.equals("2365225632") ||
                    nhsNumber.equals("7731551377") ||
                    nhsNumber.equals("9089779809");
        }
        return false;
    }

    public static boolean isNotZoneI2() {
        return !Session2.isChinaEnvironment() && !Session2.isCameroonEnvironment();
    }

    public static boolean isNotZoneJ() {
        return !Session2.isCameroonEnvironment();
    }

    public static boolean isNotZoneK2() {
        return !Session2.isChinaEnvironment() && !Session2.isCameroonEnvironment();
    }

    public static boolean isZoneL2() {
        return Session2.isChinaEnvironment() || Session2.isDebugDeviceId();
    }

    /**
     * The first matching check wins, so UK is checked before offline mode. isOfflineMode() here is
     * the user flag. Regions with no rule return false.
     */
    public static boolean isValidId(String id) {
        if (isRegionAb()) {
            return CitizenIdValidator.isOldIdFormat(id);
        }
        if (isOfflineMode()) {
            return CitizenIdValidator.isFullyValid(id);
        }
        if (isRegionAa()) {
            return CitizenIdValidator.isLength11Valid(id);
        }
        if (isRegionAc()) {
            // Valid when the MyKad validator returns no error text.
            return StringUtils.isEmpty(CitizenIdValidator.getMyKadValidationError(id, null, null));
        }
        if (isRegionAd()) {
            return CitizenIdValidator.isNewIdFormat(id);
        }
        return false;
    }

    private static boolean isRegionAb() {
        return Session2.isUkEnvironment();
    }

    private static boolean isRegionAa() {
        return Session2.isQatarEnvironment();
    }

    private static boolean isRegionAc() {
        return Session2.isMalaysiaEnvironment();
    }

    private static boolean isRegionAd() {
        return Session2.isCameroonEnvironment();
    }

    public static boolean isNotZoneAb() {
        return !Session2.isUkEnvironment();
    }

    public static boolean isNotZoneAJ() {
        return !Session2.isOfflineMode();
    }

    /**
     * Email changes are verified when the server allows it (sent with the version check).
     */
    public static boolean isEmailVerificationEnabled() {
        return Session2.getDeviceStore().getAllowEmailVerification() > 0;
    }

    /**
     * Phone number changes are verified by SMS when the server allows it.
     */
    public static boolean isPhoneVerificationEnabled() {
        return Session2.getDeviceStore().getAllowSmsVerification() > 0;
    }

    /**
     * Drug searches use the Multilex (UK) drug dictionary.
     */
    public static boolean usesMultilex() {
        return Session2.isUkEnvironment();
    }

    /**
     * Sign-up contact channels: email everywhere but China, mobile everywhere but the UK.
     */
    public static boolean isEmailContactEnabled() {
        return !Session2.isChinaEnvironment();
    }

    public static boolean isMobileContactEnabled() {
        return !Session2.isUkEnvironment();
    }

    /**
     * Regions whose patients may register with a passport number instead of a national id.
     */
    public static boolean supportsPassportId() {
        return Session2.isMalaysiaEnvironment() || Session2.isQatarEnvironment() || Session2.isSaudiEnvironment();
    }

    /**
     * Regions whose national id holds the date of birth (China citizen id, Malaysian MyKad).
     */
    public static boolean supportsDobFromId() {
        return Session2.isChinaEnvironment() || Session2.isMalaysiaEnvironment();
    }

    /**
     * Multilex drug searches leave out pack-level entries.
     */
    public static boolean isDrugFilterEnabled() {
        return usesMultilex();
    }

    /**
     * Searches match anywhere in the text outside the UK, from the start in the UK.
     */
    public static boolean isContainsSearchDefault() {
        return !Session2.isUkEnvironment();
    }

    public static boolean useLeadingWildcard() {
        return isContainsSearchDefault();
    }

    /**
     * Progress through templates (and their child templates) is tracked outside the UK.
     */
    public static boolean isTemplateProgressEnabled() {
        return !Session2.isUkEnvironment();
    }
}
