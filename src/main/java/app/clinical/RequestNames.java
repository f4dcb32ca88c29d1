/*
 * Maps entity type ids to the names of list and get server requests, and back again. Ids with
 * special names are handled in switches, and the seven template type ids share one list name. Any
 * other id falls back to "List" or "Get" plus the entity's tag name. typeOfRequest reverses this:
 * it tests fixed prefixes first, then strips a List or Get prefix and looks up the remainder.
 */
package app.clinical;

/**
 * Handles conversion between entity type IDs and server request names.
 */
public final class RequestNames
{
	/**
	 * Returns the appropriate request name for a list operation.
	 * 
	 * @param _iTypeId The entity type ID
	 * @return The request name (e.g., "ListTasks")
	 */
	public static String listRequestName(int _iTypeId)
	{
		// Checked before the template ids. For example, 5 gives ListTasks and 33 gives
		// AppointmentList, which has no List prefix.
		switch (_iTypeId)
		{
			case 5:
				return TAG_LIST_TASKS;
			case 33:
				return TAG_APPOINTMENT_LIST;
			case 1:
				return TAG_HOME_VISIT_LIST;
			case 6:
				return TAG_LIST_CONFIGURED_LIST_ALL_TYPES;
			case 13:
				return TAG_LIST_OTHER_STAFF;
			case 9:
				return TAG_LIST_CAREPLAN_TEMPLATES;
			default:
				break;
		}
		// Any of the seven template type ids (positions 0 to 6) lists through ListTemplates. This
		// test runs after the first switch, so a template id equal to 5, 33, 1, 6, 13 or 9 would
		// take that case's name instead.
		if (_iTypeId == TemplateTypes.typeIdAt(0) || _iTypeId == TemplateTypes.typeIdAt(1)
				|| _iTypeId == TemplateTypes.typeIdAt(2) || _iTypeId == TemplateTypes.typeIdAt(3)
				|| _iTypeId == TemplateTypes.typeIdAt(4) || _iTypeId == TemplateTypes.typeIdAt(5)
				|| _iTypeId == TemplateTypes.typeIdAt(6))
		{
			return TAG_LIST_TEMPLATES;
		}
		// The remaining special ids. Case 66 uses a literal name rather than a constant.
		switch (_iTypeId)
		{
			case 44:
				return TAG_LIST_VACC_LOOKUPS;
			case 45:
				return TAG_LIST_VACC_PART_LOOKUPS;
			case 49:
				return TAG_FLASH_MESSAGES;
			case 54:
				return TAG_LIST_QOF_ALERT_TEMPLATE_LINKS;
			case 64:
				return TAG_LIST_CODE_MAPPINGS;
			case 66:
				return "ListGraphPresets";
			case 57:
				return TAG_LIST_LOCATIONS;
			case 98:
				return TAG_LIST_RECALL_TYPES;
			default:
				// Fallback: if getTagName2 returns Visit, the result is ListVisit.
				return "List" + EntityDatabase.getTagName2(_iTypeId);
		}
	}
	
	/**
	 * Returns the appropriate request name for a get-by-ID operation.
	 * 
	 * @param _iTypeId The entity type ID
	 * @return The request name (e.g., "GetTasks")
	 */
	public static String getRequestName(int _iTypeId)
	{
		// Only id 4 maps to GetTemplates here. Ids 33, 1 and 13, which are special in the list
		// mapping, use the Get-plus-tag-name default.
		switch (_iTypeId)
		{
			case 66:
				return "GetGraphPresets";
			case 5:
				return TAG_GET_TASKS;
			case 4:
				return TAG_GET_TEMPLATES;
			case 9:
				return TAG_GET_CAREPLAN_TEMPLATES;
			case 6:
				return TAG_GET_CONFIGURED_LISTS;
			case 44:
				return TAG_GET_VACC_LOOKUPS;
			case 45:
				return TAG_GET_VACC_PART_LOOKUPS;
			case 54:
				return TAG_GET_QOF_ALERT_TEMPLATE_LINKS;
			case 64:
				return TAG_GET_CODE_MAPPINGS;
			case 57:
				return TAG_GET_LOCATIONS;
			case 98:
				return TAG_GET_RECALL_TYPES;
			default:
				return "Get" + EntityDatabase.getTagName2(_iTypeId);
		}
	}
	
	/**
	 * Extracts the entity type ID from an outgoing request name.
	 * 
	 * @param _xmlRequestName The request name
	 * @return The entity type ID, or -1 if not recognised
	 */
	public static int typeOfRequest(String _xmlRequestName)
	{
		// Prefix tests run in order and the first match wins, so a longer name that starts with an
		// earlier constant returns that earlier type. For example, ListTasksForUser gives 5.
		if (_xmlRequestName.startsWith(TAG_LIST_TASKS) || _xmlRequestName.startsWith(TAG_GET_TASKS))
		{
			return 5;
		}
		else
			if (_xmlRequestName.startsWith(TAG_LIST_TEMPLATES) || _xmlRequestName.startsWith(TAG_GET_TEMPLATES))
			{
				// ListTemplates and GetTemplates both give 4, so a name built from any of the
				// seven template type ids is reported as type 4.
				return 4;
			}
			else if (_xmlRequestName.startsWith(TAG_APPOINTMENT_LIST))
			{
				return 33;
			}
			else if (_xmlRequestName.startsWith(TAG_HOME_VISIT_LIST))
			{
				return 1;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_CONFIGURED_LIST_ALL_TYPES))
			{
				return 6;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_OTHER_STAFF))
			{
				return 13;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_CAREPLAN_TEMPLATES)
					|| _xmlRequestName.startsWith(TAG_GET_CAREPLAN_TEMPLATES))
			{
				return 9;
			}
			else if (_xmlRequestName.startsWith(TAG_GET_CONFIGURED_LISTS))
			{
				return 6;
			}
			else if (_xmlRequestName.startsWith(TAG_GET_VACC_LOOKUPS)
					|| _xmlRequestName.startsWith(TAG_LIST_VACC_LOOKUPS))
			{
				return 44;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_VACC_PART_LOOKUPS)
					|| _xmlRequestName.startsWith(TAG_GET_VACC_PART_LOOKUPS))
			{
				return 45;
			}
			else if (_xmlRequestName.startsWith(TAG_GET_QOF_ALERT_TEMPLATE_LINKS)
					|| _xmlRequestName.startsWith(TAG_LIST_QOF_ALERT_TEMPLATE_LINKS))
			{
				return 54;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_CODE_MAPPINGS)
					|| _xmlRequestName.startsWith(TAG_GET_CODE_MAPPINGS))
			{
				return 64;
			}
			else if (_xmlRequestName.startsWith("ListGraphPresets")
					|| _xmlRequestName.startsWith("GetGraphPresets"))
			{
				return 66;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_LOCATIONS)
					|| _xmlRequestName.startsWith(TAG_GET_LOCATIONS))
			{
				return 57;
			}
			else if (_xmlRequestName.startsWith(TAG_LIST_RECALL_TYPES)
					|| _xmlRequestName.startsWith(TAG_GET_RECALL_TYPES))
			{
				return 98;
			}
			else if (_xmlRequestName.startsWith(TAG_FLASH_MESSAGES))
			{
				// FlashMessages has neither prefix, so it must match here, before the generic
				// stripping below.
				return 49;
			}
		
		String xEntityTag = null;
		
		if (_xmlRequestName.startsWith("List"))
		{
			// replaceFirst takes a regular expression, but List has no special characters, so only
			// the leading prefix is removed. For example, ListVisit gives Visit.
			xEntityTag = _xmlRequestName.replaceFirst("List", "");
		}
		else if (_xmlRequestName.startsWith("Get"))
		{
			xEntityTag = _xmlRequestName.replaceFirst("Get", "");
		}
		else
		{
			// Names with neither prefix are logged and give -1 without any lookup.
			DiagnosticLog.logErrorMessage("Unhandled tag " + _xmlRequestName);
			return -1;
		}
		return EntityDatabase.getEntityIdForTag(xEntityTag);
	}
	
	/**
	 * These names serve both directions of the mapping. Changing one changes both what is sent and
	 * what typeOfRequest recognises.
	 */
	private static final String TAG_LIST_TASKS = "ListTasks";
	private static final String TAG_LIST_TEMPLATES = "ListTemplates";
	private static final String TAG_APPOINTMENT_LIST = "AppointmentList";
	private static final String TAG_HOME_VISIT_LIST = "HomeVisitList";
	private static final String TAG_LIST_CONFIGURED_LIST_ALL_TYPES = "ListConfiguredListAllTypes";
	private static final String TAG_LIST_OTHER_STAFF = "ListOtherStaff";
	private static final String TAG_LIST_CAREPLAN_TEMPLATES = "ListCarePlanTemplates";
	private static final String TAG_LIST_VACC_LOOKUPS = "ListVaccLookups";
	private static final String TAG_LIST_VACC_PART_LOOKUPS = "ListVaccPartLookups";
	private static final String TAG_FLASH_MESSAGES = "FlashMessages";
	private static final String TAG_LIST_QOF_ALERT_TEMPLATE_LINKS = "ListQofAlertTemplateLinks";
	private static final String TAG_LIST_CODE_MAPPINGS = "ListCodeMappings";
	private static final String TAG_LIST_LOCATIONS = "ListLocations";
	private static final String TAG_LIST_RECALL_TYPES = "ListRecallTypes";
	private static final String TAG_GET_TASKS = "GetTasks";
	private static final String TAG_GET_TEMPLATES = "GetTemplates";
	private static final String TAG_GET_CAREPLAN_TEMPLATES = "GetCarePlanTemplates";
	private static final String TAG_GET_CONFIGURED_LISTS = "GetConfiguredLists";
	private static final String TAG_GET_VACC_LOOKUPS = "GetVaccLookups";
	private static final String TAG_GET_VACC_PART_LOOKUPS = "GetVaccPartLookups";
	private static final String TAG_GET_QOF_ALERT_TEMPLATE_LINKS = "GetQofAlertTemplateLinks";
	private static final String TAG_GET_CODE_MAPPINGS = "GetCodeMappings";
	private static final String TAG_GET_LOCATIONS = "GetLocations";
	private static final String TAG_GET_RECALL_TYPES = "GetRecallTypes";
}
