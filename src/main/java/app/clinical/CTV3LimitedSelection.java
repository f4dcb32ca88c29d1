package app.clinical;

import java.util.HashSet;

/**
 * Entity represents a restricted list of CTV3 terms, possibily with a hierarchy
 * 
 */
public class CTV3LimitedSelection extends CodedComponent {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3LimitedSelection";
	
	/*
	 * CTV3 codes that this {@link CTV3LimitedSelection} matches against
	 */
	private DataList selections = null;
	
	/**
	 * Read product XML state
	 */
	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		DataList children = 
			state.getChildrenByName("CTV3");
		int size = children.size();
		// The list is sized to the child count, and the codes keep document order.
		this.selections = new DataList(size);
		for (int i = 0; i < size; i++) {
			XmlTag cur = (XmlTag) children.get(i);
			String tmp = cur.getValue();
			this.selections.add(tmp);
		}
	}
	
	/**
	 * Write product XML state
	 */
	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		int size = this.selections.size();
		for (int i = 0; i < size; i++) {
			String tmp = (String) this.selections.get(i);
			state.addChild(
				new XmlTag("CTV3", tmp));
		}
	}
	
	/**
	 * Returns the name of the product in XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	/**
	 * Returns the ctv3 codes to compare against in this selection. NOTE: This
	 * is a live reference, not a copy. Do not alter the contents.
	 * 
	 * @return The selections list
	 */
	public DataList getSelections() {
		return this.selections;
	}
	
	/**
	 * Returns the selections converted by {@link CodedValue#getCodes}.
	 * 
	 * @return A new list built from {@link #getSelections()}
	 */
	public DataList getSelectionsCopy() {
		return CodedValue.getCodes(this.selections);
	}
	
	/**
	 * @see CodedComponent#matches
	 */
	@Override
	public boolean matches(AbstractClinicalEntry entry) {
		// An entry matches when any selected code is in the ancestor set of its read code. Only a
		// ClinicalEvent can match; any other entry gives false.
		boolean result = false;
		if (entry instanceof ClinicalEvent) {
			ClinicalEvent evt = (ClinicalEvent) entry;
			CodedValue readCode = CodedValue.getByCode(evt
					.getReadCode());
			HashSet ancestors = readCode.getAncestorSet();
			int len = this.selections.size();
			for (int i = 0; i < len; i++) {
				String cur = (String) this.selections.get(i);
				CodedValue selection = CodedValue.getByCode(cur);
				// The loop stops at the first hit, so the order of selections does not change the
				// result.
				if (ancestors.contains(selection)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public Component2 createEditor() {
		return new ReadCodeWidget(this);
	}
	
}
