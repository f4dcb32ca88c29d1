/*
 * Gives each notification list item its view type. Notifications report their own type, while any
 * other item is logged and falls back to the base class's itemTypeOf.
 */
package app.clinical;

public class PatientListAdapter2 extends NotificationsList {


	public PatientListAdapter2(MobileScreen screen) {
		super(screen);
	}

	public int[] getItemTypes() {
		return Notification.getItemTypes();
	}

	public int getItemType(DatedItem3 item) {
		if (item instanceof Notification) {
			Notification n = (Notification) item;
			return n.getType();
		} else {
			Log.debug("Unsupported type of item " + ObjectContractTests.describeClass(item));
			return super.itemTypeOf(item);
		}

	}

	public int getItemTypeFor(Object item) {
		// The Object entry point casts to DatedItem3, so a non-DatedItem3 item throws
		// ClassCastException.
		return getItemType((DatedItem3) item);
	}

}
