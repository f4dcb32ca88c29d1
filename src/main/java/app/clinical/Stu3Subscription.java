package app.clinical;

import java.text.ParseException;

/**
 * Base of the STU3 Subscription resources: the contact points of whoever is responsible for the
 * subscription. Its subclasses set the profile.
 */
public abstract class Stu3Subscription extends Stu3Resource {

	private DataList contact = null;

	@Override
	public String getResourceTypeName() {
		return "Subscription";
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		contact = parseObjectList(json, "contact", Stu3ContactPoint.class);
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertibleList("contact", contact);
		return json;
	}

	public DataList getContact() {
		return contact;
	}

	public void setContact(DataList contact) {
		this.contact = contact;
	}
}
