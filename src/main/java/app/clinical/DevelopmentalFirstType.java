package app.clinical;

/**
 * A kind of developmental first (first smile, first steps, ...): its id, category tab, name and
 * default image. The custom type "Other" lets the user name the first.
 */
public final class DevelopmentalFirstType
{
	public static final int CATEGORY_MOVEMENT = 1;
	public static final int CATEGORY_COMMUNICATION = 2;
	public static final int CATEGORY_FEEDING = 3;
	public static final int CATEGORY_SOCIAL = 4;
	public static final int CATEGORY_OTHER = 5;

	private static final int[] CATEGORIES = { CATEGORY_MOVEMENT, CATEGORY_COMMUNICATION, CATEGORY_FEEDING,
			CATEGORY_SOCIAL, CATEGORY_OTHER };

	// The custom type comes first: "Add Other" opens the type at index 0.
	private static final DevelopmentalFirstType[] TYPES = {
		new DevelopmentalFirstType(0, CATEGORY_OTHER, "Other", "dev_first_other", true),
		new DevelopmentalFirstType(1, CATEGORY_MOVEMENT, "Holds head up", "dev_first_head_up", false),
		new DevelopmentalFirstType(2, CATEGORY_MOVEMENT, "Rolls over", "dev_first_rolls_over", false),
		new DevelopmentalFirstType(3, CATEGORY_MOVEMENT, "Sits up", "dev_first_sits_up", false),
		new DevelopmentalFirstType(4, CATEGORY_MOVEMENT, "Crawls", "dev_first_crawls", false),
		new DevelopmentalFirstType(5, CATEGORY_MOVEMENT, "First steps", "dev_first_steps", false),
		new DevelopmentalFirstType(6, CATEGORY_COMMUNICATION, "First laugh", "dev_first_laugh", false),
		new DevelopmentalFirstType(7, CATEGORY_COMMUNICATION, "First word", "dev_first_word", false),
		new DevelopmentalFirstType(8, CATEGORY_COMMUNICATION, "Waves bye-bye", "dev_first_wave", false),
		new DevelopmentalFirstType(9, CATEGORY_FEEDING, "First tooth", "dev_first_tooth", false),
		new DevelopmentalFirstType(10, CATEGORY_FEEDING, "First solid food", "dev_first_solid_food", false),
		new DevelopmentalFirstType(11, CATEGORY_FEEDING, "Drinks from a cup", "dev_first_cup", false),
		new DevelopmentalFirstType(12, CATEGORY_SOCIAL, "First smile", "dev_first_smile", false),
		new DevelopmentalFirstType(13, CATEGORY_SOCIAL, "Sleeps through the night", "dev_first_sleep", false),
		new DevelopmentalFirstType(14, CATEGORY_SOCIAL, "Claps hands", "dev_first_claps", false),
	};

	private final int id;
	private final int category;
	private final String name;
	private final String image;
	private final boolean custom;

	private DevelopmentalFirstType(int id, int category, String name, String image, boolean custom)
	{
		this.id = id;
		this.category = category;
		this.name = name;
		this.image = image;
		this.custom = custom;
	}

	/** The category ids, one tab each, in tab order. */
	public static int[] getTypeIds()
	{
		return CATEGORIES.clone();
	}

	/** The translated tab title of a category. */
	public static String getTitleFor(int category)
	{
		switch (category)
		{
			case CATEGORY_MOVEMENT: return TranslationCalls.translate("Movement");
			case CATEGORY_COMMUNICATION: return TranslationCalls.translate("Communication");
			case CATEGORY_FEEDING: return TranslationCalls.translate("Feeding");
			case CATEGORY_SOCIAL: return TranslationCalls.translate("Social");
			default: return TranslationCalls.translate("Other");
		}
	}

	/** All types, the custom one first. */
	public static DataList getAll()
	{
		return new DataList(TYPES.clone());
	}

	public static DevelopmentalFirstType getByIndex(int index)
	{
		return TYPES[index];
	}

	/** The type with the given id; unknown ids give the custom type. */
	public static DevelopmentalFirstType fromId(int id)
	{
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].id == id)
				return TYPES[i];
		return TYPES[0];
	}

	public int getId()
	{
		return id;
	}

	/** The category (tab) of the type. */
	public int getType()
	{
		return category;
	}

	public String getName()
	{
		return TranslationCalls.translate(name);
	}

	/** The name of the type's own image. */
	public String getImage()
	{
		return image;
	}

	public String getDefaultImage()
	{
		return image;
	}

	public boolean isCustom()
	{
		return custom;
	}

	/** Only the custom type lets the user name the first. */
	public boolean isEditable()
	{
		return custom;
	}

	/** Why the name can't be edited, shown as a hint on non-custom types. */
	public String getReadOnlyReason()
	{
		return custom ? "" : TranslationCalls.translateWithArg("The name of \"{0}\" cannot be changed", getName());
	}
}
