package app.clinical;

/**
 * One drug of a hospital medication order: a dictionary drug (product, form and pack) or a
 * free-text one, with the amount of it in a mixture.
 */
public class MedComponent
{
	private static final String TAG = "MedComponent";

	private long productId = -1;
	private int formId = -1;
	private int packId = 0;
	private String freeText = "";
	private double mixDose = -1;
	private double mixUpperDose = -1;
	private String mixUom = "";

	public MedComponent()
	{
	}

	/**
	 * The components written by HospitalMedication, one child tag each.
	 */
	public static DataList readAll(XmlTag parent)
	{
		DataList components = new DataList();
		DataList tags = parent.getChildrenByName(TAG);
		for (int i = 0; i < tags.size(); i++)
		{
			MedComponent component = new MedComponent();
			component.load((XmlTag) tags.get(i));
			components.add(component);
		}
		return components;
	}

	public void save(XmlTag tag, boolean forSave)
	{
		tag.setLongAttribute("ProductId", productId);
		tag.setIntAttribute("FormId", formId);
		tag.setIntAttribute("PackId", packId);
		tag.setAttribute("FreeText", freeText);
		tag.setDoubleAttribute("MixDose", mixDose);
		tag.setDoubleAttribute("MixUpperDose", mixUpperDose);
		tag.setAttribute("MixUoM", mixUom);
	}

	public void load(XmlTag tag)
	{
		productId = tag.getLongAttributeOr("ProductId", -1L);
		formId = tag.getIntAttribute("FormId", -1);
		packId = tag.getIntAttribute("PackId", 0);
		freeText = tag.getAttributeOr("FreeText", "");
		mixDose = tag.getDoubleAttributeOr("MixDose", -1);
		mixUpperDose = tag.getDoubleAttributeOr("MixUpperDose", -1);
		mixUom = tag.getAttributeOr("MixUoM", "");
	}

	/** True for a drug given by name only, with no dictionary entry. */
	public boolean isFreeText()
	{
		return productId < 0;
	}

	/** The dictionary drug, or null for a free-text component. */
	public MultilexDrug getMedication()
	{
		if (isFreeText())
			return null;
		return MultilexDrug.lookup(productId, formId, packId);
	}

	/**
	 * The drug's full name, or the free text; a drug missing from the dictionary shows its ids.
	 */
	public String getDisplayName(Patient patient)
	{
		if (isFreeText())
			return freeText;
		MultilexDrug drug = getMedication();
		if (drug == null)
			return "Unknown drug (" + productId + "/" + formId + ")";
		return drug.getFullName();
	}

	public double getMixDose()
	{
		return mixDose;
	}

	public double getMixUpperDose()
	{
		return mixUpperDose;
	}

	public String getMixUom()
	{
		return mixUom;
	}

}
