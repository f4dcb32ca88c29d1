/*
 * Maps integer medication route codes to three outputs: a short lower-case code from getRouteCode,
 * a translated name from describeRoute, and a code string from getRouteSnomedCode, which is null
 * where no mapping exists. It also parses dose strings of the form "amount, unit". It strips the
 * transcribed tag and the unchecked-units label before splitting on ", ". It keeps a static set of
 * known IDs that is filled lazily. Apart from that set, every member is either a constant or a
 * stateless static method.
 */
package app.clinical;

/**
 *	Medication routes.
 *
 */

public class RouteCodes
{
	/**
	 * These negative values mark a route that is missing or unmapped. isValidRoute rejects both,
	 * and none of the three switch methods has a case for them, so they fall through to the
	 * default branch.
	 */
	public static final int ROUTE_UNMAPPED = -2;
	public static final int ROUTE_NONE_SET = -1;
	public static final int ROUTE_AURICULAR = 1;
	public static final int ROUTE_BUCCAL = 2;

	/**
	 * ID_10001 is one of the two IDs that addDefaultIds puts into knownIds; the other is the
	 * literal 1.
	 */
	public static final int ID_10001 = 10001;
	public static final int ID_10002 = 10002;
	public static final int ID_20001 = 20001;
	public static final int ID_20002 = 20002;
	public static final int ID_20003 = 20003;
	public static final int ID_20004 = 20004;
	public static final int ID_20005 = 20005;
	public static final int ID_20006 = 20006;
	public static final int ID_20007 = 20007;
	public static final int ID_20008 = 20008;
	public static final int ID_20009 = 20009;

	public static final int ROUTE_GROUP_0 = 0;
	public static final int ROUTE_GROUP_1 = 1;
	public static final int ROUTE_GROUP_2 = 2;
	public static final int ROUTE_GROUP_3 = 3;
	public static final int ROUTE_GROUP_4 = 4;

	/**
	 * CODE_102 is the only value isValidRoute rejects besides the negative ones.
	 */
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_14 = 14;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_255 = 255;

	public static final int ROUTE_KIND_NONE = 0;
	public static final int ROUTE_KIND_ONE = 1;
	public static final int ROUTE_KIND_TWO = 2;

	/**
	 * Some route values coincide with the CODE_ constants above: ROUTE_EPIDURAL is 11 like
	 * CODE_11, ROUTE_VAGINAL is 101 like CODE_101, and ROUTE_OTHER is 255 like CODE_255. Route
	 * values must stay distinct from each other, because a switch with two equal case labels does
	 * not compile.
	 */
	public static final int ROUTE_EPIDURAL                     = 11;
	public static final int ROUTE_INHALATION                   = 24;
	public static final int ROUTE_INTRA_ARTERIAL               = 29;
	public static final int ROUTE_INTRA_ARTICULAR              = 32;
	public static final int ROUTE_INTRACAVERNOUS               = 36;
	public static final int ROUTE_INTRADERMAL                  = 42;
	public static final int ROUTE_INTRAMUSCULAR                = 51;
	public static final int ROUTE_INTRAMUSCULAR_INJECTION      = 55;
	public static final int ROUTE_INTRAOCULAR                  = 56;
	public static final int ROUTE_INTRATHECAL                  = 64;
	public static final int ROUTE_INTRAVENOUS                  = 68;
	public static final int ROUTE_INFUSION_CENTRAL             = 70;
	public static final int ROUTE_INFUSION_PERIPHERAL          = 71;
	public static final int ROUTE_INTRAVESICAL                 = 75;
	public static final int ROUTE_NASAL                        = 80;
	public static final int ROUTE_OCULAR                       = 81;
	public static final int ROUTE_ORAL                         = 82;
	public static final int ROUTE_OROMUCOSAL                   = 83;
	public static final int ROUTE_RECTAL                       = 88;
	public static final int ROUTE_SUBCUTANEOUS                 = 93;
	public static final int ROUTE_SUBLINGUAL                   = 97;
	public static final int ROUTE_TOPICAL                      = 98;
	public static final int ROUTE_TRANSDERMAL                  = 99;
	public static final int ROUTE_VAGINAL                      = 101;
	public static final int ROUTE_INTRAOSSEOUS                 = 157;
	public static final int ROUTE_NEBULISED                    = 173;
	public static final int ROUTE_INTRACEREBROVENTRICULAR      = 229;
	public static final int ROUTE_LARYNGEAL_SPRAY              = 240;
	public static final int ROUTE_WOUND                        = 241;
	public static final int ROUTE_SKIN_WIPE                    = 242;
	public static final int ROUTE_INTRASPINAL                  = 243;
	public static final int ROUTE_INTRASYNOVIAL                = 244;
	public static final int ROUTE_INTRAPLEURAL                 = 245;
	public static final int ROUTE_INTRAPERITONEAL              = 246;
	public static final int ROUTE_INTRATRACHEAL                = 247;
	public static final int ROUTE_OTHER_LOCAL                  = 248;
	public static final int ROUTE_ORAL_DISSOLVE                = 249;
	public static final int ROUTE_AEROSOL                      = 250;
	public static final int ROUTE_EYE                          = 251;
	public static final int ROUTE_UNSPECIFIED_SURGERY          = 252;

	public static final int ROUTE_GARGLE = 128;
	public static final int ROUTE_DISSOLVE_TAKE = 129;
	public static final int ROUTE_CHEW = 130;
	public static final int ROUTE_DISSOLVE_MOUTH = 131;
	public static final int ROUTE_NASAL_SPRAY = 132;
	public static final int ROUTE_IV_PERIPHERAL_INJECTION = 134;
	public static final int ROUTE_IV_CENTRAL_INJECTION = 135;
	public static final int ROUTE_SC_INFUSION = 137;
	public static final int ROUTE_PERIODONTAL = 207;
	public static final int ROUTE_BLADDER_IRRIGATION = 138;
	/**
	 * ROUTE_INTRACERVICAL is 38, far below its neighbours here, so these constants are not in
	 * numeric order.
	 */
	public static final int ROUTE_INTRACERVICAL = 38;
	public static final int ROUTE_AFFECTED_AREA = 139;
	public static final int ROUTE_ENEMA = 141;
	public static final int ROUTE_IRRIGATE = 142;
	public static final int ROUTE_BATH = 143;
	public static final int ROUTE_SHAMPOO = 144;

	public static final int ROUTE_IMPLANTATION = 133;
	public static final int ROUTE_EXTERNAL = 254;
	/**
	 * ROUTE_OTHER (255) is the largest route code, and isValidRoute accepts it and any larger
	 * value too.
	 */
	public static final int ROUTE_OTHER = 255;

	/**
	 * The time used to represent the "end of day"
	 */
	public static final String END_OF_DAY_TIME = "23:59";

	/**
	 * stripUncheckedUnits removes this tag only where a space comes before it, as in "15, mg
	 * TRANSCRIBED".
	 */
	public static final String TRANSCRIBED_TAG = "TRANSCRIBED";
	
	/**
	 * Only the label for the current language, as chosen by getUncheckedUnitsLabel, is stripped. A
	 * dose string carrying the other language's label keeps that label.
	 */
	public static final String UNCHECKED_UNITS_EN = "UNCHECKED UNITS";
	public static final String UNCHECKED_UNITS_ZH = "未核查的剂量单位";

	/**
	 * parseDoseString splits on COMMA_SPACE, and uses COMMA and SPACE to repair a string that ends
	 * in a bare comma.
	 */
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	public static final String COMMA_SPACE = ", ";

	/**
	 * Returns a short lower-case code for a route, or "" when the route has no code. Routes with
	 * no case at all, such as ROUTE_EPIDURAL, ROUTE_INTRA_ARTERIAL, ROUTE_INTRA_ARTICULAR,
	 * ROUTE_INFUSION_CENTRAL and the negative values, also return "" but log an unexpected-route
	 * debug line first. Callers therefore cannot tell these apart from routes that have no code by
	 * looking at the result.
	 */
	public static String getRouteCode(int route) 
	{
		// Starting as "" means the default branch, which only logs, still returns an empty string
		// rather than null.
		String emisRouteCode = "";
		switch (route) 
		{
			// 0 has an explicit case, so it returns "" without being logged as unexpected. The
			// same holds for every other case below that sets "".
			case 0: emisRouteCode = ""; break;
			case ROUTE_AURICULAR: emisRouteCode="praur"; break;
			case ROUTE_BUCCAL: emisRouteCode=""; break;
			case ROUTE_INHALATION: emisRouteCode="inh"; break;
			case ROUTE_INTRACAVERNOUS: emisRouteCode=""; break;
			case ROUTE_INTRACERVICAL: emisRouteCode=""; break;
			case ROUTE_INTRADERMAL: emisRouteCode="id"; break;
			case ROUTE_INTRAMUSCULAR: emisRouteCode="im"; break;
			// The two intramuscular routes give different codes here, "im" and "ihyp", although
			// getRouteSnomedCode maps both of them to the same string.
			case ROUTE_INTRAMUSCULAR_INJECTION: emisRouteCode="ihyp"; break;
			case ROUTE_INTRAOCULAR: emisRouteCode="";  break;
			case ROUTE_INTRATHECAL: emisRouteCode=""; break;
			case ROUTE_INTRAVENOUS: emisRouteCode="iv"; break;
			case ROUTE_INFUSION_PERIPHERAL: emisRouteCode="ivgtt"; break;
			case ROUTE_INTRAVESICAL: emisRouteCode="prureth"; break;
			case ROUTE_NASAL: emisRouteCode="prnar"; break;
			case ROUTE_OCULAR: emisRouteCode="procul"; break;
			case ROUTE_ORAL: emisRouteCode="po"; break;
			case ROUTE_OROMUCOSAL: emisRouteCode=""; break;
			case ROUTE_RECTAL: emisRouteCode="prrect"; break;
			case ROUTE_SUBCUTANEOUS: emisRouteCode="sc"; break;
			case ROUTE_SUBLINGUAL: emisRouteCode=""; break;
			case ROUTE_TOPICAL: emisRouteCode="paa"; break;
			case ROUTE_TRANSDERMAL: emisRouteCode="td"; break;

			case ROUTE_VAGINAL: emisRouteCode="prvagin"; break;

			case ROUTE_GARGLE: emisRouteCode=""; break;                    
			case ROUTE_DISSOLVE_TAKE: emisRouteCode=""; break;
			case ROUTE_CHEW: emisRouteCode=""; break;
			case ROUTE_DISSOLVE_MOUTH: emisRouteCode=""; break;
			case ROUTE_NASAL_SPRAY: emisRouteCode=""; break;
			case ROUTE_IMPLANTATION: emisRouteCode=""; break;
			case ROUTE_IV_PERIPHERAL_INJECTION: emisRouteCode=""; break;
			case ROUTE_IV_CENTRAL_INJECTION: emisRouteCode=""; break;
			case ROUTE_SC_INFUSION: emisRouteCode=""; break;
			case ROUTE_PERIODONTAL: emisRouteCode=""; break;
			case ROUTE_BLADDER_IRRIGATION: emisRouteCode=""; break;
			case ROUTE_AFFECTED_AREA: emisRouteCode=""; break;
			case ROUTE_ENEMA: emisRouteCode=""; break;
			case ROUTE_IRRIGATE: emisRouteCode=""; break;
			case ROUTE_BATH: emisRouteCode=""; break;
			case ROUTE_SHAMPOO: emisRouteCode=""; break;
			case ROUTE_INTRAOSSEOUS: emisRouteCode=""; break;
			case ROUTE_NEBULISED: emisRouteCode=""; break;
			case ROUTE_INTRACEREBROVENTRICULAR: emisRouteCode=""; break;
			case ROUTE_LARYNGEAL_SPRAY: emisRouteCode=""; break;
			case ROUTE_WOUND: emisRouteCode=""; break;
			case ROUTE_SKIN_WIPE: emisRouteCode=""; break;
			case ROUTE_INTRASPINAL: emisRouteCode=""; break;
			case ROUTE_INTRASYNOVIAL: emisRouteCode=""; break;
			case ROUTE_INTRAPLEURAL: emisRouteCode=""; break;
			case ROUTE_INTRAPERITONEAL: emisRouteCode=""; break;
			case ROUTE_INTRATRACHEAL: emisRouteCode=""; break;
			case ROUTE_OTHER_LOCAL: emisRouteCode=""; break;
			// ROUTE_ORAL_DISSOLVE gives "cf" here while ROUTE_ORAL gives "po", even though
			// getRouteSnomedCode returns one shared code for both.
			case ROUTE_ORAL_DISSOLVE: emisRouteCode="cf"; break;
			case ROUTE_AEROSOL: emisRouteCode="whxr"; break;
			case ROUTE_EYE: emisRouteCode="io"; break;
			case ROUTE_UNSPECIFIED_SURGERY: emisRouteCode=""; break;
			case ROUTE_EXTERNAL: emisRouteCode="adusext"; break;
			case ROUTE_OTHER: emisRouteCode=""; break;

			// Unknown routes are logged only at debug level, so they show up in debug logs rather
			// than as errors.
			default: Log.debug("Unexpected route: [" + route + "]"); break;
		}
	  
		return emisRouteCode;
	}
	

	/**
	 *	Method getRouteDescription.<br>See <code>describeRoute</code>.
	 *
	 *	@return String
	 *	@see app.clinical.RouteCodes#describeRoute(int, boolean)
	 */
	public static String getRouteDescription(int route)
	{
		// Always asks describeRoute for the abbreviated form. For example, route 82 goes through
		// translateIf("Oral", true).
		return describeRoute(route, true);
	}

	/**
	 * Has a case for every positive ROUTE_ constant other than the ROUTE_GROUP_ and ROUTE_KIND_
	 * values. 0 gives "", and any other value gives "" after a debug log. Most cases hand
	 * abbreviateNames to Messages.translateIf. Cases that call Messages.translate, such as
	 * ROUTE_INTRACERVICAL and ROUTE_INTRATHECAL, ignore the flag.
	 */
	public static String describeRoute(int route, boolean abbreviateNames)
	{
		switch (route)
		{
			case 0: return "";
			case ROUTE_AURICULAR: return Messages.translateIf("Auricular", abbreviateNames);
			case ROUTE_BUCCAL: return Messages.translateIf("Buccal", abbreviateNames);
			case ROUTE_EPIDURAL: return Messages.translateIf("Epidural", abbreviateNames);
			case ROUTE_INHALATION: return Messages.translateIf("Inhalation", abbreviateNames);
			case ROUTE_INTRA_ARTERIAL: return Messages.translateIf("Intra-arterial", abbreviateNames);
			case ROUTE_INTRA_ARTICULAR: return Messages.translateIf("Intra-articular", abbreviateNames);
			case ROUTE_INTRACAVERNOUS: return Messages.translateIf("Intracavernous", abbreviateNames);
			case ROUTE_INTRACERVICAL: return Messages.translate("Intracervical");
			case ROUTE_INTRADERMAL: return Messages.translateIf("Intradermal", abbreviateNames);
			case ROUTE_INTRAMUSCULAR: return Messages.translateIf("Intramuscular", abbreviateNames);
			case ROUTE_INTRAMUSCULAR_INJECTION: return Messages.translateIf("Intramuscular Injection", abbreviateNames);
			case ROUTE_INTRAOCULAR: return Messages.translateIf("Intraocular", abbreviateNames);
			case ROUTE_INTRATHECAL: return Messages.translate("Intrathecal");
			case ROUTE_INTRAVENOUS: return Messages.translateIf("Intravenous", abbreviateNames);
			case ROUTE_INFUSION_CENTRAL: return Messages.translateIf("Infusion Central", abbreviateNames);
			case ROUTE_INFUSION_PERIPHERAL: return Messages.translateIf("Infusion Peripheral", abbreviateNames);
			case ROUTE_INTRAVESICAL: return Messages.translateIf("Intravesical", abbreviateNames);
			case ROUTE_NASAL: return Messages.translateIf("Nasal", abbreviateNames);
			case ROUTE_OCULAR: return Messages.translateIf("Ocular", abbreviateNames);
			case ROUTE_ORAL: return Messages.translateIf("Oral", abbreviateNames);
			case ROUTE_OROMUCOSAL: return Messages.translateIf("Oromucosal", abbreviateNames);
			case ROUTE_RECTAL: return Messages.translateIf("Rectal", abbreviateNames);
			case ROUTE_SUBCUTANEOUS: return Messages.translateIf("Subcutaneous", abbreviateNames);
			case ROUTE_SUBLINGUAL: return Messages.translateIf("Sublingual", abbreviateNames);
			case ROUTE_TOPICAL: return Messages.translateIf("Topical", abbreviateNames);
			case ROUTE_TRANSDERMAL: return Messages.translateIf("Transdermal", abbreviateNames);
			case ROUTE_VAGINAL: return Messages.translateIf("Vaginal", abbreviateNames);
			case ROUTE_GARGLE: return Messages.translateIf("Gargle", abbreviateNames);
			// From here to ROUTE_SHAMPOO every case uses translate, so abbreviateNames has no
			// effect on this block. From ROUTE_INTRAOSSEOUS onward the flag is used again.
			case ROUTE_DISSOLVE_TAKE: return Messages.translate("Dissolve and Take by Mouth");
			case ROUTE_CHEW: return Messages.translate("Chew");
			case ROUTE_DISSOLVE_MOUTH: return Messages.translate("Dissolve in Mouth");
			case ROUTE_NASAL_SPRAY: return Messages.translate("Nasal Spray");
			case ROUTE_IMPLANTATION: return Messages.translate("Implantation");
			case ROUTE_IV_PERIPHERAL_INJECTION: return Messages.translate("Intravenous Peripheral Injection");
			case ROUTE_IV_CENTRAL_INJECTION: return Messages.translate("Intravenous Central Injection");
			case ROUTE_SC_INFUSION: return Messages.translate("Subcutaneous Infusion");
			case ROUTE_PERIODONTAL: return Messages.translate("Periodontal");
			case ROUTE_BLADDER_IRRIGATION: return Messages.translate("Bladder Irrigation");
			case ROUTE_AFFECTED_AREA: return Messages.translate("Apply to the Affected Area");
			case ROUTE_ENEMA: return Messages.translate("Enema");
			case ROUTE_IRRIGATE: return Messages.translate("Irrigate/Wash");
			case ROUTE_BATH: return Messages.translate("Bath");
			case ROUTE_SHAMPOO: return Messages.translate("Shampoo");
			case ROUTE_INTRAOSSEOUS: return Messages.translateIf("Intraosseous", abbreviateNames);
			case ROUTE_NEBULISED: return Messages.translateIf("Nebulised", abbreviateNames);
			case ROUTE_INTRACEREBROVENTRICULAR: return Messages.translateIf("Intracerebroventricular", abbreviateNames);
			case ROUTE_LARYNGEAL_SPRAY: return Messages.translateIf("Laryngeal Spray", abbreviateNames);
			case ROUTE_WOUND: return Messages.translateIf("Apply to Wound", abbreviateNames);
			case ROUTE_SKIN_WIPE: return Messages.translateIf("Wipe and Apply to Skin", abbreviateNames);
			case ROUTE_INTRASPINAL: return Messages.translateIf("Intraspinal", abbreviateNames);
			case ROUTE_INTRASYNOVIAL: return Messages.translateIf("Intrasynovial", abbreviateNames);
			case ROUTE_INTRAPLEURAL: return Messages.translateIf("Intrapleural", abbreviateNames);
			case ROUTE_INTRAPERITONEAL: return Messages.translateIf("Intraperitoneal", abbreviateNames);
			case ROUTE_INTRATRACHEAL: return Messages.translateIf("Intratracheal", abbreviateNames);
			case ROUTE_OTHER_LOCAL: return Messages.translateIf("Other Local Admin Routes", abbreviateNames);
			case ROUTE_ORAL_DISSOLVE: return Messages.translateIf("Oral (dissolve)", abbreviateNames);
			case ROUTE_AEROSOL: return Messages.translateIf("Aerosol Inhalation", abbreviateNames);
			case ROUTE_EYE: return Messages.translateIf("Into the Eye", abbreviateNames);
			case ROUTE_UNSPECIFIED_SURGERY: return Messages.translateIf("Unspecified (during surgery)", abbreviateNames);
			case ROUTE_EXTERNAL: return Messages.translateIf("External Only", abbreviateNames);
			case ROUTE_OTHER: return Messages.translateIf("Other Route", abbreviateNames);

			default: Log.debug("Unexpected route: [" + route + "]"); break;
		}

		// This is reached only from the default branch, because every case returns directly.
		return "";
	}

	// Returns the SNOMED CT code for a route, or null if none is mapped
	public static String getRouteSnomedCode(int routeCode) 
	{
		// Starts as null, which is the value returned both for routes without a code and for
		// unexpected values. The codes are kept as strings, and at least one of them is too long
		// for an int.
		String HL31RouteCode = null;
		switch (routeCode) 
		{
			// Unlike getRouteCode and describeRoute, this method reports absence as null rather
			// than "", so callers have to check for null before using the result.
			case 0: HL31RouteCode=null; break;
			case ROUTE_AURICULAR: HL31RouteCode="10547007"; break; // AURICULAR ROUTE
			case ROUTE_BUCCAL: HL31RouteCode="54471007"; break;  // BUCCAL ROUTE	54471007	Synonyms: Cheek (body structure) - Route  
			case ROUTE_INHALATION: HL31RouteCode="18679011000001100"; break;
			case ROUTE_INTRACAVERNOUS: HL31RouteCode="372461007"; break;  //RESTRICTED NEUTRAL ROUTE  372461007 Intracavernous use (qualifier value)	Synonyms: Intracavernous route  
			case ROUTE_INTRACERVICAL: HL31RouteCode=null; break;  
			case ROUTE_INTRACEREBROVENTRICULAR: HL31RouteCode="420719007"; break;  // RESTRICTED NEUTRAL ROUTE	420719007	Synonyms: Intracerebroventricular route
			case ROUTE_INTRADERMAL: HL31RouteCode="372464004"; break;
			case ROUTE_INTRAMUSCULAR: HL31RouteCode="78421000"; break;
			// Both intramuscular routes share one code, and so do ROUTE_ORAL and
			// ROUTE_ORAL_DISSOLVE, so this mapping cannot be reversed to a single route.
			case ROUTE_INTRAMUSCULAR_INJECTION: HL31RouteCode="78421000"; break;
			case ROUTE_INTRAOCULAR: HL31RouteCode="372468001"; break;
			case ROUTE_INTRAPERITONEAL: HL31RouteCode="38239002"; break; // RESTRICTED NEUTRAL ROUTE	38239002	Synonyms: Intraperitoneal route
			case ROUTE_INTRATHECAL: HL31RouteCode=null; break;  
			case ROUTE_INTRAVENOUS: HL31RouteCode="47625008"; break;  //INTRAVENOUS ROUTE	47625008	Synonyms: Intravenous route  
			case ROUTE_INFUSION_CENTRAL: HL31RouteCode=null; break;  
			case ROUTE_INFUSION_PERIPHERAL: HL31RouteCode=null; break;  
			case ROUTE_INTRAVESICAL: HL31RouteCode="372471009"; break;  //RESTRICTED NEUTRAL ROUTE	372471009	Synonyms: Intravesical route  
			case ROUTE_NASAL: HL31RouteCode="46713006"; break;  //NASAL ROUTE	46713006	Synonyms: Nasal route (qualifier value)  
			case ROUTE_OCULAR: HL31RouteCode="54485002"; break;  //OCULAR ROUTE	54485002	Synonyms: Ocular route  
			case ROUTE_ORAL: HL31RouteCode="26643006"; break; //ORAL ROUTE	26643006	Synonyms: Oral route  
			case ROUTE_OROMUCOSAL: HL31RouteCode="372473007"; break; // RESTRICTED NEUTRAL ROUTE	372473007	Synonyms: Oromucosal route  
			case ROUTE_RECTAL: HL31RouteCode="37161004"; break; // RECTAL ROUTE	37161004	Synonyms: Rectal route (qualifier value)  
			case ROUTE_SUBCUTANEOUS: HL31RouteCode="34206005"; break; // Subcutaneous route
			case ROUTE_SUBLINGUAL: HL31RouteCode="37839007"; break; //SUBLINGUAL ROUTE	37839007	Synonyms: Sublingual route (qualifier value)  
			case ROUTE_TOPICAL: HL31RouteCode="6064005"; break; //CUTANEOUS ROUTE 	6064005	Synonyms:Cutaneous route  
			case ROUTE_TRANSDERMAL: HL31RouteCode="45890007"; break; //TRANSDERMAL ROUTE	45890007	Synonyms: Transdermal route (qualifier value)  
			case ROUTE_VAGINAL: HL31RouteCode="16857009"; break; //VAGINAL ROUTE	16857009	Synonyms: Vaginal Route

			case ROUTE_GARGLE: HL31RouteCode=null; break;                    
			case ROUTE_DISSOLVE_TAKE: HL31RouteCode=null; break;
			case ROUTE_CHEW: HL31RouteCode=null; break;
			case ROUTE_DISSOLVE_MOUTH: HL31RouteCode=null; break;
			case ROUTE_NASAL_SPRAY: HL31RouteCode=null; break;
			case ROUTE_IMPLANTATION: HL31RouteCode=null; break;
			case ROUTE_IV_PERIPHERAL_INJECTION: HL31RouteCode=null; break;
			case ROUTE_IV_CENTRAL_INJECTION: HL31RouteCode=null; break;
			case ROUTE_SC_INFUSION: HL31RouteCode=null; break;
			case ROUTE_PERIODONTAL: HL31RouteCode=null; break;
			case ROUTE_BLADDER_IRRIGATION: HL31RouteCode=null; break;
			case ROUTE_AFFECTED_AREA: HL31RouteCode=null; break;
			case ROUTE_ENEMA: HL31RouteCode=null; break;
			case ROUTE_IRRIGATE: HL31RouteCode=null; break;
			case ROUTE_BATH: HL31RouteCode=null; break;
			case ROUTE_SHAMPOO: HL31RouteCode=null; break;
			case ROUTE_INTRAOSSEOUS: HL31RouteCode="417255000"; break;  // RESTRICTED NEUTRAL ROUTE 417255000  Synonyms: Intraosseous route  
			case ROUTE_NEBULISED: HL31RouteCode=null; break;
			case ROUTE_LARYNGEAL_SPRAY: HL31RouteCode=null; break;
			case ROUTE_WOUND: HL31RouteCode=null; break;
			case ROUTE_SKIN_WIPE: HL31RouteCode=null; break;
			case ROUTE_INTRASPINAL: HL31RouteCode=null; break;
			case ROUTE_INTRASYNOVIAL: HL31RouteCode=null; break;
			case ROUTE_INTRAPLEURAL: HL31RouteCode="372469009"; break; //RESTRICTED NEUTRAL ROUTE	372469009	Synonyms: Intrapleural use route (qualifier value)
			case ROUTE_INTRATRACHEAL: HL31RouteCode=null; break;
			case ROUTE_OTHER_LOCAL: HL31RouteCode=null; break;
			case ROUTE_ORAL_DISSOLVE: HL31RouteCode="26643006"; break; //ORAL ROUTE	26643006	Synonyms: Oral route (qualifier value)
			case ROUTE_AEROSOL: HL31RouteCode=null; break;
			case ROUTE_EPIDURAL: HL31RouteCode="404820008"; break; //RESTRICTED NEUTRAL ROUTE	404820008	Synonyms: Epidural route (qualifier value)
			case ROUTE_EYE: HL31RouteCode=null; break;
			case ROUTE_UNSPECIFIED_SURGERY: HL31RouteCode=null; break;
			case ROUTE_EXTERNAL: HL31RouteCode=null; break;
			case ROUTE_OTHER: HL31RouteCode=null; break;
			case ROUTE_INTRA_ARTICULAR: HL31RouteCode="12130007"; break; // RESTRICTED NEUTRAL ROUTE 12130007  Synonyms: Intraarticular route (qualifier value)  
			case ROUTE_INTRA_ARTERIAL: HL31RouteCode="58100008"; break; // RESTRICTED NEUTRAL ROUTE 58100008  Synonyms: Intra-arterial route  

			// Every positive ROUTE_ constant apart from the group and kind values has a case
			// above. Only negative codes and values with no constant are logged here, and they
			// return null.
			default: Log.debug("Unexpected route: [" + routeCode + "]"); break;
		}
	  
		return HL31RouteCode;
	}    
	
	/**
	 * Check if a route code is valid or not.
	 * 
	 * @param routeCode
	 * @return
	 */
	public static boolean isValidRoute(int routeCode)
	{
		// Passes 0 and every higher value except 102, including values that have no route
		// constant. For example 82, 101 and 5 pass, while 102, -1 and -2 fail.
		return routeCode > ROUTE_NONE_SET && routeCode != CODE_102;
	}

  
  

	/**
	 * Checks whether the given time is the end-of-day time.
	 */
	public static boolean isEndOfDay(FuzzyDate doseAdminDateTime)
	{
		// equals is called on the argument, so passing null throws NullPointerException. The
		// end-of-day time is parsed again from END_OF_DAY_TIME on every call.
		return doseAdminDateTime.equals(DateTime2.parseTime(END_OF_DAY_TIME));
	}
  
    /**
     * Returns the dose unit for the doseString i.e.
     * if case doseString is "15, mg TRANSCRIBED", "mg" is returned
     * @param doseString - doseString
     * @param prNoIntervalValue unused
     * @return String unit
     */
    public static String getDoseUnit(String doseString, String prNoIntervalValue)
    {
    	// strip out any trancription indicator so the unit check is easier
    	String tmpDoseString = RouteCodes.stripUncheckedUnits(doseString);  
    	
    	// Following the stripUncheckedUnits example, "20 ,mg TRANSCRIBED" becomes "20 ,mg". That
    	// string contains no ", ", so it parses to null and this method returns "".
    	DataList tokens = RouteCodes.parseDoseString(tmpDoseString);
    	
    	// A null result means the string had no ", " or did not split into exactly two tokens, and
    	// both cases give an empty unit.
    	if(DataList.isNullOrEmpty(tokens)) {
    		return "";
    	}
    		
    	// parseDoseString only returns lists of exactly two tokens, so index 1 is the part after
    	// ", ", trimmed of surrounding spaces.
    	return ((String)tokens.get(1)).trim();
    }
    
    /**
     * Strip any unchecked units from the given dose string
     * i.e.
     * if dose string is "20 ,mg TRANSCRIBED" -> return is "20 ,mg" 
     * @param doseString
     * @return clean or unit dose string
     */
    public static String stripUncheckedUnits(String doseString) {
        
        // Removes the current-language label together with its leading space, before the
        // transcribed tag is handled. In English, "15, mg UNCHECKED UNITS" becomes "15, mg". A
        // label with no space in front of it is left in place.
        String doseWithoutUUnit = StringUtils.replace(doseString, SPACE + getUncheckedUnitsLabel(), ""); // remove the unchecked units label
        
        String cleanDoseString = StringUtils.replace(doseWithoutUUnit, SPACE + RouteCodes.TRANSCRIBED_TAG, ""); // remove the transcribed tag
        
        return cleanDoseString;
    }
    
    public static String getUncheckedUnitsLabel() {
        // Picks English unless Language2.isChinese() is true at call time, so the label that gets
        // stripped follows that check, not the language of the stored text.
        return Language2.isChinese() ? UNCHECKED_UNITS_ZH : UNCHECKED_UNITS_EN;
    }
    
    /**
     * Extract the tokens from dose string
     * @param doseString dose string
     * @return the two tokens, or null if the string does not split into two
     */
    public static DataList parseDoseString(String doseString) {
    		// append a space to the end of the string if the dose string ends with a ","
    		String tmpDoseString = doseString.endsWith(COMMA) ? (doseString+SPACE) : doseString;

    		// check ", " is in the dose string
    		if (tmpDoseString.indexOf(COMMA_SPACE) == -1) {
    			// doseString must not be null, because endsWith is called on it first. A trailing
    			// comma has already been turned into ", " above, so a string like "10," reaches
    			// the split instead of returning null here.
    			return null;
    		}
    		
            DataList tokens = StringUtils.split(tmpDoseString, COMMA_SPACE);
            
            // Only a split into exactly two tokens is returned. Any other count is logged at info
            // level together with the string and gives null.
            if(tokens.size() != 2) {
                 Log.info("Unexpected tokens in dose string: " + tmpDoseString);
                 return null;
            }
                                   
            return tokens;
       }

    /**
     * Filled lazily: isKnownId and getKnownIds both call addDefaultIds first, so the set holds 1
     * and ID_10001 before any lookup. Nothing else in this class adds to it.
     */
    private static LongSet knownIds = new LongSet();
    
    public static boolean isKnownId(long id) {
    	addDefaultIds();
    	// IDs are stored as Long objects, so the long argument is boxed before the lookup.
    	return knownIds.contains(new Long(id));
    }
    
    /**
     * Runs on every lookup and adds the same two IDs again each time.
     */
    private static void addDefaultIds() {
        knownIds.add(new Long(1));
        knownIds.add(new Long(ID_10001));
    }
    
	public static DataList getKnownIds() {
		addDefaultIds();
		// The returned list is built from the set after addDefaultIds has run, so it contains the
		// two default IDs.
		return knownIds.toList();
	}
}
