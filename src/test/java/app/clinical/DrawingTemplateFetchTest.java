/*
 * Drives a body-map template download against a fake store and a fake job scheduler, then shows a
 * patient's saved drawing on the desktop list screen. The first test installs the static platform
 * services. It replaces the entity store with one that keeps cached data in a list and searches it
 * by storable fields. It replaces the scheduler with one that answers every request with a
 * one-file reply. The test then runs the download task for the first template name and expects a
 * record with three bytes. The second test parses a patient holding one drawing and reads the
 * visible label text of the screen.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Medical drawings on the phone front ends: DrawingTemplateCacheTask queues a MedicalDrawingTemplateDownloadTask
 * for each body-map name without a local record; the template its key fetch (GetBinaryData) brings
 * is kept under that name, so the next pass finds it and asks no more. On the desktop a saved
 * drawing is listed with its legend.
 */
class DrawingTemplateFetchTest
{
	/** The device store's cached data, searched by its storable fields as the database indexes them. */
	private final DataList stored = new DataList();

	/**
	 * Both tests replace static services, so after each test the scheduler factory is cleared, a
	 * plain store is put back and the session id is unset.
	 */
	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
		EntityDatabase.setInstance(new LocalDataStore());
		Session2.setUniqueId(null);
	}

	@Test
	void fetchedTemplateIsFoundUnderItsName()
	{
		// Installs each static service the rest of the test reaches through its holder. These stay
		// set after the test, because restoreServices resets only the scheduler, the store and the
		// session id.
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		Session2.setUniqueId("U1");
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public boolean saveEntity(Entity entity)
			{
				// Only CachedData is kept, because searchEntities casts every stored item to that
				// type. Any other saved entity is reported as saved but dropped.
				if (entity instanceof CachedData)
					stored.add(entity);
				return true;
			}

			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList();
			}

			@Override
			public DataList searchEntities(int entityId, String key)
			{
				DataList found = new DataList();
				// A record matches when its storable fields contain the key exactly as given. A
				// template is therefore found only under the name it was saved with.
				for (Object data : stored)
					if (((CachedData) data).getStorableFields().contains(key))
						found.add(data);
				return found;
			}
		});
		// The server holds the template under its name: one file in base64.
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				XmlTag reply = new XmlTag("GetBinaryDataReply");
				// The reply echoes the request's UniqueId and carries status 101. Its single File
				// child holds the base64 of three bytes, which the last assertion counts.
				reply.setAttribute("UniqueId", job.getParams().getAttribute("UniqueId"));
				reply.setIntAttribute("Status", 101);
				XmlTag file = new XmlTag("File");
				file.setAttribute("FileName", "template.png");
				file.setText(Base64Codec.encode(new byte[] { 1, 2, 3 }));
				reply.addChild(file);
				return reply;
			}

			@Override
			public void cancelJobsOfKind(int jobId)
			{
			}

			@Override
			public void setPriorityOfKind(int jobId)
			{
			}

			@Override
			public boolean isReady()
			{
				return true;
			}
		});

		// Takes the first name the body-map set lists. The store starts empty, so the null check
		// confirms that no record exists for that name yet.
		String name = (String) BodyMapTemplates.load().getTemplateNames().first();
		assertNull(EntityDatabase.getInstance().findTagRecord(name));
		// The status is read straight after construction and must be 0. The lookup that follows
		// then goes through the overridden searchEntities.
		assertEquals(0, new MedicalDrawingTemplateDownloadTask(name).getStatus());
		CachedData template = EntityDatabase.getInstance().findTagRecord(name);
		assertNotNull(template);
		assertEquals(3, template.getChunk(0).length);
	}

	@Test
	void aSavedDrawingIsListedWithItsLegend()
	{
		// This store answers every getEntityFields call with an empty map, so the drawing reaches
		// the screen only through the parsed XML.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public HashMap getEntityFields(int entityId)
			{
				return new HashMap();
			}
		});
		Patient patient = new Patient();
		// One event holds one drawing with a single point and a Key whose colour matches the
		// point. The Key's text is the legend the assertion looks for.
		patient.readXml(XmlTag.parse("<Patient><Event UniqueId=\"E1\" DtE=\"2026-12-17T18:30:00.0Z\">"
				+ "<MedicalDrawing UniqueId=\"D1\" IconUniqueId=\"ICON_MEDICAL_DRAWING_BodyBack2\"><Point x=\"95\" y=\"96\" r=\"6\" c=\"#ff00ff\"/>"
				+ "<Key colour=\"#ff00ff\">Pressure sore sacrum</Key></MedicalDrawing></Event></Patient>"));

		PatientDrawingListScreen screen = new PatientDrawingListScreen();
		screen.loadPatient(patient);

		// The collected text is also the failure message, so a failed check shows what the screen
		// did display.
		assertTrue(labelText(screen).contains("Pressure sore sacrum"), labelText(screen));
	}

	/**
	 * Walks the component tree depth first and joins the text of every visible JLabel. A hidden
	 * label's text is skipped, but its children are still searched, since JLabel is itself a
	 * Container.
	 */
	private static String labelText(Container container)
	{
		StringBuilder text = new StringBuilder();
		for (Component child : container.getComponents())
		{
			if (child instanceof JLabel && child.isVisible())
				text.append(((JLabel) child).getText());
			if (child instanceof Container)
				text.append(labelText((Container) child));
		}
		return text.toString();
	}
}
