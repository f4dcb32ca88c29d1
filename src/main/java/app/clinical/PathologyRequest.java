package app.clinical;

import java.text.SimpleDateFormat;

/**
 * Pathology Request represents the result available for a pathology test order.
 */

public class PathologyRequest
{
	/**
	 * One pattern for every date field read by populate: four-digit year, 24-hour time, precision
	 * to the second.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Until populate runs, strings and dates stay null, the numeric ids stay -1 and the flags stay
	 * false.
	 */
	private String clientCode = null;
	private int requestId = -1;
	private String serviceId = null;
	private String cptCode = null;
	private String loincCode = null;
	private String loincValue = null;
	private String loincUnit = null;
	private String clinician = null;
	private FuzzyDate startDate = null;
	private FuzzyDate endDate = null;
	private int accessionNo = -1;
	private int sampleId = -1;
	private String sampleConditionId = null;
	private FuzzyDate specimenCollectedDatetime = null;
	private FuzzyDate resultReviewedDatetime = null;
	private FuzzyDate specimenReceivedDatetime = null;
	private String testCode = null;
	private String referenceRanges = null;
	private boolean isAbnormal = false;
	private boolean isPanic = false;
	private String orderPriority = null;
	private String testComment = null;
	private String serviceComment = null;
	private DataList attachmentFiles = null;

	/**
	 * The constructor is private, so instances come only from fromRecord and fromRecords.
	 */
	private PathologyRequest()
	{

	}

	/**
	 * Return a PathologyRequest for the given information.
	 */
	public static PathologyRequest fromRecord(JsonObject jsonObject)
	{
		// Every field of the new instance is set from the JSON object before it is returned.
		PathologyRequest pathologyRequest = new PathologyRequest();
		pathologyRequest.populate(jsonObject);
		return pathologyRequest;
	}

	/**
	 * Return DataList of PathologyRequest's for the given array of data.
	 */
	public static DataList fromRecords(JsonArray jsonArray)
	{
		DataList pathologyRequests = new DataList();
		// The result keeps the order of the array, and every element must be a JsonObject or the
		// cast fails.
		for (int i = 0; i < DataList.sizeSafe(jsonArray); i++)
		{
			JsonObject jsonObject = (JsonObject) jsonArray.get(i);
			PathologyRequest pathologyRequest = PathologyRequest.fromRecord(jsonObject);
			pathologyRequests.add(pathologyRequest);
		}
		return pathologyRequests;
	}

	/**
	 * Populate attributes with passed JsonObject value.
	 */
	public void populate(JsonObject jsonObject)
	{
		// Some JSON keys differ in case from the field names ("requestID", "serviceID",
		// "accessionNO", "sampleID", "sampleConditionID"), so the keys must keep the spelling used
		// here.
		clientCode = jsonObject.getString("clientCode");
		requestId = jsonObject.getInt("requestID");
		serviceId = jsonObject.getString("serviceID");
		cptCode = jsonObject.getString("cptCode");
		loincCode = jsonObject.getString("loincCode");
		loincValue = jsonObject.getString("loincValue");
		loincUnit = jsonObject.getString("loincUnit");
		clinician = jsonObject.getString("clinician");
		// All five date fields are read with the same shared pattern.
		startDate = jsonObject.getDate("startDate", dateFormat);
		endDate = jsonObject.getDate("endDate", dateFormat);
		accessionNo = jsonObject.getInt("accessionNO");
		sampleId = jsonObject.getInt("sampleID");
		sampleConditionId = jsonObject.getString("sampleConditionID");
		specimenCollectedDatetime = jsonObject.getDate("specimenCollectedDatetime", dateFormat);
		resultReviewedDatetime = jsonObject.getDate("resultReviewedDatetime", dateFormat);
		specimenReceivedDatetime = jsonObject.getDate("specimenReceivedDatetime", dateFormat);
		testCode = jsonObject.getString("testCode");
		referenceRanges = jsonObject.getString("referenceRanges");
		isAbnormal = jsonObject.isPositive("isAbnormal");
		isPanic = jsonObject.isPositive("isPanic");
		orderPriority = jsonObject.getString("orderPriority");
		testComment = jsonObject.getString("testComment");
		serviceComment = jsonObject.getString("serviceComment");

		// A fresh list is made on each call, so repeated populate calls do not pile up attachment
		// entries.
		attachmentFiles = new DataList();
		JsonArray attachmentFilesJsonArray = jsonObject.getArrayOr("attachmentFiles", true);
		for (int i = 0; i < DataList.sizeSafe(attachmentFilesJsonArray); i++)
		{
			// Each attachment entry must be a string, or the cast fails.
			String attachmentFileJsonObject = (String) attachmentFilesJsonArray.get(i);
			attachmentFiles.add(attachmentFileJsonObject);
		}
	}

	/**
	 * @return the clientCode
	 */
	public String getClientCode()
	{
		return clientCode;
	}

	/**
	 * @param clientCode the clientCode to set
	 */
	public void setClientCode(String clientCode)
	{
		this.clientCode = clientCode;
	}

	/**
	 * @return the requestId
	 */
	public int getRequestId()
	{
		// Returns -1 when the value was never populated or set.
		return requestId;
	}

	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId(int requestId)
	{
		this.requestId = requestId;
	}

	/**
	 * @return the serviceId
	 */
	public String getServiceId()
	{
		return serviceId;
	}

	/**
	 * @param serviceId the serviceId to set
	 */
	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	/**
	 * @return the cptCode
	 */
	public String getCptCode()
	{
		return cptCode;
	}

	/**
	 * @param cptCode the cptCode to set
	 */
	public void setCptCode(String cptCode)
	{
		this.cptCode = cptCode;
	}

	/**
	 * @return the loincCode
	 */
	public String getLoincCode()
	{
		return loincCode;
	}

	/**
	 * @param loincCode the loincCode to set
	 */
	public void setLoincCode(String loincCode)
	{
		this.loincCode = loincCode;
	}

	/**
	 * @return the loincValue
	 */
	public String getLoincValue()
	{
		return loincValue;
	}

	/**
	 * @param loincValue the loincValue to set
	 */
	public void setLoincValue(String loincValue)
	{
		this.loincValue = loincValue;
	}

	/**
	 * @return the loincUnit
	 */
	public String getLoincUnit()
	{
		return loincUnit;
	}

	/**
	 * @param loincUnit the loincUnit to set
	 */
	public void setLoincUnit(String loincUnit)
	{
		this.loincUnit = loincUnit;
	}

	/**
	 * @return the clinician
	 */
	public String getClinician()
	{
		return clinician;
	}

	/**
	 * @param clinician the clinician to set
	 */
	public void setClinician(String clinician)
	{
		this.clinician = clinician;
	}

	/**
	 * @return the startDate
	 */
	public FuzzyDate getStartDate()
	{
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(FuzzyDate startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public FuzzyDate getEndDate()
	{
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(FuzzyDate endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * @return the accessionNo
	 */
	public int getAccessionNo()
	{
		return accessionNo;
	}

	/**
	 * @param accessionNo the accessionNo to set
	 */
	public void setAccessionNo(int accessionNo)
	{
		this.accessionNo = accessionNo;
	}

	/**
	 * @return the sampleId
	 */
	public int getSampleId()
	{
		return sampleId;
	}

	/**
	 * @param sampleId the sampleId to set
	 */
	public void setSampleId(int sampleId)
	{
		this.sampleId = sampleId;
	}

	/**
	 * @return the sampleConditionId
	 */
	public String getSampleConditionId()
	{
		return sampleConditionId;
	}

	/**
	 * @param sampleConditionId the sampleConditionId to set
	 */
	public void setSampleConditionId(String sampleConditionId)
	{
		this.sampleConditionId = sampleConditionId;
	}

	/**
	 * @return the specimenCollectedDatetime
	 */
	public FuzzyDate getSpecimenCollectedDatetime()
	{
		return specimenCollectedDatetime;
	}

	/**
	 * @param specimenCollectedDatetime the specimenCollectedDatetime to set
	 */
	public void setSpecimenCollectedDatetime(FuzzyDate specimenCollectedDatetime)
	{
		this.specimenCollectedDatetime = specimenCollectedDatetime;
	}

	/**
	 * @return the resultReviewedDatetime
	 */
	public FuzzyDate getResultReviewedDatetime()
	{
		return resultReviewedDatetime;
	}

	/**
	 * @param resultReviewedDatetime the resultReviewedDatetime to set
	 */
	public void setResultReviewedDatetime(FuzzyDate resultReviewedDatetime)
	{
		this.resultReviewedDatetime = resultReviewedDatetime;
	}

	/**
	 * @return the specimenReceivedDatetime
	 */
	public FuzzyDate getSpecimenReceivedDatetime()
	{
		return specimenReceivedDatetime;
	}

	/**
	 * @param specimenReceivedDatetime the specimenReceivedDatetime to set
	 */
	public void setSpecimenReceivedDatetime(FuzzyDate specimenReceivedDatetime)
	{
		this.specimenReceivedDatetime = specimenReceivedDatetime;
	}

	/**
	 * @return the testCode
	 */
	public String getTestCode()
	{
		return testCode;
	}

	/**
	 * @param testCode the testCode to set
	 */
	public void setTestCode(String testCode)
	{
		this.testCode = testCode;
	}

	/**
	 * @return the referenceRanges
	 */
	public String getReferenceRanges()
	{
		return referenceRanges;
	}

	/**
	 * @param referenceRanges the referenceRanges to set
	 */
	public void setReferenceRanges(String referenceRanges)
	{
		this.referenceRanges = referenceRanges;
	}

	/**
	 * @return the isAbnormal
	 */
	public boolean isAbnormal()
	{
		return isAbnormal;
	}

	/**
	 * @param isAbnormal the isAbnormal to set
	 */
	public void setAbnormal(boolean isAbnormal)
	{
		this.isAbnormal = isAbnormal;
	}

	/**
	 * @return the isPanic
	 */
	public boolean isPanic()
	{
		return isPanic;
	}

	/**
	 * @param isPanic the isPanic to set
	 */
	public void setPanic(boolean isPanic)
	{
		this.isPanic = isPanic;
	}

	/**
	 * @return the orderPriority
	 */
	public String getOrderPriority()
	{
		return orderPriority;
	}

	/**
	 * @param orderPriority the orderPriority to set
	 */
	public void setOrderPriority(String orderPriority)
	{
		this.orderPriority = orderPriority;
	}

	/**
	 * @return the testComment
	 */
	public String getTestComment()
	{
		return testComment;
	}

	/**
	 * @param testComment the testComment to set
	 */
	public void setTestComment(String testComment)
	{
		this.testComment = testComment;
	}

	/**
	 * @return the serviceComment
	 */
	public String getServiceComment()
	{
		return serviceComment;
	}

	/**
	 * @param serviceComment the serviceComment to set
	 */
	public void setServiceComment(String serviceComment)
	{
		this.serviceComment = serviceComment;
	}

	/**
	 * @return the attachmentFiles
	 */
	public DataList getAttachmentFiles()
	{
		// This returns the stored list itself, so changes made by the caller also change this
		// request.
		return attachmentFiles;
	}

	/**
	 * @param attachmentFiles the attachmentFiles to set
	 */
	public void setAttachmentFiles(DataList attachmentFiles)
	{
		// The list is stored as given, and a null value is kept.
		this.attachmentFiles = attachmentFiles;
	}

}
