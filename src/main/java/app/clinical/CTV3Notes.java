package app.clinical;

/**
 * {@link CodedComponent} which holds a list of preset note texts.
 * 
 */
public class CTV3Notes extends CodedComponent {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3Notes";
	
	/*
	 * A list of strings
	 */
	private DataList presets = null;

	/**
	 * Returns the name of the product in XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}

	/**
	 * Method to read product XML state
	 */
	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		// Rebuilt on each read. Presets keep the document order of the Preset children.
		this.presets = new DataList();
		DataList children = 
			state.getChildrenByName("Preset");
		int size = children.size();
		for (int i = 0; i < size; i++) {
			XmlTag cur = (XmlTag) children.get(i);
			String tmp = cur.getValue();
			this.presets.add(tmp);
		}
	}

	/**
	 * Method to write product XML state
	 */
	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		// presets is null until readFields has run, so a write must follow a read. Each preset
		// becomes a Preset child.
		int size = this.presets.size();
		for (int i = 0; i < size; i++) {
			String tmp = (String) this.presets.get(i);
			state.addChild(new XmlTag("Preset", tmp));
		}
	}

	/**
	 * Returns the set of preset notes associated with this entity
	 * 
	 * @return list of preset notes
	 */
	public DataList getPresets() {
		return this.presets;
	}

	/**
	 * @see CodedComponent#createEditor()
	 */
	@Override
	public Component2 createEditor() {
		return new NotesWidget(this);
	}
	
}
