package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.windows.screen.widget.PatientRecordPanel;

/**
 * The patient header of the outcome form and the record (PatientRecordPanel): the died row and
 * the age at death show only for a patient with a date of death; a living patient's age follows
 * the date of birth.
 */
class PatientRecordPanelTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@AfterEach
	void restoreStore()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	private static PatientRecordPanel headerOf(String dateOfDeath)
	{
		// The device holds no status markers for the patient.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public Entity findEntity(int entityId, String uniqueId)
			{
				return null;
			}
		});
		Patient patient = new Patient();
		patient.fromData(XmlTag.parse("<Patient UniqueId=\"1002\" DateOfBirth=\"-454377600000\" Gender=\"M\""
				+ (dateOfDeath == null ? "" : " DateOfDeath=\"" + dateOfDeath + "\"")
				+ "><Name Title=\"Mr\" FirstName=\"Thomas\" Surname=\"Baker\"/></Patient>"));
		PatientRecordPanel panel = new PatientRecordPanel();
		panel.setPatient(patient);
		return panel;
	}

	/** True when a label with this text is shown (it and every container up to the panel visible). */
	private static boolean shows(Container root, String text)
	{
		for (Component child : root.getComponents())
		{
			if (child instanceof JLabel && text.equals(((JLabel) child).getText()))
			{
				for (Component c = child; c != null && c != root.getParent(); c = c.getParent())
					if (!c.isVisible())
						return false;
				return true;
			}
			if (child instanceof Container && shows((Container) child, text))
				return true;
		}
		return false;
	}

	private static boolean showsTextContaining(Container root, String part)
	{
		for (Component child : root.getComponents())
		{
			if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().contains(part)
					&& child.getParent().isVisible())
				return true;
			if (child instanceof Container && showsTextContaining((Container) child, part))
				return true;
		}
		return false;
	}

	@Test
	void aLivingPatientHasNoDiedRowAndTheAgeFollowsTheBirthDate()
	{
		PatientRecordPanel living = headerOf(null);
		assertFalse(shows(living, "Died"));
		assertTrue(showsTextContaining(living, "09 Aug 1955 ("), "born with the age in brackets");

		PatientRecordPanel dead = headerOf("1700000000000");
		assertTrue(shows(dead, "Died"));
	}
}
