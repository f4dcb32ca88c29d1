/*
 * Parses a FunctionParameters XML request into a patient identity, device and site ids, and a list
 * of pathology reports with their coded results, qualifiers and decoded attachments.
 * processRequest drives the parse: it reads the Identity and Device blocks, then builds one report
 * per Event holding a PathologyReport child. Identity problems are stored rather than returned, so
 * buildResponse must be called after processRequest to report them. It then reports the first
 * validation problem found in the reports. Parsed values stay in fields reachable through the
 * getters.
 */
package app.clinical;

/**
 * Reads clinical codes, pathology reports and record attachments for a patient.
 * <p>
 * <h3>Xml Format</h3>
 * The related XML format is:
 * <blockquote>
 * <code>
 * &lt;FunctionParameters&gt;<br/>
 * &nbsp;&nbsp;&lt;Identity&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;CitizenId&gt;<i>citizen number</i>&lt;/CitizenId&gt; or &lt;PseudoNumber&gt;<i>pseudo number</i>&lt;/PseudoNumber&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;[&lt;SiteID&gt;<i>site ID</i>&lt;/SiteID&gt;]<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;[&lt;DeviceID&gt;<i>device ID</i>&lt;/DeviceID&gt;]<br/>
 * &nbsp;&nbsp;&lt;/Identity&gt;<br/>
 * &nbsp;&nbsp;[&lt;Device&gt;...&lt;/Device&gt;]<br/>
 * &nbsp;&nbsp;&lt;Clinical&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Event&gt;*<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;PathologyReport&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Name&gt;<i>name</i>&lt;/Name&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Notes&gt;<i>notes</i>&lt;/Notes&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/PathologyReport&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;ClinicalCode&gt;*<i>see ClinicalResult</i>&lt;/ClinicalCode&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;RecordAttachment&gt;*<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;FileName&gt;<i>file name</i>&lt;/FileName&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;FileType&gt;<i>file type</i>&lt;/FileType&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Data&gt;<i>base64 file data</i>&lt;/Data&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/RecordAttachment&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Event&gt;<br/>
 * &nbsp;&nbsp;&lt;/Clinical&gt;<br/>
 * &lt;/FunctionParameters&gt;
 * </code>
 * </blockquote>
 * The caller must supply a patient identifier, either a citizen number or a pseudo number.
 */
public final class ClinicalRecordParser extends ApiRequestHandler
{
   /**
    * Element names looked up in the request XML; Scheme is read as an attribute of Code and
    * SubjectCode tags.
    */
   private static final String SITE_ID_KEY = "SiteID";
   private static final String DEVICE_ID_KEY = "DeviceID";
   private static final String PSEUDO_NUMBER_KEY = "PseudoNumber";
   private static final String CITIZEN_ID_KEY = "CitizenId";
   private static final String IDENTITY_KEY = "Identity";
   private static final String DEVICE_KEY = "Device";
   private static final String EVENT_KEY = "Event";
   private static final String CLINICAL_KEY = "Clinical";
   private static final String VALUE_KEY = "Value";
   private static final String NORMAL_MIN_KEY = "NormalMin";
   private static final String NORMAL_MAX_KEY = "NormalMax";
   private static final String UNITS_KEY = "Units";
   private static final String SCHEME_KEY = "Scheme";
   private static final String CODE_KEY = "Code";
   private static final String SUBJECT_CODE_KEY = "SubjectCode";
   private static final String FILE_NAME_KEY = "FileName";
   private static final String FILE_TYPE_KEY = "FileType";
   private static final String NOTES_KEY = "Notes";
   private static final String NAME_KEY = "Name";
   private static final String PATHOLOGY_REPORT_KEY = "PathologyReport";
   private static final String CLINICAL_CODE_KEY = "ClinicalCode";
   private static final String RECORD_ATTACHMENT_KEY = "RecordAttachment";
   private static final String QUALIFIER_KEY = "Qualifier";
   private static final String DATA_KEY = "Data";

   /**
    * Holds either the citizen number or the pseudo number; usesPseudoNumber tells which.
    */
   private String patientId = "";
   private boolean usesPseudoNumber = false;
   private String deviceId = "";
   private String siteId = "";
   private DataList pathologyReports = new DataList();
   /**
    * Set by readIdentity and checked first in buildResponse; blank means no identity problem was
    * found.
    */
   private String identityError = "";

   /**
    * Adds any pathology reports in the event to the list.
    * <p>
    * @param event The event holding the pathology report.
    */
   private void addPathologyReport(XmlTag event)
   {
      // An event without a PathologyReport child is skipped, so its ClinicalCode and
      // RecordAttachment elements are ignored as well.
      XmlTag pathologyReport = event.getSingleChildByName(PATHOLOGY_REPORT_KEY);

      if (pathologyReport == null) return;

      String name = pathologyReport.getChildValue(NAME_KEY);
      String notes = pathologyReport.getChildValue(NOTES_KEY);

      PathologyReport2 report = new PathologyReport2(name, notes);
      pathologyReports.add(report);

      // Codes and attachments are read from the event itself, as siblings of PathologyReport
      // rather than its children.
      DataList codeList = event.getChildrenByName(CLINICAL_CODE_KEY);

      for (int i = 0; i < codeList.size(); i++)
      {
         XmlTag child = (XmlTag)codeList.get(i);
         report.addResult(parseResult(child));
      }

      DataList attachmentList = event.getChildrenByName(RECORD_ATTACHMENT_KEY);

      for (int i = 0; i < attachmentList.size(); i++)
      {
         XmlTag child = (XmlTag)attachmentList.get(i);
         report.addAttachment(parseAttachment(child));
      }
   }

   /**
    * Converts an XML item into an Attachment3 object
    * <p>
    * @param attachment The XML to parse.
    *
    * @return An Attachment3
    */
   private Attachment3 parseAttachment(XmlTag attachment)
   {
      String type = attachment.getSingleChildByName(FILE_TYPE_KEY).getValue();
      String fileName = attachment.getSingleChildByName(FILE_NAME_KEY).getValue();
      String data = attachment.getSingleChildByName(DATA_KEY).getValue();

      byte [] decodedData = null;

      // A decode failure is only logged; the attachment is still built, with null data.
      try
      {
         decodedData = Base64Codec.decode((CharSequence)data);
      }
      catch (Exception e)
      {
         Log.info(TranslationCalls.translateWithArg("Invalid data for record attachment. Error was: {0}", (Object)e.getLocalizedMessage()));
      }

      return(new Attachment3(fileName, type, decodedData));
   }

   private ClinicalResult parseResult(XmlTag result)
   {
      XmlTag code = result.getSingleChildByName(CODE_KEY);

      // Scheme and code stay empty when the Code tag is absent, which ClinicalResult validation
      // reports as a missing scheme.
      String scheme = "";
      String codeValue = "";

      if (code != null)
      {
         scheme = code.getAttribute(SCHEME_KEY);
         codeValue = code.getValue();
      }

      String units = result.getChildValue(UNITS_KEY);
      float value = result.getChildFloat(VALUE_KEY);
      float normalMin = result.getChildFloat(NORMAL_MIN_KEY);
      float normalMax = result.getChildFloat(NORMAL_MAX_KEY);

      ClinicalResult ret = new ClinicalResult(scheme, codeValue, units, value, normalMin, normalMax);

      DataList qualifiers = result.getChildrenByName(QUALIFIER_KEY);

      // Every Qualifier child becomes a ClinicalQualifier, validated later as part of this result.
      for (int i = 0; i < qualifiers.size(); i++)
      {
         ret.addQualifier(parseQualifier((XmlTag)qualifiers.get(i)));
      }

      return ret;
   }

   private ClinicalQualifier parseQualifier(XmlTag qualifier)
   {
      // Missing SubjectCode or Code tags leave these parts empty, which ClinicalQualifier
      // validation reports.
      String subjectScheme = "";
      String subjectCode = "";
      String scheme = "";
      String code = "";

      XmlTag subjectCodeTag = qualifier.getSingleChildByName(SUBJECT_CODE_KEY);

      if (subjectCodeTag != null)
      {
         subjectScheme = subjectCodeTag.getAttribute(SCHEME_KEY);
         subjectCode = subjectCodeTag.getValue();
      }

      XmlTag codeTag = qualifier.getSingleChildByName(CODE_KEY);

      if (codeTag != null)
      {
         scheme = codeTag.getAttribute(SCHEME_KEY);
         code = codeTag.getValue();
      }

      return new ClinicalQualifier(subjectScheme, subjectCode, scheme, code);
   }

   /**
    * Loads all clinical parameters from the given XML data.
    * <p>
    * @param request The request parameters.
    *
    * @return An error message, or an empty string if successful.
    */
   @Override
   public String processRequest(XmlTag request)
   {
      // The element passed in must contain FunctionParameters; without it nothing is parsed and
      // this error text is returned.
      XmlTag params = request.getSingleChildByName("FunctionParameters");

      if (params == null) return TranslationCalls.translate("No function parameters");

      // Identity and device are read before the Clinical check, so they are set even when the
      // request has no clinical codes.
      readIdentity(params);
      readDevice(params);

      XmlTag clinical = params.getSingleChildByName(CLINICAL_KEY);

      if (clinical == null) return TranslationCalls.translate("No clinical codes.");

      // Events are processed in document order, so the report list keeps that order and firstError
      // reports problems from the earliest event first.
      DataList events = clinical.getChildrenByName(EVENT_KEY);

      for (int i = 0; i < events.size(); i++)
      {
         addPathologyReport((XmlTag)events.get(i));
      }

      // An empty string here only means the structure was found; content checks happen in
      // buildResponse.
      return "";
   }

   private void readDevice(XmlTag params)
   {
      XmlTag device = params.getSingleChildByName(DEVICE_KEY);

      if (device == null) return;
      // Runs after readIdentity, so when a Device element exists its DeviceID and SiteID replace
      // those read from Identity, even with empty strings.
      deviceId = device.getChildValueOr(DEVICE_ID_KEY, "");
      siteId = device.getChildValueOr(SITE_ID_KEY, "");
   }

   private void readIdentity(XmlTag params)
   {
      XmlTag identity = params.getSingleChildByName(IDENTITY_KEY);

      if (identity == null) return;

      DataList citizenId = identity.getChildrenByName(CITIZEN_ID_KEY);
      DataList pseudoNumber = identity.getChildrenByName(PSEUDO_NUMBER_KEY);

      // This is an error only when neither element occurs exactly once; e.g. one CitizenId plus
      // two PseudoNumbers passes this check.
      if ((citizenId.size() != 1) && (pseudoNumber.size() != 1))
         identityError = TranslationCalls.translate("Incorrect number of patient identities supplied.");

      // A non-blank CitizenId wins; the pseudo number is read only when it is blank, and the flag
      // is set to true even if that is blank too.
      String patientId = identity.getChildTextOr(CITIZEN_ID_KEY, "");
      usesPseudoNumber = false;

      if (StringUtils.isBlank(patientId))
      {
         patientId = identity.getChildTextOr(PSEUDO_NUMBER_KEY, "");

         if (StringUtils.isBlank(patientId)) identityError = TranslationCalls.translate("Invalid patient identifier type.");
         usesPseudoNumber = true;
      }

      // The local variable shadows the field, so the field is updated only here.
      this.patientId = patientId;

      // Identity's SiteID and DeviceID default to empty strings when absent.
      siteId = identity.getChildTextOr(SITE_ID_KEY, "");
      deviceId = identity.getChildTextOr(DEVICE_ID_KEY, "");
   }

   /**
    * Returns the first problem found with the request, or null if none can be found.
    */
   @Override
   public String buildResponse()
   {
      // Identity errors take priority over an empty identifier and over report errors.
      if (!StringUtils.isBlank(identityError)) return identityError;

      if (StringUtils.isBlank(patientId)) return TranslationCalls.translate("Empty patient identifier");

      // With no reports at all, the loop in firstError does not run and null is returned.
      return PathologyReport2.firstError(pathologyReports);
   }

   public String getPatientId()
   {
      return patientId;
   }

   public void setPatientId(String patientId)
   {
      this.patientId = patientId;
   }

   public boolean isPseudoNumber()
   {
      return usesPseudoNumber;
   }

   public void setPseudoNumber(boolean usesPseudoNumber)
   {
      this.usesPseudoNumber = usesPseudoNumber;
   }

   public String getDeviceId()
   {
      return deviceId;
   }

   public void setDeviceId(String deviceId)
   {
      this.deviceId = deviceId;
   }

   public String getSiteId()
   {
      return siteId;
   }

   public void setSiteId(String siteId)
   {
      this.siteId = siteId;
   }

   public DataList getPathologyReports()
   {
      // Returns the field itself, so changes made by callers affect buildResponse.
      return pathologyReports;
   }

   public void setPathologyReports(DataList pathologyReports)
   {
      this.pathologyReports = pathologyReports;
   }
}
