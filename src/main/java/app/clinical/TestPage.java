/*
 * Builds a developer test screen that shows a catalogue of widgets and runs one-off actions from
 * button presses. createLayout assembles everything into one vertical column. It keeps the
 * controls that the Toggle enabled action flips in fields, and it turns a built-in HTML GP summary
 * into headers and text labels. Button names reach handleCustomButton, which dispatches to memory,
 * navigation, patient-record, file and notification tests. The bindable controls name the source
 * properties TestBoolean, TestDate, TestText and Bp, which match the getter and setter pairs at
 * the end of the class. Memory taken by the allocation test is held in a static list shared by
 * every instance until Clear Memory empties it.
 */
package app.clinical;

import java.io.File;
import java.util.Collection;
import java.util.Random;

public class TestPage extends MobileScreen {

    /**
     * The only setup done at construction is the title; all widgets are built later in
     * createLayout.
     */
    public TestPage() {
        setTitle("RM");
    }

    /**
     * Returns one vertical column holding the action buttons, a rich-text alert, and three demo
     * sections. It then adds one section per Spacing value and the parsed GP summary. It also
     * fills the control fields used by the Toggle enabled branch, so that branch must not run
     * before this method has.
     */
    @Override
    public CoreUIComponent createLayout() {
        BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);

        // Each label here is also the exact string that handleCustomButton compares against, so
        // renaming a button means renaming its branch too.
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Email"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Dialog Tester"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Uncaught"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Tabs"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Client Frozen"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "BP"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Fluid Targets"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Test"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Allocate up to 50MB"));
        panel.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Clear Memory"));

        // These medium-emphasis buttons lead to the patient registration, HTML file, FHIR date and
        // notification tests in handleCustomButton.
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Patient Reg Search"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Register Pat"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Retrieve Pat"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Delete Pat"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "HTML"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Test FHIR"));
        panel.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Test Notification"));

        // The alert text is built from inline HTML with bold, italic and line breaks, to show rich
        // text inside an alert.
        panel.add(newAlertWithSpec(RichText.fromHtml("<html><b>Sam</b> <i>test</i><br><br>line<br><br></html>")));


        {
            DelegatingLayout section1 = panel.add(newSectionLayout(Orientation.VERTICAL));

            // Shows each text style with both short and long strings, so wrapping can be compared
            // between styles.
            section1.add(newLabel("Heading", 0)).setStyle(TextStyle.HEADING);
            section1.add(newLabel("Heading - a few more words.", 0)).setStyle(TextStyle.HEADING);
            section1.add(newLabelTx("Title")).setStyle(TextStyle.TITLE);
            section1.add(newLabel("Title - a few more words.", 0)).setStyle(TextStyle.TITLE);
            section1.add(newLabel("Body - Short test.", 0)).setStyle(TextStyle.BODY);
            section1.add(newLabel("Body - Long test: Lorem ipsum dolor sit amet consectetur adipiscing elit In a justo eu nisl vestibulum dapibus Maecenas vulputate bibendum.", 0)).setStyle(TextStyle.BODY);
            section1.add(newLabel("Caption - this is a short caption", 0)).setStyle(TextStyle.CAPTION_SUMMARY);
            section1.add(newLabel("Caption - this is a long caption, Lorem ipsum dolor sit amet consectetur adipiscing elit In a justo eu nisl vestibulum.", 0)).setStyle(TextStyle.CAPTION_SUMMARY);

            // Adds one bold label per TextStyle constant, named after the constant, so a newly
            // added style appears here without further changes.
            for (TextStyle style : TextStyle.values()) {
                TextView label = section1.add(newLabel(style.name() + " - bold test", 0));
                label.setStyle(style);
                label.setBold(true);
            }


            // The same four styles again, this time with the widget disabled, to show the disabled
            // look of each style.
            TextView heading2 = section1.add(newLabelTx( "Heading - disabled"));
            heading2.setStyle(TextStyle.HEADING);
            heading2.setPxEnabled(false);
            TextView title2 = section1.add(newLabelTx( "Title - disabled"));
            title2.setStyle(TextStyle.TITLE);
            title2.setPxEnabled(false);
            TextView body2 = section1.add(newLabelTx( "Body - disabled"));
            body2.setStyle(TextStyle.BODY);
            body2.setPxEnabled(false);
            TextView caption2 = section1.add(newLabelTx( "Caption - disabled"));
            caption2.setStyle(TextStyle.CAPTION_SUMMARY );
            caption2.setPxEnabled(false);
        }


        {
            DelegatingLayout section2 = panel.add(newSectionLayout(Orientation.VERTICAL));
            // Adds one enabled button per ButtonEmphasis value, then a second loop adds one
            // disabled button per value.
            for (ButtonEmphasis value : ButtonEmphasis.values()) {
                section2.add(newButton(value, value.name(), value.name()));
            }
            for (ButtonEmphasis value : ButtonEmphasis.values()) {
                section2.add(newButton(value, value.name() + " - disabled", value.name())).setPxEnabled(false);
            }

            // The cast is needed because the section's add returns the general type, while
            // addWeighted is called on BoxLayout2.
            BoxLayout2 buttonRow = (BoxLayout2)section2.add(newFlexRow(Orientation.HORIZONTAL));
            for (ButtonEmphasis value : ButtonEmphasis.values()) {
                // Each button in the horizontal row gets the same weight, 1, and a long label, to
                // show how the text wraps when the row is shared.
                ButtonWidget button = (ButtonWidget)buttonRow.addWeighted(newButton(value, value.name() + " this si a long button name that should wrap", value.name()), 1);
                button.setIconResource(4);
            }
        }

        {
            DelegatingLayout section3 = panel.add(newSectionLayout(Orientation.VERTICAL));
            section3.add(newLabelTx( "Enabled/Disabled test")).setStyle(TextStyle.TITLE);

            // Several controls below name the same source property: four name TestBoolean, two
            // name TestDate and two name TestText. Each group therefore points at the same getter
            // and setter pair of this page.
            switchTest = section3.add(newDataSource( "Switch test"));
            switchTest.setSourceProperty("TestBoolean");

            checkboxTest = section3.add(newDataSourceById( "Checkbox test"));
            checkboxTest.setSourceProperty("TestBoolean");

            // Kept in a field, like the other controls in this section, so that the Toggle enabled
            // branch can flip its enabled state.
            dateTest = section3.add(newChoice(DateInputType.DATE_TIME));
            dateTest.setSourceProperty("TestDate");

            singleLineText = section3.add(newTextFieldWithHint(false, "single line"));
            singleLineText.setSourceProperty("TestText");

            multiLineText = section3.add(newTextFieldWithHint(true, "multi line"));
            multiLineText.setSourceProperty("TestText");


            // The grey panel gets separate command strings for a tap and for a long press.
            clickablePanel = section3.add(newSectionLayout(Orientation.VERTICAL));
            clickablePanel.setBackgroundColour(Colours.LIGHT_GREY);

            clickablePanel.add(newLabelTx("clickable panel"));
            clickablePanel.setActionCommand("panel pressed");
            clickablePanel.setLongPressActionCommand("panel long pressed");

            // testPanel is toggled as a whole by Toggle enabled, so its children (a button, two
            // switches, a chip, a date field and the blood pressure widget) show the disabled
            // state of a container.
            testPanel = section3.add(newSectionLayout(Orientation.VERTICAL));
            testPanel.setBackgroundColour(Colours.LIGHT_GREY);

            testPanel.add(newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "Test Button A", "Test Button A"));

            EditableText text = testPanel.add(newDataSource("Test switch"));
            text.setSourceProperty("TestBoolean");
            EditableText text2 = testPanel.add(newDataSourceById("Test switch"));
            text2.setSourceProperty("TestBoolean");

            testPanel.add(newAsyncListWithKey("Test chip", "test chip"));

            DateFieldView dateInput = testPanel.add(newChoice(DateInputType.DATE_TIME));
            dateInput.setSourceProperty("TestDate");

            // The details button is shown but disabled, the widget is bound to the Bp property,
            // and it is stored in bpWidget.
            BloodPressureWidget bp = testPanel.add(new BloodPressureWidget(this));
            bp.setShowDetailsButton(true);
            bp.setDetailsButtonEnabled(false);
            bp.setSourceProperty("Bp");
            bpWidget = bp;


            section3.add(newButton(ButtonEmphasis.HIGH_EMPHASIS, "Toggle enabled", "Toggle enabled"));
        }


        // Builds one section per value returned by Spacing.getAll. Each section applies that
        // spacing and is labelled with its dp string. It holds labels, async lists, crimson boxes
        // and one button per emphasis, so the gaps between different child kinds can be compared.
        for (Spacing spacing : Spacing.getAll()) {
            DelegatingLayout section4 = panel.add(newSectionLayout(Orientation.VERTICAL));
            section4.setSpacing(spacing);

            section4.add(newLabelTx(spacing.toDpString()));
            section4.add(newLabelTx("2nd label"));

            section4.add(newAsyncListWithKey("Test", ""));
            section4.add(newAsyncListWithKey("Test", ""));

            section4.add(newVerticalBox()).setBackgroundColour(Colours.CRIMSON);
            section4.add(newVerticalBox()).setBackgroundColour(Colours.CRIMSON);

            for (ButtonEmphasis value : ButtonEmphasis.values()) {
                section4.add(newButton(value, value.name(), value.name()));
            }

            section4.add(newVerticalBox()).setBackgroundColour(Colours.CRIMSON);
            section4.add(newVerticalBox()).setBackgroundColour(Colours.CRIMSON);
        }

        // Build visual summary
        BoxLayout2 summaryPanel = newFlexRow(Orientation.VERTICAL);
        // The summary panel is added to the page before it is filled; the labels added to it
        // further down still end up inside it.
        panel.add(summaryPanel);
        String summaryHtml = "<html xmlns=\"xhtml:NPfIT:PresentationText\">\n" +
                "\t<body>\n" +
                "\t\t<h2 id=\"Title\">General Practice Summary</h2>\n" +
                "\t\t<h3 id=\"Disclaimer\">Sourced from the patient's General Practice record. This summary may not include all the information pertinent to this patient.</h3>" +
                "<p id=\"CreateTime\">Summary created: 26 Mar 2020 09:39</p>" +
                "<p id=\"Author\">Created by: TESTER, Chris (Mr)</p>" +
                "<p id=\"Practice\">Sample Surgery, 3 Example Road, Sampleton ZZ99 1ZZ</p>\n" +
                "\t\t<h2 id=\"AllergiesHeader\">Allergies and Adverse Reactions</h2>\n" +
                "\t\t<table id=\"Allergies\" summary=\"This table includes information about this patient's allergies and adverse reactions\">\n" +
                "\t\t\t<thead>\n" +
                "\t\t\t\t<tr>\n" +
                "\t\t\t\t\t<th>Date</th>\n" +
                "\t\t\t\t\t<th>Description</th>\n" +
                "\t\t\t\t\t<th>Certainty</th>\n" +
                "\t\t\t\t\t<th>Severity</th>\n" +
                "\t\t\t\t\t<th>Supporting Information</th>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t</thead>\n" +
                "\t\t\t<tbody>\n" +
                "\t\t\t\t<tr class=\"oddRow\">\n" +
                "\t\t\t\t\t<td>26 Oct 2016</td>\n" +
                "\t\t\t\t\t<td>Allergic reaction NOS</td>\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t\t<td>This patient is only mildly allergic</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"evenRow\">\n" +
                "\t\t\t\t\t<td>23 Nov 2015</td>\n" +
                "\t\t\t\t\t<td>Lentil Allergy</td>\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t</tbody>\n" +
                "\t\t</table>\n" +
                "\t\t<h2 id=\"AcuteMedsHeader\">Acute Medications (For the 12 month period 27 Mar 2019 to 26 Mar 2020)</h2>\n" +
                "\t\t<table id=\"AcuteMeds\" summary=\"This table includes information about this patient's acute medications.\">\n" +
                "\t\t\t<thead>\n" +
                "\t\t\t\t<tr>\n" +
                "\t\t\t\t\t<th>Type</th>\n" +
                "\t\t\t\t\t<th>Date</th>\n" +
                "\t\t\t\t\t<th>Medication Item</th>\n" +
                "\t\t\t\t\t<th>Dosage Instructions</th>\n" +
                "\t\t\t\t\t<th>Quantity</th>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t</thead>\n" +
                "\t\t\t<tbody>\n" +
                "\t\t\t\t<tr class=\"oddRow\">\n" +
                "\t\t\t\t\t<td>Acute Medication</td>\n" +
                "\t\t\t\t\t<td>Prescribed: 26 Mar 2020</td>\n" +
                "\t\t\t\t\t<td>Paracetamol 500mg capsules</td>\n" +
                "\t\t\t\t\t<td>take two 4 times/day</td>\n" +
                "\t\t\t\t\t<td>32 capsule</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"evenRow\">\n" +
                "\t\t\t\t\t<td>Acute Medication</td>\n" +
                "\t\t\t\t\t<td>Prescribed: 26 Mar 2020</td>\n" +
                "\t\t\t\t\t<td>Paracetamol 60mg suppositories</td>\n" +
                "\t\t\t\t\t<td>use as directed</td>\n" +
                "\t\t\t\t\t<td>10 suppository</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"evenRow\">\n" +
                "\t\t\t\t\t<td/>\n" +
                "\t\t\t\t\t<td colspan=\"4\">***Date Cancelled: 26 Mar 2020, Reason: Prescribing error***</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"oddRow\">\n" +
                "\t\t\t\t\t<td>Acute Medication</td>\n" +
                "\t\t\t\t\t<td>Prescribed: 25 Mar 2020</td>\n" +
                "\t\t\t\t\t<td>'55' male urinal LM756200 (DBT Medical Ltd)</td>\n" +
                "\t\t\t\t\t<td>use as directed</td>\n" +
                "\t\t\t\t\t<td>1 device</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"evenRow\">\n" +
                "\t\t\t\t\t<td>Acute Medication</td>\n" +
                "\t\t\t\t\t<td>Prescribed: 25 Mar 2020</td>\n" +
                "\t\t\t\t\t<td>Aspirin 300mg tablets</td>\n" +
                "\t\t\t\t\t<td>take 1 or 2 3 times/day</td>\n" +
                "\t\t\t\t\t<td>60 tablet</td>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t</tbody>\n" +
                "\t\t</table>\n" +
                "\t</body>\n" +
                "</html>";

        // The summary markup is parsed once, and only the direct children of body are walked. In
        // order these are an h2, an h3, three p tags, and two h2-and-table pairs.
        XmlTag summaryXml = XmlTag.parse(summaryHtml);


        DataList children = summaryXml.getChildTag("body").getChildren2();



        // debug collects the text of each label as it is created or merged, and is dumped once the
        // walk finishes.
        DataList debug = new DataList();
        for (int i = 0; i < children.size(); i++) {
            XmlTag child = (XmlTag)children.get(i);


            String name = child.getTagName();
            boolean headers = name.equals("h2");
            boolean table = name.equals("table");

            // An h2 becomes a PageHeader; a table is turned into one label per row; any other tag
            // (the h3 and p elements here) becomes a plain label holding its text.
            if (headers) {
                String text = child.getText();
                debug.add(text);

                PageHeader ph = new PageHeader(this);
                ph.setText(text);
                summaryPanel.add(ph);

            } else if (table) {
                // Finds the header cell whose text equals "Supporting Information", ignoring case,
                // so that column can be left out of every row. If several headers matched, the
                // last one would win. With -1, no column index matches, so nothing is skipped. For
                // example, the Allergies table yields 4, while the AcuteMeds table has no such
                // header and keeps -1.
                int supportingColumnIndex = -1;
                DataList headers2 = child.getChildTag("thead").getChildTag("tr").getChildren2();
                for(int h = 0; h < headers2.size(); h++) {
                    XmlTag tag = (XmlTag)headers2.get(h);
                    if (tag.getText().equalsIgnoreCase("Supporting Information")) {
                        supportingColumnIndex = h;
                    }
                }

                // Reset for each table, so the first row of a table is never merged into the last
                // row of the previous table.
                String previousAccessibilityLabel = "";

                XmlTag body = child.getChildTag("tbody");
                DataList children2 = body.getChildren2();
                for (int r = 0; r < children2.size(); r++) {
                    XmlTag row = (XmlTag)children2.get(r);

                    DataList rowContent = new DataList();

                    DataList children3 = row.getChildren2();
                    // Keeps only non-empty cells outside the skipped column. For example, the
                    // first Allergies row has Date, Description, two empty cells and a skipped
                    // fifth cell, so its label becomes "26 Oct 2016\nAllergic reaction NOS".
                    for (int c = 0; c < children3.size(); c++) {
                        if (c != supportingColumnIndex) {
                            XmlTag cell = (XmlTag)children3.get(c);
                            String cellText = cell.getText();
                            if (!StringUtils.isEmpty(cellText)) {
                                rowContent.add(cellText);
                            }
                        }
                    }

                    // Joins the kept cells with newlines. A row whose cells are all empty or
                    // skipped gives an empty string and still gets a label.
                    String row2 = DataList.join((Collection) rowContent, "\n");

                    // A row's class attribute decides merging. The default "" never merges,
                    // because the condition below also requires a non-empty class.
                    String accessibilityLabel = row.getAttribute("class", "");
                    // A row with the same non-empty class as the row before it is appended to the
                    // previous row's label instead of getting its own. In AcuteMeds the classes
                    // run oddRow, evenRow, evenRow, oddRow, evenRow. So the cancellation row,
                    // whose empty first cell is dropped, is appended under the suppositories row.
                    if (accessibilityLabel.equals(previousAccessibilityLabel) && !StringUtils.isEmpty(accessibilityLabel)) {
                        // pollLast removes the previous row's entry before the merged text is
                        // added, so debug keeps one entry per label.
                        String concatenated = debug.pollLast() + "\n" + row2;
                        debug.add(concatenated);


                        // Rows sharing a class are appended to the previous row's label
                        Panel panel1 = (Panel)summaryPanel.getChildren().getLast();

                        // Assumes that the last child of summaryPanel is the box made for the
                        // previous row, and that the label is that box's first child. The else
                        // branch below builds boxes in exactly this shape.
                        TextView textView = (TextView)panel1.getChildren().getFirst();
                        textView.setText(concatenated);

                    } else {
                        debug.add(row2);

                        Panel panel1 = newVerticalBox();
                        panel1.bindModel(newLabel(row2, 0));
                        summaryPanel.add(panel1);
                    }

                    // Updated after every row, merged or not, so a run of three rows with the same
                    // class collapses into one label.
                    previousAccessibilityLabel = accessibilityLabel;
                }

            } else {

                String text = child.getText();
                debug.add(text);

                Panel panel1 = newVerticalBox();
                panel1.bindModel(newLabel(text, 0));
                summaryPanel.add(panel1);
            }
        }

        // Dumps the collected label texts; nothing on screen depends on this list.
        DataList.dump(debug);



        // The floating action button's name is "FAB", which the handler routes to onFabPressed.
        setFloatingActionButtonNoText("FAB", "fab_plus_no_padding");

        return panel;
    }

    /**
     * These fields stay null until createLayout assigns them; the Toggle enabled branch
     * dereferences all of them except bpWidget.
     */
    private EditableText switchTest = null;
    private EditableText checkboxTest = null;
    private DateFieldView dateTest = null;
    private TextInput singleLineText = null;
    private TextInput multiLineText = null;
    private DelegatingLayout clickablePanel = null;
    private CompoundWidgetBase bpWidget = null;
    private DelegatingLayout testPanel = null;

    /**
     * Compares the pressed button's name against each known label in turn. It returns true once a
     * branch has run, and false for any name without a branch, such as the emphasis-named demo
     * buttons.
     */
    @Override
    public boolean handleCustomButton(String buttonName) {
        if (buttonName.equals("Test")) {
            runTest();

        } else if (buttonName.equals("Email")) {
            // Passes a fixed address and subject to the cache store's sendEmail.
            CacheFacade.getStore().sendEmail("tester@mail.example", "Subject here");

        } else if (buttonName.equals("Allocate up to 50MB")) {
            // Asks for up to 50 one-megabyte arrays; fewer are allocated if the heap headroom
            // drops below 1 MB first.
            allocateMemory(50);

        } else if (buttonName.equals("Clear Memory")) {
            // Dropping the static list's references lets the allocated arrays be garbage
            // collected. It clears the list shared by every instance, not just this page's share.
            allocations.clear();

        } else if (buttonName.equals("Dialog Tester")) {
            ScreenNavigator.show(new DialogTesterScreen());

        } else if (buttonName.equals("Tabs")) {
            ScreenNavigator.show(new TabsDemoTwo());

        } else if (buttonName.equals("Uncaught")) {
            // ThrowingThread is started with this page passed in; the press returns at once
            // without waiting for it.
            new ThrowingThread(this).start();

        } else if (buttonName.equals("Client Frozen")) {
            try {
                // Sleeps 11 * 1000 = 11000 ms on whichever thread called the handler, so that
                // thread makes no progress until the sleep ends.
                Thread.sleep(11 * 1000);
            } catch(InterruptedException ex) {
                Log.error(ex);
            }

        } else if (buttonName.equals("BP")) {
            BloodPressureScreen.isReady();

        } else if (buttonName.equals("Fluid Targets")) {
            FluidBalanceTargetsScreen.show();

        } else if (buttonName.equals("Patient Reg Search")) {
            searchPatients();

        } else if (buttonName.equals("Register Pat")) {
            registerPatient();

        } else if (buttonName.equals("Delete Pat")) {
            deletePatient();

        } else if (buttonName.equals("Retrieve Pat")) {
            retrievePatient();

        } else if (buttonName.equals("HTML")) {
            String html = "<html xmlns=\"xhtml:NPfIT:PresentationText\">\n" +
                    "\t<body>\n" +
                    "\t\t<h2 id=\"Title\">General Practice Summary</h2>\n" +
                    "\t\t<h3 id=\"Disclaimer\">Sourced from the patient's General Practice record. This summary may not include all the information pertinent to this patient.</h3>" +
                    "<p id=\"CreateTime\">Summary created: 26 Mar 2020 09:39</p>" +
                    "<p id=\"Author\">Created by: TESTER, Chris (Mr)</p>" +
                    "<p id=\"Practice\">Sample Surgery, 3 Example Road, Sampleton ZZ99 1ZZ</p>\n" +
                    "\t\t<h2 id=\"AllergiesHeader\">Allergies and Adverse Reactions</h2>\n" +
                    "\t\t<table id=\"Allergies\" summary=\"This table includes information about this patient's allergies and adverse reactions\">\n" +
                    "\t\t\t<thead>\n" +
                    "\t\t\t\t<tr>\n" +
                    "\t\t\t\t\t<th>Date</th>\n" +
                    "\t\t\t\t\t<th>Description</th>\n" +
                    "\t\t\t\t\t<th>Certainty</th>\n" +
                    "\t\t\t\t\t<th>Severity</th>\n" +
                    "\t\t\t\t\t<th>Supporting Information</th>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t</thead>\n" +
                    "\t\t\t<tbody>\n" +
                    "\t\t\t\t<tr class=\"oddRow\">\n" +
                    "\t\t\t\t\t<td>26 Oct 2016</td>\n" +
                    "\t\t\t\t\t<td>Allergic reaction NOS</td>\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t\t<td>This patient is only mildly allergic</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t\t<tr class=\"evenRow\">\n" +
                    "\t\t\t\t\t<td>23 Nov 2015</td>\n" +
                    "\t\t\t\t\t<td>Lentil Allergy</td>\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t</tbody>\n" +
                    "\t\t</table>\n" +
                    "\t\t<h2 id=\"AcuteMedsHeader\">Acute Medications (For the 12 month period 27 Mar 2019 to 26 Mar 2020)</h2>\n" +
                    "\t\t<table id=\"AcuteMeds\" summary=\"This table includes information about this patient's acute medications.\">\n" +
                    "\t\t\t<thead>\n" +
                    "\t\t\t\t<tr>\n" +
                    "\t\t\t\t\t<th>Type</th>\n" +
                    "\t\t\t\t\t<th>Date</th>\n" +
                    "\t\t\t\t\t<th>Medication Item</th>\n" +
                    "\t\t\t\t\t<th>Dosage Instructions</th>\n" +
                    "\t\t\t\t\t<th>Quantity</th>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t</thead>\n" +
                    "\t\t\t<tbody>\n" +
                    "\t\t\t\t<tr class=\"oddRow\">\n" +
                    "\t\t\t\t\t<td>Acute Medication</td>\n" +
                    "\t\t\t\t\t<td>Prescribed: 26 Mar 2020</td>\n" +
                    "\t\t\t\t\t<td>Paracetamol 500mg capsules</td>\n" +
                    "\t\t\t\t\t<td>take two 4 times/day</td>\n" +
                    "\t\t\t\t\t<td>32 capsule</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t\t<tr class=\"evenRow\">\n" +
                    "\t\t\t\t\t<td>Acute Medication</td>\n" +
                    "\t\t\t\t\t<td>Prescribed: 26 Mar 2020</td>\n" +
                    "\t\t\t\t\t<td>Paracetamol 60mg suppositories</td>\n" +
                    "\t\t\t\t\t<td>use as directed</td>\n" +
                    "\t\t\t\t\t<td>10 suppository</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t\t<tr class=\"evenRow\">\n" +
                    "\t\t\t\t\t<td/>\n" +
                    "\t\t\t\t\t<td colspan=\"4\">***Date Cancelled: 26 Mar 2020, Reason: Prescribing error***</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t\t<tr class=\"oddRow\">\n" +
                    "\t\t\t\t\t<td>Acute Medication</td>\n" +
                    "\t\t\t\t\t<td>Prescribed: 25 Mar 2020</td>\n" +
                    "\t\t\t\t\t<td>'55' male urinal LM756200 (DBT Medical Ltd)</td>\n" +
                    "\t\t\t\t\t<td>use as directed</td>\n" +
                    "\t\t\t\t\t<td>1 device</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t\t<tr class=\"evenRow\">\n" +
                    "\t\t\t\t\t<td>Acute Medication</td>\n" +
                    "\t\t\t\t\t<td>Prescribed: 25 Mar 2020</td>\n" +
                    "\t\t\t\t\t<td>Aspirin 300mg tablets</td>\n" +
                    "\t\t\t\t\t<td>take 1 or 2 3 times/day</td>\n" +
                    "\t\t\t\t\t<td>60 tablet</td>\n" +
                    "\t\t\t\t</tr>\n" +
                    "\t\t\t</tbody>\n" +
                    "\t\t</table>\n" +
                    "\t</body>\n" +
                    "</html>";



            // The file name comes from the background patient's first name; for "Sam" it is "Sam -
            // GP Summary.htm".
            String filename = PatientCache.getBackgroundPatient().getFirstName() + " - GP Summary.htm";
            File file = new File(filename);
            File file1 = AppStorage.getInstance().resolveFile(file);
            FileUtils2.writeStringToFile(html, filename, false);

            String url = "file:///" + file1.getAbsolutePath();

            CacheFacade.getStore().openUrl(url, null, false);




        } else if (buttonName.equals("Test FHIR")) {
            // Formats the current FuzzyDate as a FHIR date-time string and logs it.
            Log.info(FhirDateFormat.formatDateTime(FuzzyDate.now()));

        } else if (buttonName.equals("Test Notification")) {
            // Saves a user error first, then builds a separate user notification with type 1 and a
            // message, and saves it through the entity database.
            Notification.saveUserError("RM test error");
            Notification notification = Notification.createUserNotification();
            notification.setType(1);
            notification.setMessage("RM TEST info");
            EntityDatabase.getInstance().saveEntity(notification);

        } else if (buttonName.equals("FAB")) {
            onFabPressed();

        } else if (buttonName.equals("Toggle enabled")) {
            // Flips the enabled flag of each stored control. Pressing twice returns every one of
            // them to its original state.
            switchTest.setPxEnabled(!switchTest.getPxEnabled());
            checkboxTest.setPxEnabled(!checkboxTest.getPxEnabled());
            dateTest.setPxEnabled(!dateTest.getPxEnabled());
            singleLineText.setPxEnabled(!singleLineText.getPxEnabled());
            multiLineText.setPxEnabled(!multiLineText.getPxEnabled());
            clickablePanel.setPxEnabled(!clickablePanel.getPxEnabled());
            testPanel.setPxEnabled(!testPanel.getPxEnabled());

        } else {
            return false;
        }

        return true;
    }

    private void onFabPressed() {
        Messages.showToast("FAB pressed");
    }


    /**
     * Static, so arrays allocated from any TestPage stay reachable until Clear Memory empties the
     * list. The count in the progress log therefore includes arrays from earlier presses.
     */
    static DataList allocations = new DataList();

    /**
     * Adds one 1 MB array per iteration, up to max times. It stops early once availableMemory
     * reports less than 1 MB. Each iteration sleeps 50 ms and calls trimMemory, so 50 iterations
     * spend at least 2.5 s sleeping on the calling thread.
     */
    private void allocateMemory(int max) {
        int size = 1024 * 1024; // 1MB per iteration
        byte[] largeArray = null;

        for (int i = 0; i < max; i++) {
            long availableMemory = availableMemory();

            // The check runs before each allocation. With 1.5 MB of headroom the loop allocates
            // once more, and it stops on the next pass only if the headroom has fallen below 1 MB.
            if (availableMemory < size) {
                Log.info("MEMORY TEST: stopping as < " + size + " left");
                break;
            }

            largeArray = new byte[size];
            allocations.add(largeArray);

            ThreadUtils.sleep(50L);
            AppSession.trimMemory();

            // Logs at every multiple of 10 arrays in the shared list. After an earlier 50 MB run
            // that was not cleared, a second run logs at 60, 70, 80, 90 and 100.
            if (allocations.size() % 10 == 0) {
                Log.info("MEMORY TEST: Allocated " + allocations.size() + " MB");
            }
        }

        Log.info("MEMORY TEST: Done allocating, " + StringUtils.formatBytes(availableMemory()) + " left");

        AppSession.trimMemory();
    }

    /**
     * Headroom is the maximum heap minus the memory now in use, so it counts space the heap may
     * still grow into. For example, a max of 256 MB with a total of 128 MB and 28 MB free gives
     * 100 MB in use and 156 MB available.
     */
    private long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long allocatedMemory = runtime.totalMemory() - runtime.freeMemory();
        return runtime.maxMemory() - allocatedMemory;
    }

    private void runTest() {
    }


    // Times writing and reading the active patient's XML with secure values off and on
    public static void isReady() {
        // The job queue and the client monitor are paused so that background work does not skew
        // the timings. The finally block resumes both even if a measurement throws.
        JobQueue.getInstance().pause();
        ClientMonitor.getInstance().pause("RM loadtest");

        try {
            // The previous secureEnabled value is saved and written back only after all four
            // measurements finish. The finally block does not restore it.
            boolean temp = XmlTag.secureEnabled;
            Patient patient = PatientCache.getActivePatient();
            XmlTag.disableSecureValues();

            // The same write task runs ten times with secureEnabled false and then ten times with
            // it true, so the two timings differ only in that flag.
            TimedWriteTask writeTask = new TimedWriteTask(patient);
            XmlTag.secureEnabled = false;
            MiscTestPage.measureRepeated("writing Off", 10, writeTask);
            XmlTag.secureEnabled = true;
            MiscTestPage.measureRepeated("writing On", 10, writeTask);

            // The patient's XML string is produced once, while secureEnabled is still true from
            // the previous step. The same string is then parsed in both read runs.
            TimedReadTask readTask = new TimedReadTask(patient.toXmlString());
            XmlTag.secureEnabled = false;
            MiscTestPage.measureRepeated("reading Off", 10, readTask);
            XmlTag.secureEnabled = true;
            MiscTestPage.measureRepeated("reading On", 10, readTask);

            XmlTag.secureEnabled = temp;
        } finally {
            JobQueue.getInstance().resume();
            ClientMonitor.getInstance().resume("RM loadtest");
        }
    }


    /**
     * Sends a registration search with fixed name initials, a 1980-01-01 date of birth, gender M
     * and an empty NHS number. Test patients are excluded, and the result goes to a
     * ServerCallCallback that holds this page.
     */
    private void searchPatients() {
        RegistrationSearchRequest request = new RegistrationSearchRequest();
        request.setFirstName("R");
        request.setSurname("M");
        request.setDob(FuzzyDate.of(1980, 1, 1));
        request.setGender("M");
        request.setNhsNumber("");
        request.setIncludeTestPatients(false);
        ApiRequests.sendWithCallback(request, new ServerCallCallback(this), "Searching");
    }

    /**
     * Builds a new patient with a fixed NHS number, a fixed address and date of birth, and one
     * current care episode at the current organisation. It then marks the patient dirty and hands
     * it to SaveEntityJob.
     */
    private void registerPatient() {
        new Random();

        Patient p = new Patient();
        p.initNew();
        p.setNhsNumber("9512882159");
        p.setGender("M");

        PersonName name = p.getName();
        name.setFirstName("Sam");
        // The surname is suffixed with the current time in milliseconds, so repeated registrations
        // with the same NHS number get distinct surnames.
        name.setSurname("Regtest " + System.currentTimeMillis());

        p.setDateOfBirth(FuzzyDate.parse("01/07/2009"));

        p.setAddress(AddressEntity.fromString("Unit 1, 2 Sample Lane, Sampleton, ZZ99 9ZZ"));

        // The episode starts today, and both its organisation id and its transferred-to id are the
        // current organisation. It is set as the patient's current episode and also appended to
        // the episode list.
        CareEpisode episode = new CareEpisode();
        episode.initDefaults();

        episode.setStart(FuzzyDate.today());
        episode.setCurrent(true);
        String currentOrgId = Session2.getCurrentOrganisationId();
        episode.setOrganisationId(currentOrgId);
        episode.setTransferredToOrgId(currentOrgId);
        episode.setRegistrationType(4096L);
        p.setCareEpisode(episode);
        p.getCareEpisodes().add(episode);

        p.markDirty();

        SaveEntityJob.saveEntity(p);
    }

    /**
     * Searches the entity database for the fixed NHS number and deletes each match still in insert
     * mode, passing no completion callback. Matches not in insert mode are left untouched.
     */
    private void deletePatient() {
        String nhsNo = "9512882159";

        EntityDatabase db = EntityDatabase.getInstance();
        DataList found = db.searchEntities(0, nhsNo);
        for(int i = 0; i < found.size(); i++) {
            Patient p = (Patient)found.get(i);
            if (p.getInsertMode()) {
                Log.info("Found patient with unassigned key for NHS# 9512112159 : " + p.getUniqueId());
                p.delete((Runnable) null);
            }
        }
    }

    /**
     * First logs the search tokens of every loaded patient. It then searches for a different fixed
     * NHS number and keeps the id of the last insert-mode match, because each later match
     * overwrites the earlier one.
     */
    private void retrievePatient() {
        DataList something = Patient.getAllLoaded();
        for(int i = 0; i < something.size(); i++) {
            Patient p = (Patient)something.get(i);
            Log.info(p.getUniqueId() + " search tokens : " + p.getSearchTokens());
        }

        String nhsNo = "9512442159";
        String newPatientId = null;

        EntityDatabase db = EntityDatabase.getInstance();
        DataList found = db.searchEntities(0, nhsNo);
        for(int i = 0; i < found.size(); i++) {
            Patient p = (Patient)found.get(i);
            if (p.getInsertMode()) {
                newPatientId = p.getUniqueId();
                Log.info("Found patient with unassigned key for NHS# 9512112159 : " + newPatientId);
            }
        }

        // The cache is refreshed only when at least one insert-mode match was found; otherwise the
        // method ends after logging.
        if (newPatientId != null) {
            PatientCache.refreshPatientById(newPatientId);
        }
    }

    /**
     * Reports the page as not refreshable.
     */
    @Override
    public boolean getRefreshable() {
        return false;
    }

    /**
     * No data is loaded for this screen; all of its content is built in createLayout, and
     * onDataLoaded below does nothing with the null result.
     */
    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    /**
     * Returns a single search toolbar button, created with an empty first argument and "Test", and
     * shown only in the overflow menu.
     */
    @Override
    public DataList getToolbarButtonsImpl() {
        DataList buttons = new DataList();

        buttons.add(SearchToolbarButton.create("", "Test", ToolbarVisibility.OVERFLOW_ONLY, false));

        return buttons;
    }

    /**
     * Backing value for the TestDate property named by both date fields; it starts at the time the
     * page is constructed.
     */
    private FuzzyDate testDate = FuzzyDate.now();

    public FuzzyDate getTestDate() {
        return testDate;
    }

    public void setTestDate(FuzzyDate testDate) {
        this.testDate = testDate;
    }

    /**
     * Backing value for the TestBoolean property shared by the switch, the checkbox and the two
     * test-panel switches; it starts false.
     */
    private boolean testBoolean = false;

    public boolean getTestBoolean() {
        return testBoolean;
    }

    public void setTestBoolean(boolean testBoolean) {
        this.testBoolean = testBoolean;
    }

    /**
     * Backing value for the TestText property shared by the single-line and multi-line text
     * inputs; it starts empty.
     */
    private String testText = "";

    public String getTestText() {
        return testText;
    }

    public void setTestText(String testText) {
        this.testText = testText;
    }

    /**
     * Backing reading for the Bp property named by the blood pressure widget; it starts as a new,
     * empty reading.
     */
    private BloodPressureReading bp = new BloodPressureReading();

    public BloodPressureReading getBp() {
        return bp;
    }

    public void setBp(BloodPressureReading bp) {
        this.bp = bp;
    }

    /**
     * Static entry point that shows a fresh TestPage, so each launch gets new widgets and resets
     * the property values above.
     */
    public static void launch() {
        ScreenNavigator.show(new TestPage());
    }

}
