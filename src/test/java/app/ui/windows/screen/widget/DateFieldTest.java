/*
 * Checks that a DateField bound to a form's DEvent property turns typed month-and-year text into a
 * FuzzyDate that keeps month precision. The test installs the app-wide services, binds the field
 * by adding it to the form, types into the field's first child component and commits, so the value
 * reaches the form through setDEvent.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import app.clinical.AppErrorHandler;
import app.clinical.AppSession;
import app.clinical.AppStorage;
import app.clinical.AuditLogger;
import app.clinical.CountryConfig;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.FuzzyDate;
import app.clinical.LocalDataStore;
import app.clinical.LocaleRules;
import app.clinical.SourceObject;
import app.clinical.UserActionLogger;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/** The event date a user enters on a record (EventDatePanel binds a DateField to DEvent). */
class DateFieldTest
{
	public static class Form extends BasePanel implements SourceObject
	{
		/**
		 * Starts null, so the value the test checks can come only from the field's commit.
		 */
		private FuzzyDate dEvent = null;

		public FuzzyDate getDEvent()
		{
			return dEvent;
		}

		public void setDEvent(FuzzyDate dEvent)
		{
			this.dEvent = dEvent;
		}
	}

	@Test
	void monthAndYearKeepsItsPrecision()
	{
		// As MainWindow.initServices: the missing calendar icon is logged.
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		EntityDatabase.setInstance(new LocalDataStore());
		AuditLogger.setInstance(new UserActionLogger());
		Form form = new Form();
		DateField field = new DateField();
		field.setSourceProperty("DEvent");
		form.add(field);

		((JTextComponent) field.getComponent(0)).setText("03/2020");
		// Commit pushes the typed text into the bound property; without it the form would still
		// hold null.
		field.commit(true);

		// The expected "Mar 2020" has no day, so the date parsed from "03/2020" kept month
		// precision.
		assertEquals("Mar 2020", FuzzyDate.format(form.getDEvent(), 0));
	}
}
