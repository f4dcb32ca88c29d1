/*
 * Reads an access-rights tag with one right granted and one refused into StaffAccessRights. A
 * right the tag never names reads as not granted, like the refused one.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StaffAccessRightsTest {

	private static XmlTag right(String name, boolean granted) {
		// Each right is an AccessRight child naming the right in its Right attribute, with the
		// grant as the tag's boolean value.
		XmlTag tag = new XmlTag("AccessRight");
		tag.setAttribute("Right", name);
		tag.setBooleanValue(granted);
		return tag;
	}

	@Test
	void aRoleHasOnlyTheRightsItWasGranted() {
		XmlTag rights = new XmlTag(StaffAccessRights.TAG_NAME);
		rights.addChild(right(AccessRights.SEES_PATIENTS, true));
		rights.addChild(right(AccessRights.PRESCRIBE_INDEPENDENT, false));

		StaffAccessRights roleRights = new StaffAccessRights();
		roleRights.readFields(rights);

		assertTrue(roleRights.isRightGranted(AccessRights.SEES_PATIENTS));
		assertFalse(roleRights.isRightGranted(AccessRights.PRESCRIBE_INDEPENDENT));
		assertFalse(roleRights.isRightGranted(AccessRights.REGISTER_PATIENTS));
	}
}
