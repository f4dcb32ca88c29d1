/*
 * Tests the Client Props panel and the in-memory application of client properties. The first test
 * activates the panel, flattens its component tree in order, and expects the DataTextField right
 * after the label naming a key to show ClientProperties.readIniValue for that key. The second
 * applies a changed value for the XML max-length key and checks that XmlTag.maxSecureLength
 * follows it, then restores the earlier value in a finally block.
 */
package app.windows.screen.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.clinical.AppErrorHandler;
import app.clinical.AppStorage;
import app.clinical.ClientProperties;
import app.clinical.ConfigKey;
import app.clinical.DiagnosticLog;
import app.clinical.KeyValueMap;
import app.clinical.XmlTag;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.windows.util.WindowsPlatformFiles;

/** Client Props shows each property beside its value as the client reads it. */
class ClientPropsPanelTest
{
	@Test
	void eachPropertyShowsItsValue()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ClientPropsPanel panel = new ClientPropsPanel();

		panel.onActivated();

		List<Component> all = new ArrayList<>();
		collect(panel, all);
		ConfigKey key = ConfigKey.CLINICAL_API_LOCAL_STORAGE_SAVE_BATCH_SIZE;
		for (int i = 0; i < all.size(); i++)
		{
			// Relies on collect's order: each row's label is followed directly by its value field.
			if (all.get(i) instanceof ReusableLabel && key.name().equals(((ReusableLabel) all.get(i)).getText()))
			{
				assertEquals(ClientProperties.readIniValue(key), ((DataTextField) all.get(i + 1)).getText());
				return;
			}
		}
		// Reached only when no label carries the key's name.
		throw new AssertionError("no row for " + key);
	}

	@Test
	void settingInMemoryReachesTheXmlTagSettingsReadAtStart()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ConfigKey key = ConfigKey.CANONICALISE_STRINGS_IN_XML_TAG_MAX_LENGTH;
		// Read once, as the session does when it starts.
		int before = ClientProperties.getInt(key);
		KeyValueMap props = new KeyValueMap();
		// A value that differs from the one read, so the check below can only pass if the change
		// arrives; e.g. 100 read gives 125 applied.
		props.put(key.name(), String.valueOf(before + 25));
		try
		{
			ClientProperties.applyPropertiesAndSave(props, false);

			assertEquals(before + 25, XmlTag.maxSecureLength);
		}
		finally
		{
			// Puts back the value read at the start, even when the assertion fails, so later tests
			// see the same setting.
			props.put(key.name(), String.valueOf(before));
			ClientProperties.applyPropertiesAndSave(props, false);
		}
	}

	private static void collect(Container container, List<Component> all)
	{
		for (Component child : container.getComponents())
		{
			all.add(child);
			if (child instanceof Container)
				collect((Container) child, all);
		}
	}
}
