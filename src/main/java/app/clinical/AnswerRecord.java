package app.clinical;

/**
 * an answer to a question.  an answer is either a custom answer or contains
 * a collection of ctv3codes.  an answer list represents all the possible
 * answers to a question
 */
public class AnswerRecord
{

	public static final String UNSET_UID_PREFIX	= "UNSET_ANSWER_UID_";
	
	public static final String ANSWER_TAG	= "Answer";
	
	public static final String RISK_CATEGORY_TAG	= "riskcat";
	public static final String RISK_SUBCATEGORY_TAG	= "risksubcat";
	public static final String RISK_RATING_TAG		= "riskrating";

	
	
	private String uniqueId	= null;   // used to differentiate between items of identical text value
	private String text		= null;   // the text of the answer
	private String number	= null;   // the number displayed for the answer, eg 1.1.1
	/**
	 * A score of -1 means no score.
	 */
	private float score	= -1;		  // the score of this answer, -1 if none
	private Integer scoringType= null;// the scoring type of this answer
	
	private DataList ctv3Codes = null;  // the ctv3 codes that relate to this answer
	private long riskCategory		= -1;
	private long riskSubCategory	= -1;
	private long riskRating			= -1;
	
	/** 
	 * populate using the given xml
	 * 
	 * @param xml      the xml
	 */
	public void loadFromXml(XmlTag xml)
	{
		this.text   	= xml.getAttribute("AnswerText");
		this.number 	= xml.getAttribute("AnswerNumber");
		this.uniqueId	= xml.getAttribute("AnswerUniqueId");
		this.score		= xml.getFloatAttribute("Score");
		this.scoringType	= xml.getIntegerAttribute("ScoringType");
		
		readCtv3Codes(xml);
		
		riskCategory	= xml.getLongAttributeOr(RISK_CATEGORY_TAG, -1L);
		riskSubCategory	= xml.getLongAttributeOr(RISK_SUBCATEGORY_TAG, -1L);
		riskRating		= xml.getLongAttributeOr(RISK_RATING_TAG, -1L);
		
	}
	
	/**
	 * Always replaces the list, so an element with no CTV3 children leaves an empty list, not
	 * null. Each code comes from the element text, with its score taken from Nc.
	 */
	private void readCtv3Codes(XmlTag xml)
	{
		this.ctv3Codes = new DataList();
		DataList codesNodes 	= xml.getChildrenByName("CTV3");
		for(int i=0;i<codesNodes.size();i++)
		{
			XmlTag codeXml = (XmlTag) codesNodes.get(i);
			float nc 		= codeXml.getFloatAttribute("Nc");
			CodedValue code 	= CodedValue.getByCode(codeXml.getValue());
			ScoredItem item = new ScoredItem(code,nc);
			
			ctv3Codes.add(item);
		}
	}

	/**
	 * ctv3Codes must be non-null here, so loadFromXml or setCtv3Codes must have run first.
	 */
	private void writeCtv3Codes(XmlTag xml)
	{
		for(int i = 0; i<this.ctv3Codes.size();i++)
		{
			ScoredItem ctv3 = (ScoredItem) this.ctv3Codes.get(i);
			
			String str = ctv3.getCodeString(); 
			float nc = ctv3.getScore();
			
			XmlTag codeNode = new XmlTag("CTV3",str);
			codeNode.setFloatAttribute("Nc",nc);
			
			xml.addChild(codeNode);
		}
	}
	
	/** 
	 * Generate an xml representation, to be used in saving answer lists
	 */
	public XmlTag toXml()
	{
		XmlTag xml = new XmlTag(ANSWER_TAG);
		xml.setAttribute("AnswerText", text);
		// Only AnswerNumber is skipped when blank; the text and unique id are always written.
		xml.setAttributeIfNotBlank("AnswerNumber", number);
		xml.setAttribute("AnswerUniqueId", uniqueId);
		// Float.valueOf never returns null, so Score is always written, including the -1 for no
		// score.
		xml.setFloatAttributeIfNotNull("Score", Float.valueOf(score));
		xml.setIntegerAttribute("ScoringType", scoringType);
		writeCtv3Codes(xml);
		
		// write overall risk values
		xml.setLongAttribute(RISK_CATEGORY_TAG, riskCategory);
		xml.setLongAttribute(RISK_SUBCATEGORY_TAG, riskSubCategory);
		xml.setLongAttribute(RISK_RATING_TAG, riskRating);
		
		return xml;
	}

	/**
	 * @return Returns the uniqueId.
	 */
	public String getUniqueId()
	{
		return this.uniqueId;
	}
	/**
	 *@return Returns the text.
	 */
	public String getText()
	{
		return this.text;
	}
	
	public void setText(String newText)
	{
		this.text=newText;
	}
	
	/**
	 * @return Returns the number of this answer
	 */
	public String getNumber()
	{
		return this.number;
	}
	/**
	 *@return Returns the score of this answer
	 */
	public float getScore()
	{
		return this.score;
	}
	
	/**
	 * @return Returns the score Type of this answer
	 */
	public Integer getScoringType()
	{
		return this.scoringType;
	}
	
	public DataList getCtv3Codes()
	{
		return ctv3Codes;
	}
	
	public void setCtv3Codes(DataList ctv3Codes)
	{
		this.ctv3Codes = ctv3Codes;
	}
	
	public String getUniqueIdOrDefault()
	{
		// Without an id the text is used, so text "Yes" gives "UNSET_ANSWER_UID_Yes". Two id-less
		// answers with the same text get the same id.
		if (!StringUtils.isBlank(this.uniqueId)) 
		{
			return this.uniqueId;
		}
		else
		{
			return UNSET_UID_PREFIX + this.text;
		}
	}
	/**
	 * @return the answer's risk category.  
	 * returns -1 if not set.
	 */
	public long getRiskCategory()
	{
		return riskCategory;
	}

	public void setRiskCategory(long riskCategory)
	{
		this.riskCategory = riskCategory;
	}

	/**
	 * @return the answer's risk subcategory
	 */
	public long getRiskSubCategory()
	{
		return riskSubCategory;
	}

	public void setRiskSubCategory(long riskSubCategory)
	{
		this.riskSubCategory = riskSubCategory;
	}

	/**
	 * @return the risk rating, for this category and sub category
	 */
	public long getRiskRating()
	{
		return riskRating;
	}

	public void setRiskRating(long riskRating)
	{
		this.riskRating = riskRating;
	}

	/**
	 * @return true iff the answer has any risk data
	 */
	public boolean hasRiskData()
	{
		// -1 in all three fields means no risk data.
		return riskCategory != -1 ||
			riskSubCategory != -1 ||
			riskRating != -1;
	}

}
