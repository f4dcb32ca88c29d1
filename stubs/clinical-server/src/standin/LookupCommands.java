// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.clinical.FuzzyDate;
import app.clinical.XmlTag;

/**
 * Retrieves with no group of their own, each answered from the store (seeds in data/seed/lookups.xml):
 * a patient's vital observations (kind VitalObservation, by PatientUniqueId), latest observation
 * scores (ObsScore) and scoring group performs (ScoringGroupPerform, by patientId and the perform ids),
 * a queue item (QItem, by its U), the clinical reports with their versions, definitions and joins
 * (Report, ReportVersion, ReportDefinition, ReportJoin, by UidReport), the latest template versions
 * (Template), a patient's air-quality reading (Geospatial, an env record by PatientUniqueId), a
 * pathology report's diagnostic link (PathReportDiagnosticUrl, by report id), patient details for
 * the cache, the call-recall search (CallRecall), a task (Task), icons (Icon, and a blank placeholder
 * per name of IconPlaceholders) and read codes and drugs from the reference files.
 */
final class LookupCommands implements Router.Group
{
	/** The id the client sends for "every report". */
	private static final String ALL = "ffffffffffffffff";
	private static final int MAX_RECALLS = 100;

	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("RetrieveVitalObservations", call -> matching("RetrieveVitalObservations", "VitalObservation", "PatientUniqueId", ids(call.attr("patientId"))));
		router.on("RetrieveLatestObsScores", call -> matching("RetrieveLatestObsScores", "ObsScore", "PatientUniqueId", ids(call.attr("UniqueIdsList"))));
		router.on("RetrieveScoringGroupPerforms", this::scoringGroupPerforms);
		router.on("RetrieveQItem", this::qItem);
		router.on("RetrieveLatestReportVersionUniqueIds", this::reportVersions);
		router.on("GetClinicalReports", this::clinicalReports);
		router.on("RetrieveLatestTemplateVersionUniqueIds", this::templateVersions);
		router.on("RetrieveGeospatialData", call -> matching("RetrieveGeospatialData", "Geospatial", "PatientUniqueId", ids(call.attr("PatientUniqueId"))));
		router.on("PathReportDiagnosticUrl", this::diagnosticUrl);
		router.on("CachePatientDetails", this::patientDetails);
		router.on("SearchPatientCallRecall", this::callRecall);
		router.on("DownloadTask", this::downloadTask);
		router.on("GetIcons", this::icons);
		router.on("RetrieveReferenceData", this::referenceData);
	}

	private static Set<String> ids(String list)
	{
		Set<String> ids = new HashSet<>(Arrays.asList(list.split(",")));
		ids.remove("");
		return ids;
	}

	/** The records of the kind whose attribute is one of the values, in full. */
	private XmlTag matching(String command, String kind, String attribute, Set<String> values)
	{
		XmlTag reply = Router.reply(command, Router.OK);
		for (XmlTag data : store.list(kind))
			if (values.contains(data.getAttributeOrEmpty(attribute)))
				reply.addChild(WorkListCommands.dated(data));
		return reply;
	}

	/** The performs of the patients in UniqueIdsList named by the ScoringGroupPerformUids children (all of theirs when none), with their UniqueId. */
	private XmlTag scoringGroupPerforms(Router.Call call)
	{
		Set<String> performs = new HashSet<>();
		for (XmlTag perform : Directory.tags(call.request, "ScoringGroupPerformUids"))
			performs.add(perform.getText());
		Set<String> patients = ids(call.attr("UniqueIdsList"));
		XmlTag reply = Router.reply("RetrieveScoringGroupPerforms", Router.OK);
		for (Store.Entry entry : store.all("ScoringGroupPerform"))
			if (patients.contains(entry.data.getAttributeOrEmpty("patientId")) && (performs.isEmpty() || performs.contains(entry.id)))
			{
				XmlTag data = WorkListCommands.dated(Store.copyOf(entry.data));
				data.setAttribute("UniqueId", entry.id);
				reply.addChild(data);
			}
		return reply;
	}

	/** The queue item QId, as one QItem child; none (which the client refuses) when unknown. */
	private XmlTag qItem(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrieveQItem", Router.OK);
		XmlTag item = store.get("QItem", call.attr("QId"));
		if (item != null)
			reply.addChild(WorkListCommands.dated(item));
		return reply;
	}

	/** Per report asked for (every report for the all-f id): its UniqueId and UidLatestVersion. */
	private XmlTag reportVersions(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrieveLatestReportVersionUniqueIds", Router.OK);
		Set<String> wanted = ids(call.attr("UniqueIds"));
		for (Store.Entry entry : store.all("Report"))
			if (wanted.contains(ALL) || wanted.contains(entry.id))
			{
				XmlTag report = new XmlTag("Report");
				report.setAttribute("UniqueId", entry.id);
				report.setAttribute("UidLatestVersion", entry.data.getAttributeOrEmpty("UidLatestVersion"));
				reply.addChild(report);
			}
		return reply;
	}

	/** The reports asked for with each version, definition and join of theirs (Status 101: complete). */
	private XmlTag clinicalReports(Router.Call call)
	{
		XmlTag reply = Router.reply("GetClinicalReports", Router.OK);
		Set<String> wanted = ids(call.attr("UniqueIds"));
		for (String kind : new String[] { "ReportJoin", "ReportDefinition", "ReportVersion", "Report" })
			for (Store.Entry entry : store.all(kind))
			{
				String report = kind.equals("Report") ? entry.id : entry.data.getAttributeOrEmpty("UidReport");
				if (wanted.contains(report))
				{
					XmlTag data = WorkListCommands.dated(Store.copyOf(entry.data));
					data.setAttribute("UniqueId", entry.id);
					reply.addChild(data);
				}
			}
		return reply;
	}

	/** For each template unique id asked for, the TemplateVersionUniqueId of its highest version (GetTemplates fetches it by that id). */
	private XmlTag templateVersions(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrieveLatestTemplateVersionUniqueIds", Router.OK);
		StringBuilder latest = new StringBuilder();
		for (String template : ids(call.attr("UniqueIds")))
		{
			Store.Entry best = null;
			for (Store.Entry entry : store.all("Template"))
				if (template.equals(entry.data.getAttributeOrEmpty("TemplateUniqueId"))
					&& (best == null || entry.data.getLongAttributeOr("VersionNumber", 0) > best.data.getLongAttributeOr("VersionNumber", 0)))
					best = entry;
			if (best != null)
				latest.append(latest.length() == 0 ? "" : ",").append(best.data.getAttributeOrEmpty("TemplateVersionUniqueId"));
		}
		reply.setAttribute("UniqueIds", latest.toString());
		return reply;
	}

	/** The diagnostic link of the report PId of the patient pat; err when it has none. */
	private XmlTag diagnosticUrl(Router.Call call)
	{
		XmlTag reply = Router.reply("PathReportDiagnosticUrl", Router.OK);
		XmlTag link = store.get("PathReportDiagnosticUrl", call.attr("PId"));
		if (link != null && call.attr("pat").equals(link.getAttributeOrEmpty("PatientUniqueId")))
			reply.setAttribute("Url", link.getAttributeOrEmpty("Url"));
		else
			reply.setAttribute("err", "There is no diagnostic report for this result.");
		return reply;
	}

	/** A PatientDetails child (the search summary) for each UniqueId child that names a patient. */
	private XmlTag patientDetails(Router.Call call)
	{
		XmlTag reply = Router.reply("CachePatientDetails", Router.OK);
		for (XmlTag id : Directory.tags(call.request, "UniqueId"))
		{
			XmlTag patient = SearchCommands.summary(store, id.getText());
			if (patient != null)
			{
				patient.setTag("PatientDetails");
				patient.setAttribute("PatientUniqueId", id.getText());
				reply.addChild(patient);
			}
		}
		return reply;
	}

	/**
	 * The recalls (kind CallRecall: PatientUniqueId, DateNextReview, CallRecallTypeNextReview) due
	 * between DateRecallStart and DateRecallEnd, of the types in RecallTypeUids (";"), as RecallInfo
	 * children; at most MAX_RECALLS, MaxRows when there were more.
	 */
	private XmlTag callRecall(Router.Call call)
	{
		XmlTag reply = Router.reply("SearchPatientCallRecall", Router.OK);
		FuzzyDate start = call.request.getDateTimeRaw("DateRecallStart");
		FuzzyDate end = call.request.getDateTimeRaw("DateRecallEnd");
		Set<String> types = new HashSet<>(Arrays.asList(call.attr("RecallTypeUids").split(";")));
		int found = 0;
		for (Store.Entry entry : store.all("CallRecall"))
		{
			XmlTag recall = WorkListCommands.dated(Store.copyOf(entry.data));
			long due = recall.getDateTimeRaw("DateNextReview").getEpochMillis();
			if ((start != null && !start.isEmpty() && due < start.getEpochMillis()) || (end != null && !end.isEmpty() && end.getYear() < 9999 && due > end.getEpochMillis())
				|| !types.contains(recall.getAttributeOrEmpty("CallRecallTypeNextReview")))
				continue;
			if (++found > MAX_RECALLS)
			{
				reply.setYesNoAttribute("MaxRows", true);
				break;
			}
			recall.setTag("RecallInfo");
			recall.setAttribute("KeyCallRecall", entry.id);
			reply.addChild(recall);
		}
		return reply;
	}

	/** The task TaskUniqueId as the reply's one child; an error when there is no such task. */
	private XmlTag downloadTask(Router.Call call)
	{
		XmlTag task = store.get("Task", call.attr("TaskUniqueId"));
		if (task == null)
			return Router.error(102, "There is no task " + call.attr("TaskUniqueId") + ".");
		XmlTag reply = Router.reply("DownloadTask", Router.OK);
		reply.addChild(WorkListCommands.dated(task));
		return reply;
	}

	/**
	 * The icons of the Type asked for (kind Icon: FileName, IconUniqueId, Type, the image in base64)
	 * as Data children, then a blank placeholder for each name of that Type's IconPlaceholders.
	 */
	private XmlTag icons(Router.Call call) throws java.io.IOException
	{
		XmlTag reply = Router.reply("GetIcons", Router.OK);
		for (XmlTag icon : store.list("Icon"))
			if (call.attr("Type").equals(icon.getAttributeOrEmpty("Type")))
			{
				XmlTag data = new XmlTag("Data");
				data.setAttribute("FileName", icon.getAttributeOrEmpty("FileName"));
				data.setAttribute("IconUniqueId", icon.getAttributeOrEmpty("IconUniqueId"));
				data.setValueRaw(icon.getValueRaw().trim());
				reply.addChild(data);
			}
		for (String id : placeholderIds(store, call.attr("Type")))
		{
			XmlTag data = placeholder(id);
			data.setTag("Data");
			data.setAttribute("IconUniqueId", id);
			reply.addChild(data);
		}
		return reply;
	}

	/** The icon ids (Prefix and name) of the IconPlaceholders of the Type; of every Type for null. */
	private static List<String> placeholderIds(Store store, String type)
	{
		List<String> ids = new ArrayList<>();
		for (XmlTag list : store.list("IconPlaceholders"))
			if (type == null || type.equals(list.getAttributeOrEmpty("Type")))
				for (String name : list.getText().trim().split("\\s+"))
					ids.add(list.getAttributeOrEmpty("Prefix") + name);
		return ids;
	}

	/**
	 * The binary data (GetBinaryData) of a placeholder icon id: a BinaryData tag with one File, a
	 * white PNG of the drawing size with the name written on it; null for another id.
	 */
	static XmlTag placeholderData(Store store, String id) throws java.io.IOException
	{
		if (!placeholderIds(store, null).contains(id))
			return null;
		XmlTag files = new XmlTag("BinaryData");
		files.addChild(placeholder(id));
		return files;
	}

	private static XmlTag placeholder(String id) throws java.io.IOException
	{
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(app.clinical.MedicalDrawing.IMAGE_WIDTH,
			app.clinical.MedicalDrawing.IMAGE_HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(java.awt.Color.LIGHT_GRAY);
		g.setStroke(new java.awt.BasicStroke(8));
		g.drawRect(0, 0, image.getWidth(), image.getHeight());
		String name = id.substring(id.lastIndexOf('_') + 1);
		g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 40));
		g.setFont(g.getFont().deriveFont(Math.min(40f, 40f * (image.getWidth() - 30) / g.getFontMetrics().stringWidth(name))));
		g.drawString(name, (image.getWidth() - g.getFontMetrics().stringWidth(name)) / 2, image.getHeight() / 2);
		g.dispose();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		XmlTag file = new XmlTag("File");
		file.setAttribute("FileName", name + ".png");
		file.setValueRaw(java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
		return file;
	}

	private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"|([^,]*)");

	/** The fields of one CSV line (quoted fields may hold commas). */
	private static List<String> fields(String line)
	{
		List<String> out = new ArrayList<>();
		Matcher m = FIELD.matcher(line);
		int at = 0;
		while (at <= line.length() && m.find(at))
		{
			out.add(m.group(1) != null ? m.group(1) : m.group(2));
			at = m.end() + 1;
		}
		return out;
	}

	private static List<List<String>> rows(String set, String table) throws java.io.IOException
	{
		List<List<String>> rows = new ArrayList<>();
		File file = new File(new File(ReferenceCommands.referenceFolder(), set), table);
		if (file.exists())
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				if (!line.isEmpty())
					rows.add(fields(line));
		return rows;
	}

	/** Each Code child's read code (code, description) and each Drug child's product (its ids and names) from the reference files. */
	private XmlTag referenceData(Router.Call call) throws java.io.IOException
	{
		XmlTag reply = Router.reply("RetrieveReferenceData", Router.OK);
		Set<String> codes = new HashSet<>();
		for (XmlTag code : Directory.tags(call.request, "Code"))
			codes.add(code.getText());
		Set<String> drugs = new HashSet<>();
		for (XmlTag drug : Directory.tags(call.request, "Drug"))
			drugs.add(drug.getText());
		for (List<String> row : rows("ReadCode", "READCODE.csv"))
			if (codes.contains(row.get(0)))
			{
				XmlTag code = new XmlTag("Code");
				code.setAttribute("Code", row.get(0));
				code.setAttribute("Description", row.get(1));
				reply.addChild(code);
			}
		String[] names = { "ProdId", "FormId", "PackId", "RootName", "FullName", "PackDescription" };
		for (List<String> row : rows("MultilexDrug", "MultilexDrug.csv"))
			if (drugs.contains(row.get(0)))
			{
				XmlTag drug = new XmlTag("Drug");
				for (int i = 0; i < names.length && i < row.size(); i++)
					drug.setAttribute(names[i], row.get(i));
				reply.addChild(drug);
			}
		return reply;
	}
}
