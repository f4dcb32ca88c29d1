/*
 * Holds one language entry, a coded concept plus an optional interpreter-required flag, and
 * converts it to and from the nested FHIR extension form. toList writes the JSON pair of inner
 * extensions, and fromList reads them back; fromNamedExtension first pulls that array out of a
 * parent object. writeExtension emits the same pair as an XML extension under a URL the caller
 * supplies.
 */
package app.clinical;

import java.text.ParseException;

public class Language
implements FhirConstants2
{
	private CodeableConceptValue language = null;
	private Boolean interpreterRequired = null;

	DataList extensions = new DataList();

	public static Language create(CodeableConceptValue language, Boolean interpreterRequired)
	{
		Language l = new Language();
		l.setLanguage(language);
		if(interpreterRequired != null)
		{
			l.setInterpreterRequired(interpreterRequired);
		}

		return(l);
	}

	public static Language fromNamedExtension(JsonObject parent, String name)
	throws ParseException, InvalidResourceException
	{
		JsonArray array = parent.getArray(name);
		return(fromList(array));
	}

	/**
	 * Builds the inner extension array. The first entry has url "language" and carries the
	 * concept; a second entry with url "interpreterRequired" is added only when the flag is
	 * non-null. For example, a concept with flag false gives two entries, and a null flag gives
	 * one.
	 */
	public static JsonArray toList(Language language)
	{
		CodeableConceptValue codeableConcept = language.getLanguage();
		Boolean interpreterRequired = language.getInterpreterRequired();

		JsonArray out = new JsonArray();
		JsonObject obj = new JsonObject();
		JsonObject req = new JsonObject();

		obj.putStringIfNotEmpty("url", "language");
		obj.putValue("valueCodeableConcept", codeableConcept);
		out.add(obj);

		if(interpreterRequired != null)
		{
			req.putStringIfNotEmpty("url", "interpreterRequired");
			req.putBoolean("valueBoolean", interpreterRequired.booleanValue());
			out.add(req);
		}
		return(out);
	}

	/**
	 * Scans every entry, and a later entry with a matching url overwrites an earlier one. It
	 * returns null when no language entry is found, even if an interpreter flag was present;
	 * Patient5 relies on this when it drops such entries.
	 */
	public static Language fromList(JsonArray array)
	throws ParseException, InvalidResourceException
	{
		CodeableConceptValue cc = null;
		Boolean interpreterRequired = null;

		for(int i = 0; i < array.size(); i++)
		{
			JsonObject x = (JsonObject)array.get(i);
			String url = x.getString("url");
			if(StringUtils.stringsEqual(url, "language", true))
			{
				cc = CodeableConceptValue.fromXmlChild(x, "valueCodeableConcept");
			}

			if(StringUtils.stringsEqual(url, "interpreterRequired", true))
			{
				interpreterRequired = x.getBoolean("valueBoolean");
			}
		}

		if(cc != null)
		{
			return(Language.create(cc, interpreterRequired));
		}

		return(null);
	}

	public void writeExtension(XmlTag parent, String url)
	{
		Stu3Extension ext = new Stu3Extension();
		ext.createByTypeName(url);

		// The language entry always comes first, the same order toList uses.
		DataList list = DataList.singleton(Stu3Extension.create("language", language));

		if(interpreterRequired != null)
		{
			BooleanValue value = new BooleanValue();
			value.setValue(interpreterRequired);
			list.add(Stu3Extension.create("interpreterRequired", value));
		}

		ext.setExtensions(list);
		parent.addChild(ext.getChild("extension"));
	}

	public CodeableConceptValue getLanguage()
	{
		return(this.language);
	}

	public void setLanguage(CodeableConceptValue l)
	{
		this.language = l;
	}

	public Boolean getInterpreterRequired()
	{
		return(this.interpreterRequired);
	}

	public void setInterpreterRequired(Boolean b)
	{
		this.interpreterRequired = b;
	}
}
