package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.clinical.AppErrorHandler;
import app.clinical.AppSession;
import app.clinical.AuditLogger;
import app.clinical.DiagnosticLog;
import app.clinical.Log;
import app.clinical.LogSink;
import app.clinical.SourceObject;
import app.clinical.UserActionLogger;
import app.windows.util.WindowsAppInfo;

/**
 * The medication administration form's toggle buttons: the group around them holds the bound
 * property (AdminType), the buttons have none of their own; the task form's buttons have a
 * property that names their choice.
 */
class DataToggleButtonTest
{
	/** Holds the group's property, as AdministrationEditPanel does. */
	public static class Form extends BasePanel implements SourceObject
	{
		private String adminType = "Full";

		public String getAdminType()
		{
			return adminType;
		}

		public void setAdminType(String adminType)
		{
			this.adminType = adminType;
		}
	}

	@Test
	void buttonsWithoutAPropertyOfTheirOwnRefreshWithoutErrors()
	{
		List<Throwable> errors = new ArrayList<>();
		AppSession.setDelegate(new WindowsAppInfo());
		AuditLogger.setInstance(new UserActionLogger());
		DiagnosticLog.setSink(new AppErrorHandler());
		Log.setSink(new LogSink()
		{
			public void info(String message) {}
			public void error(Throwable error) { errors.add(error); }
			public void warn(String message) {}
			public void debug(String message) {}
		});
		try
		{
			Form form = new Form();
			RadioGroupPanel group = new RadioGroupPanel();
			group.setSourceProperty("AdminType");
			form.add(group);
			DataToggleButton full = new DataToggleButton("Full");
			DataToggleButton partial = new DataToggleButton("Partial");
			partial.setSourceProperty("Partial");
			group.add(full);
			group.add(partial);

			// The form's bound fields read its values, as when the record screen shows it.
			form.releaseAll();

			assertTrue(errors.isEmpty(), () -> "logged: " + errors);
			assertTrue(full.isSelected());
			partial.doClick();
			assertTrue(errors.isEmpty(), () -> "logged: " + errors);
			assertEquals("Partial", form.getAdminType());
		}
		finally
		{
			DiagnosticLog.setSink(new AppErrorHandler());
		}
	}
}
