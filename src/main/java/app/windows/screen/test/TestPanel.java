/*
 * Collects ad hoc experiments behind a panel of buttons; onText compares the pressed label with
 * each button text and runs the matching branch inline. The branches exercise entity caching from
 * an API reply, an XML round trip with repeated validation of a hospital admission record, an HTML
 * summary of the current patient written to disk, error paths in a case save handler and in the
 * button handler itself, log-file writing, a version check request, an appointment test, and
 * saving or analysing the active patient's XML. analyseXml walks that XML through the recursive
 * collectStats into three Counters and then logs each counter's keys with their totals. The
 * lifecycle overrides do nothing, so no state survives between clicks.
 */
package app.windows.screen.test;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;

import app.clinical.ActivityListener;
import app.clinical.ApiRequests;
import app.clinical.BaseFrame;
import app.clinical.CachedDecimalFormat;
import app.clinical.CheckVersionMessage;
import app.clinical.Counter;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.Entity;
import app.clinical.EntityDatabase;
import app.clinical.EntityRequest;
import app.clinical.EventSummaryRow;
import app.clinical.FileUtils3;
import app.clinical.FuzzyDate;
import app.clinical.HospitalAdmissionRecord;
import app.clinical.Log;
import app.clinical.Messages;
import app.clinical.MiscTestPage;
import app.clinical.OohCase;
import app.clinical.Patient;
import app.clinical.PatientCache;
import app.clinical.ReplyHandlerAdapter;
import app.clinical.SaveOohCaseHandler;
import app.clinical.StringUtils;
import app.clinical.TableFlowLayout;
import app.clinical.UnexpectedTagException;
import app.clinical.XmlTag;

public class TestPanel extends BaseFrame implements ActivityListener
{
    public TestPanel()
    {
        initLayout();
    }

    private void initLayout()
    {
        if (Beans.isDesignTime())
        {
        }

        setLayout(new TableFlowLayout());

        add(buttonPanel, "North");
        buttonPanel.setLayout(new TableFlowLayout());

        // Each setText label is the string onText tests for, so renaming a button means changing
        // both places.
        cacheMembershipButton.setText("TestHtmlHorridHackyYuck");
        buttonPanel.add(cacheMembershipButton);

        htmlNiceButton.setText("TestHtmlNice");
        buttonPanel.add(htmlNiceButton, "South");

        breakOohCaseButton.setText("BreakOOHCaseSave");
        buttonPanel.add(breakOohCaseButton);

        testButton.setText("test");
        buttonPanel.add(testButton);

        escalationButton.setText("getEscalationHm");
        buttonPanel.add(escalationButton);

        sskCheekyButton.setText("SSK Cheeky Test");
        buttonPanel.add(sskCheekyButton);

        pjmButton.setText("PJM");
        buttonPanel.add(pjmButton);

        // This button gets its label here but is added straight to the frame at the end of the
        // method, outside buttonPanel.
        logMobileSaveButton.setText("Test LogMobile Save to File");

        savePatientXmlButton.setText("RM Save Patient XML");
        buttonPanel.add(savePatientXmlButton);

        analyseXmlButton.setText("RM Analyse XML");
        buttonPanel.add(analyseXmlButton);

        add(logMobileSaveButton);
    }

    private final BasePanel buttonPanel = new BasePanel();
    private final ScreenButton cacheMembershipButton = new ScreenButton();
    private final ScreenButton htmlNiceButton = new ScreenButton();
    private final ScreenButton breakOohCaseButton = new ScreenButton();
    private final ScreenButton testButton = new ScreenButton();
    private final ScreenButton logMobileSaveButton = new ScreenButton();
    private final ScreenButton escalationButton = new ScreenButton();
    private final ScreenButton sskCheekyButton = new ScreenButton();
    private final ScreenButton pjmButton = new ScreenButton();
    private final ScreenButton savePatientXmlButton = new ScreenButton();
    private final ScreenButton analyseXmlButton = new ScreenButton();

    @Override
    public void onText(String actionCommand)
    {
        if (actionCommand.equals("TestHtmlHorridHackyYuck"))
        {
            EntityRequest request = new EntityRequest(87, true, "CacheMembershipTemplates");

            // Reads the reply through getResult; the cast fails with a ClassCastException if the
            // handler is any other type.
            ReplyHandlerAdapter handler = (ReplyHandlerAdapter) ApiRequests.sendRequest(request).getResult();

            DataList templates = handler.getItems();

            // The received items are saved first and then read back with the same entity type
            // number, so the read comes after the save of that type.
            EntityDatabase.getInstance().saveEntities(templates);

            DataList cachedTemplates = EntityDatabase.getInstance().getAllEntities(87);

            for (int x = 0; x < cachedTemplates.size(); x++)
            {
                Entity e = (Entity) cachedTemplates.get(x);
            }
        }
        else if (actionCommand.equals("getEscalationHm"))
        {
            HospitalAdmissionRecord record = new HospitalAdmissionRecord();

            record.setPatientId("PATUID");

            // The four dates are ordered admission, review, discharge, expiry, so the record
            // starts out with consistent dates.
            record.setAdmitDate(FuzzyDate.ofYmd(2018, 1, 2));
            record.setDischargeDate(FuzzyDate.ofYmd(2019, 1, 2));
            record.setReviewDate(FuzzyDate.ofYmd(2018, 2, 3));
            record.setExpiryDate(FuzzyDate.ofYmd(2019, 3, 2));

            XmlTag xml = record.toXml();

            HospitalAdmissionRecord record2 = new HospitalAdmissionRecord();

            // record2 is filled only from the XML, so the two validate calls check what survives
            // the round trip.
            record2.loadFrom(xml);

            record2.validate();
            record2.validate();

            // These loadFrom calls reset record, not record2, so record2 keeps its earlier
            // discharge change when its expiry date is changed below, and both altered dates, each
            // a year before admission, reach the last validate.
            record.loadFrom(xml);

            record2.setDischargeDate(FuzzyDate.ofYmd(2017, 1, 2));
            record2.validate();

            record.loadFrom(xml);

            record2.setExpiryDate(FuzzyDate.ofYmd(2017, 1, 2));
            record2.validate();

            DiagnosticLog.logWithHeader("");
        }
        else if (actionCommand.equals("TestHtmlNice"))
        {
            StringBuilder content = new StringBuilder("<HTML>");

            // The inline style sets the font, border and heading rules so the file renders as a
            // compact bordered table.
            content.append(
                    "<style type=\"text/css\">html * {font-family: sans-serif;font-size: 9pt;}table {border-collapse: collapse;}table, th, td {border: 1px solid #DFDFDF}th, td {vertical-align: top; padding: 3px;}.innertable, .innertable "
                            + " th, .innertable td {border: 1px solid #DFDFDF}th {color: #2F2F2F; text-align: left;}h1, h2, h3, h4 {color: #1E5494; font-size: 10pt;}</style>");

            Patient p = PatientCache.getCurrentPatient();

            appendPatientHeader(content, p);

            content.append("<table border=\"1\" width=60%><tbody>");

            // Rows come from the patient's summary rows for the argument 0, and each row appends
            // its own HTML through appendRow.
            DataList allRows = EventSummaryRow.buildRows(p.getSummaryRows((short) 0));

            int l = allRows.size();

            for (int x = 0; x < l; x++)
            {
                EventSummaryRow row = (EventSummaryRow) allRows.get(x);

                row.appendRow(content, p);
            }

            content.append("</tbody></table>");

            content.append("</HTML>");

            String text = content.toString();

            // The full HTML is logged before the file write, so it can still be seen if writing
            // fails.
            Log.info(text);

            DataList list = new DataList();

            list.add(text);

            // An IOException is only logged; the user is not told that the write failed.
            try
            {
                FileUtils3.writeLines(list, new File("C:\\Users\\jane.doe\\Desktop\\temp\\test.html"));
            }
            catch (IOException e)
            {
                Log.error(e);
            }
        }
        else if (actionCommand.equals("BreakOOHCaseSave"))
        {
            OohCase oohCase = new OohCase();

            SaveOohCaseHandler h = new SaveOohCaseHandler(oohCase);

            try
            {
                // A tag named BLAH is passed to the handler for an empty case; an
                // UnexpectedTagException from it is printed to standard error and not rethrown.
                h.process(new XmlTag("BLAH"));
            }
            catch (UnexpectedTagException e)
            {
                e.printStackTrace();
            }
        }
        else if (actionCommand.equals("test"))
        {
            DiagnosticLog.logWithHeader("TEST BUTTON PRESSED");

            // OutOfMemoryError is an Error, not an Exception, so nothing in this method catches it
            // and it leaves onText after the header is logged.
            throw new OutOfMemoryError("Testing");
        }
        else if (actionCommand.equals("Test LogMobile Save to File"))
        {
            DiagnosticLog.writeLogFile(0, 1, "TEST", "TEST");
        }
        else if (actionCommand.equals("SSK Cheeky Test"))
        {
            // The returned value is dropped, unlike the first branch, which reads getResult from
            // it.
            ApiRequests.sendRequest(new CheckVersionMessage());
        }
        else if (actionCommand.equals("PJM"))
        {
            MiscTestPage.startAppointmentTest();
        }
        else if (actionCommand.equals("RM Save Patient XML"))
        {
            Patient p = PatientCache.getActivePatient();

            XmlTag t = p.toData();

            // The name joins the NHS number and the last name with no separator, so number 123 and
            // last name Ab give D:\123Ab.xml.
            File f = new File("D:\\" + p.getNhsNumber() + p.getLastName() + ".xml");

            t.writeToFile(f);

            Messages.showInfo("Written to " + f);
        }
        else if (actionCommand.equals("RM Analyse XML"))
        {
            analyseXml();
        }
    }

    public static void analyseXml()
    {
        // Works on the active patient, while the HTML branch uses the current patient from
        // PatientCache.
        Patient p = PatientCache.getActivePatient();

        XmlTag t = p.toData();

        Counter tagCount = new Counter();

        Counter valueCount = new Counter();

        Counter blankValues = new Counter();

        // One recursive pass fills all three counters before any logging, so each section below
        // sees complete totals.
        collectStats(t, tagCount, valueCount, blankValues);

        Log.info("------");
        Log.info("Names:");
        Log.info("------");

        // Keys come back in the order keysByCount gives; the logged number is a sum of character
        // counts, not a count of occurrences.
        DataList sortedTags = tagCount.keysByCount();

        for (int x = 0; x < sortedTags.size(); x++)
        {
            String key = (String) sortedTags.get(x);

            long charCount = tagCount.getCount(key);

            // Keys are padded with spaces to 60 characters so the totals line up in a column.
            Log.info("NAMES: " + StringUtils.padRight(key, 60, ' ') + " " + CachedDecimalFormat.formatDouble(true, 0, (double) charCount));
        }

        Log.info("-------");
        Log.info("Values:");
        Log.info("-------");

        DataList sortedValues = valueCount.keysByCount();

        for (int x = 0; x < sortedValues.size(); x++)
        {
            String key = (String) sortedValues.get(x);

            long charCount = valueCount.getCount(key);

            Log.info("VALUES: " + StringUtils.padRight(key, 60, ' ') + " " + CachedDecimalFormat.formatDouble(true, 0, (double) charCount));
        }

        Log.info("-------");
        Log.info("Blanks:");
        Log.info("-------");

        // Only attribute entries with empty values reach this counter, and they are keyed in
        // TAG+ATTR form.
        DataList sortedBlankValues = blankValues.keysByCount();

        for (int x = 0; x < sortedBlankValues.size(); x++)
        {
            String key = (String) sortedBlankValues.get(x);

            long charCount = blankValues.getCount(key);

            Log.info("BLANK VALUES : " + StringUtils.padRight(key, 60, ' ') + " " + CachedDecimalFormat.formatDouble(true, 0, (double) charCount));
        }
    }

    // Recursively tallies character counts of tag names, attributes and blank attribute values
    private static void collectStats(XmlTag xmlTag, Counter tagCount, Counter valueCount, Counter blankValues)
    {
        String name = xmlTag.getName();

        // A tag name adds its own length under a TAG key; the text content of a tag is not counted
        // anywhere.
        tagCount.addCount("TAG: " + name, name.length());

        Set<Map.Entry> entrySet = (Set<Map.Entry>) xmlTag.getAttributes2().entrySet();

        for (Map.Entry entry : entrySet)
        {
            String tagAttrName = (String) entry.getKey();

            String tagAttrValue = (String) entry.getValue();

            String displayHeaderName = "ATTR    : " + tagAttrName;

            String displayTagName = "TAG+ATTR: " + name + "_" + tagAttrName;

            // Adds the name length, the value length and 3: for attribute Id with value 42 on tag
            // Pt this is 2 + 2 + 3 = 7, added to both the ATTR and TAG+ATTR keys in valueCount,
            // while tagCount gets 2 under each of TAG: Pt, ATTR    : Id and TAG+ATTR: Pt_Id.
            int charCount = tagAttrName.length() + tagAttrValue.length() + 3;

            tagCount.addCount(displayHeaderName, tagAttrName.length());

            tagCount.addCount(displayTagName, tagAttrName.length());

            valueCount.addCount(displayHeaderName, charCount);

            valueCount.addCount(displayTagName, charCount);

            // A blank value still adds its name length plus 3, so Id with an empty value on Pt
            // adds 5 to TAG+ATTR: Pt_Id here.
            if (StringUtils.isEmpty(tagAttrValue))
            {
                blankValues.addCount(displayTagName, charCount);
            }
        }

        DataList children = xmlTag.getChildren2();

        for (int x = 0; x < children.size(); x++)
        {
            XmlTag child = (XmlTag) children.get(x);

            // The method recurses one level per nesting depth and visits children in list order
            // with the same three counters, so totals build up across the whole tree.
            collectStats(child, tagCount, valueCount, blankValues);
        }
    }

    public void showXmlSample(boolean attributes, boolean value, boolean children)
    {
        // Builds a small tag with each optional part switched on by its flag and logs the flags
        // beside the serialized result, so the output of each combination can be compared.
        XmlTag xmlTag = new XmlTag("tag");

        if (attributes)
        {
            xmlTag.setAttribute("Attr1", "1");

            xmlTag.setAttribute("Attr2", "2");
        }

        if (value)
        {
            xmlTag.setText("Val");
        }

        if (children)
        {
            // Two children get empty text and one gets 3, which covers both empty and non-empty
            // children in one sample.
            xmlTag.addChildTag("Child1", "");
            xmlTag.addChildTag("Child2", "");
            xmlTag.addChildTag("Child3", "3");
        }

        String result = xmlTag.serialize();

        Log.info("Attributes: " + attributes + ". Value: " + value + ". Children: " + children + ". " + result);
    }

    public Throwable getCause()
    {
        // Returns a new Throwable on every call rather than a stored cause.
        return createCause();
    }

    public Throwable createCause()
    {
        return new Throwable("Cause");
    }

    private void appendPatientHeader(StringBuilder content, Patient p)
    {
        // Writes the name as a heading, then the short birth date and the address lines, separated
        // by line breaks.
        content.append("<h1>");
        content.append(p.getPatientName());
        content.append("</h1>");

        content.append("Born : ");
        content.append(p.getBirthDateShort());
        content.append("<br><br>");

        content.append(p.getAddressLines());
        content.append("<br>");
    }

    /**
     * The activation and deactivation hooks are empty, so the frame holds no per-patient state
     * between visits.
     */
    @Override
    public void onDeactivate()
    {
    }

    @Override
    public void onActivate()
    {
    }

    @Override
    public void onActivated()
    {
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return "Liv3 or Die Hard";
    }
}
