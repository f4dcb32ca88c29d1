/*
 * Builds one vertical test screen of material component sections, each a block of widgets plus
 * instructions for a manual tester, and reacts to their buttons by name in handleCustomButton. The
 * four text boxes name, as source properties, the getter and setter pairs at the end of the class,
 * which read and write the String fields. Only the two non-mandatory boxes are kept as fields,
 * because the suffix, update and error buttons act on them. Chips are tracked in a map from
 * integer id to label, so they can be deleted by id and rebuilt when the layout is created again.
 * createLayout must run before any button is handled, since the handlers use fields that it
 * assigns.
 */
package app.clinical;

/**
 * Screen for checking that the material components behave as expected.
 */
public class MaterialComponentsPage
extends MobileScreen
{
    /**
     * Backing values for the two editable boxes; they start empty, so the getters return a
     * non-null string until a setter stores something else.
     */
    private String singleLineValue    = "";
    private String multipleLinesValue = "";
    
    /**
     * Backing values for the two mandatory boxes; nothing on this page writes them except their
     * setters.
     */
    private String singleLineMandatoryValue    = "";
    private String multipleLinesMandatoryValue = "";
    
    /**
     * Flipped on each press of the suffix button; it starts false, so the first press sets the
     * suffix.
     */
    private boolean suffixEnabled = false;
    
    /**
     * Assigned in buildTextBoxSection and left null until then; handleCustomButton changes their
     * suffix, error text and contents through these references.
     */
    private TextInput singleLineField    = null;
    private TextInput multipleLinesField = null;
    
    /**
     * Holds the chip labels; it is assigned in buildChipSection and replaced each time the layout
     * is built.
     */
    private DelegatingLayout chipContainer = null;
    /**
     * Maps each chip id to its label. It is created once with the page, so unlike chipContainer it
     * outlives a rebuilt layout and lets buildChipSection recreate the chips.
     */
    private KeyValueMap      chipValues    = new KeyValueMap();
    /**
     * Only ever incremented, so chip ids are unique and a deleted id is not handed out again; the
     * first chip added is number 1.
     */
    private int              nextChipId    = 1;
    
    public MaterialComponentsPage()
    {
        super();
        
        setTitleTx("Material Components");
    }
    
    @Override
    public Toggleable createLayout()
    {
        BoxLayout2 root = newFlexRow(Orientation.VERTICAL);
        
        // Sections are stacked top to bottom in the order of these calls.
        buildTextBoxSection(root);
        buildLabelSection(root);
        buildButtonSection(root);
        buildSnackbarSection(root);
        buildCarouselSection(root);
        buildChipSection(root);
        buildTabsSection(root);
        buildFloatingButtonSection(root);
        buildHtmlSection(root);
        
        return root;
    }
    
    /**
     * Adds the text box section: two editable boxes, buttons that change their suffix, values and
     * error text, and two mandatory boxes for the Validate button.
     */
    public void buildTextBoxSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.setBackground(new Colours(215, 238, 200));
        
        // Each section heading is the translated title wrapped in bold HTML and shown through
        // newAlertTx; the other sections repeat this pattern.
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Text boxes") + "</b></html>"));
        
        singleLineField = newTextFieldTx(false, "Single Line");
        // SingleLine is the property name matched by getSingleLine and setSingleLine;
        // MultipleLines below matches its own pair in the same way.
        singleLineField.setSourceProperty("SingleLine");
        section.add(singleLineField);
        
        multipleLinesField = newTextFieldTx(true, "Multiple Lines");
        multipleLinesField.setSourceProperty("MultipleLines");
        section.add(multipleLinesField);
        
        section.add(newLabelTranslatedStyled("Check that you can type into each text box", 0));
        section.add(newLabelTranslatedStyled("Check that you can enter new lines in the multi line text field", 0));
        section.add(newLabelTranslatedStyled("Check that the fields have a white background. If they don't on iOS, see 1058431.", 0));
        
        // The button labels are the exact strings that handleCustomButton compares against, so
        // renaming a button means changing both places.
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Set / clear suffix"));
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Check values saved"));
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Update components from source"));
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Simple validation errors"));
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Long validation errors"));
        
        section.add(newLabelTranslatedStyled("Check that the validation errors are cleared when you start typing into each box", 0));
        section.add(newLabelTranslatedStyled("Rotate the screen. Check that it remembers the text.", 0));
        
        section.add(newLabelTranslatedStyled("Leave these fields empty, then press validate to check that the validData() method sets the error text correctly", 0));
        
        // The mandatory boxes are locals because no handler refers to them directly; their values
        // reach the page only through their source properties.
        TextInput singleLineMandatoryField = newTextFieldTx(false, "Single Line (mandatory)");
        singleLineMandatoryField.setSourceProperty("SingleLineMandatory");
        singleLineMandatoryField.setMandatory(true);
        section.add(singleLineMandatoryField);
        
        TextInput multipleLinesMandatoryField = newTextFieldTx(true, "Multiple Lines (mandatory)");
        multipleLinesMandatoryField.setSourceProperty("MultipleLinesMandatory");
        multipleLinesMandatoryField.setMandatory(true);
        section.add(multipleLinesMandatoryField);
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Validate"));
    }
    
    /**
     * Shows four text styles three times each, as normal, bold and disabled, giving twelve sample
     * labels under three centred bold headings.
     */
    private void buildLabelSection(BoxLayout2 root)
    {
        DelegatingLayout section = root.add(newSectionLayout(Orientation.VERTICAL));
        
        // section.add returns the added widget, which is why the heading can be made bold in the
        // same expression.
        section.add(newLabelTx("Labels / fonts")).setBold(true);
        
        TextStyle[] styles = {TextStyle.HEADING, TextStyle.TITLE, TextStyle.BODY, TextStyle.CAPTION_SUMMARY};
        
        section.add(newLabelTx("Normal"), Alignment.CENTRED).setBold(true);
        
        for (int i = 0; i < styles.length; i++)
        {
            TextStyle style = styles[i];
            // Each label's text is its style's enum name in title case, so every label names the
            // style it is drawn in.
            section.add(newLabel(StringUtils.toTitleCase(style.name()), 0)).setTextStyle(style);
        }
        
        section.add(newSpacer());
        
        section.add(newLabelTx("Bold"), Alignment.CENTRED).setBold(true);
        
        for (int i = 0; i < styles.length; i++)
        {
            TextStyle style = styles[i];
            TextView  view  = section.add(newLabel(StringUtils.toTitleCase(style.name()), 0));
            view.setTextStyle(style);
            view.setBold(true);
        }
        
        section.add(newSpacer());
        
        section.add(newLabelTx("Disabled"), Alignment.CENTRED).setBold(true);
        
        for (int i = 0; i < styles.length; i++)
        {
            TextStyle style = styles[i];
            TextView  view  = section.add(newLabel(StringUtils.toTitleCase(style.name()), 0));
            view.setTextStyle(style);
            view.setPxEnabled(false);
        }
        
        section.add(newLabelTranslatedStyled("Check the fonts look correct", 0));
    }
    
    /**
     * Makes one button per ButtonEmphasis constant in three passes: enabled, disabled, and
     * long-titled inside a horizontal row. With n constants, the section holds 3n buttons.
     */
    public void buildButtonSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Buttons") + "</b></html>"));
        
        ButtonEmphasis[] emphases = ButtonEmphasis.values();
        
        for (int i = 0; i < emphases.length; i++)
        {
            ButtonEmphasis emphasis = emphases[i];
            
            // The third argument is the plain enum name, which is the same in all three passes.
            section.add(newButton(emphasis, StringUtils.toTitleCase(emphasis.name()), emphasis.name()));
        }
        
        for (int i = 0; i < emphases.length; i++)
        {
            ButtonEmphasis emphasis = emphases[i];
            
            ButtonWidget button = section.add(newButton(emphasis, StringUtils.toTitleCase(emphasis.name()) + " - disabled", emphasis.name()));
            button.setPxEnabled(false);
        }
        
        // A horizontal row, so the long titles have to share the width instead of each taking a
        // full line.
        BoxLayout2 wrappedButtonsContainer = (BoxLayout2)section.add(newFlexRow(Orientation.HORIZONTAL));
        
        for (int i = 0; i < emphases.length; i++)
        {
            ButtonEmphasis emphasis = emphases[i];
            
            // setMaxLines(4) limits each wrapped long title to four lines.
            ButtonWidget button = wrappedButtonsContainer.add(newButton(emphasis, StringUtils.toTitleCase(emphasis.name()) + " this si a long button name that should wrap", emphasis.name()), 1);
            button.setMaxLines(4);
        }
        
        section.add(newLabelTranslatedStyled("Check that you can press each button, except for disabled ones", 0));
    }
    
    /**
     * Adds two buttons that show a short and a long snackbar through handleCustomButton, each
     * followed by the checks to make.
     */
    public void buildSnackbarSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Snackbars") + "</b></html>"));
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Simple snackbar"));
        section.add(newLabelTranslatedStyled("Check that the snackbar doesn't dismiss automatically if you don't interact with the app", 0));
        section.add(newLabelTranslatedStyled("Check that you can dismiss the snackbar immediately by swiping it (tapping it on iOS)", 0));
        
        section.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Long snackbar"));
        section.add(newLabelTranslatedStyled("Check that the snackbar is dismissed after a few seconds if you interact with something else on screen (e.g. scroll)", 0));
    }
    
    /**
     * Three slides, each a vertical row with an instruction and a button, are attached one after
     * another to the stepper. Only the slide 2 button has its own handler branch; the other two
     * reach the generic message.
     */
    public void buildCarouselSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Carousel") + "</b></html>"));
        
        Stepper stepper = newFloatingMenu();
        section.add(stepper);
        
        BoxLayout2 page1 = newFlexRow(Orientation.VERTICAL);
        page1.add(newLabelTranslatedStyled("Check that you can swipe to the next slide", 0));
        page1.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Button on slide 1"));
        
        stepper.attach(page1);
        
        BoxLayout2 page2 = newFlexRow(Orientation.VERTICAL);
        page2.add(newLabelTranslatedStyled("Check that you can press the button on this slide", 0));
        page2.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Button on slide 2"));
        
        stepper.attach(page2);
        
        BoxLayout2 page3 = newFlexRow(Orientation.VERTICAL);
        page3.add(newLabelTranslatedStyled("Check that you can rotate the screen (it will go back to the first slide))", 0));
        page3.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Button on slide 3"));
        
        stepper.attach(page3);
    }
    
    /**
     * Adds the chip section, rebuilds any chips already in chipValues, and adds the button that
     * creates new ones.
     */
    public void buildChipSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Chips") + "</b></html>"));
        
        section.add(newLabelTranslatedStyled("Check that you can add chips using the button below", 0));
        section.add(newLabelTranslatedStyled("Check that you can remove chips using the cross", 0));
        
        // The container is created before the chips are re-added, because addChip adds to whatever
        // chipContainer holds at that moment.
        chipContainer = newSectionLayout(Orientation.VERTICAL);
        section.add(chipContainer);
        
        // Recreate any chips that already exist, in id order
        DataList chips = chipValues.keyList();
        // For example, ids 3, 1 and 7 come back in the order Chip 1, Chip 3, Chip 7, whatever
        // order the map keeps.
        chips.sort();
        
        for (int i = 0; i < chips.size(); i++)
        {
            // addChip also puts the new label back into chipValues under the same id, replacing
            // the label from the old layout.
            addChip(((Integer)chips.get(i)).intValue());
        }
        
        section.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Add Chip"));
    }
    
    /**
     * Adds a description of the tabs screen and a button that opens it.
     */
    private void buildTabsSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Tabs") + "</b></html>"));
        
        section.add(newLabelTranslatedStyled("This button will take you to a screen with tabs. Some of the tabs are \"special\", and have other tabs inside them. Tabs should have labels and icons. You  should be able to select tabs, and swipe between them.", 0));
        section.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Go to tabs"));
    }
    
    /**
     * Adds the floating action button checklist and a button for that screen.
     */
    private void buildFloatingButtonSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        section.add(newAlertTx("<html><b>" + TranslationCalls.translate("Floating Action Buttons") + "</b></html>"));
        
        // The checklist is one string broken with \r\n, so it goes into a single label.
        String text = "This button will take you to a screen with floating action buttons." +
            "\r\n\r\n" +
            "You should check:" +
            "\r\n - Showing and hiding the buttons" +
            "\r\n - Buttons with an icon only" +
            "\r\n - Buttons with text only" +
            "\r\n - Buttons with an icon and text" +
            "\r\n - Buttons with text that is longer than the screen" +
            "\r\n - Padding is added to the bottom of the list, so that all content can scroll above the button" +
            "\r\n\r\n" +
            "On Android, long pressing on a button with text should show a toast with the button text. On iOS this will do nothing.";
        
        section.add(newLabelTranslatedStyled(text, 0));
        
        section.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Floating Action Buttons"));
    }
    
    /**
     * Shows fixed HTML with a two-row table of bold, italic and underline combinations, followed
     * by font face, size and colour samples.
     */
    private void buildHtmlSection(BoxLayout2 root)
    {
        DelegatingLayout section = newSectionLayout(Orientation.VERTICAL);
        root.add(section);
        
        // no need to translate this block.
        
        String html = "<HTML>" +
                "<P>Check that the text below is shown with the correct styles. Different fonts will just show as the default font - this is fine - but bold, italics, underlines, colours and sizes should still apply.</P>" +
                
                "<P>" +
                "<table border=\"4\" width=\"100%\">" +
                "<TR>" +
                "<TD>" +
                "<P><B>Bold</B></P>" +
                "</TD>" +
                "<TD>" +
                "<P><I>Italics</I></P>" +
                "</TD>" +
                "<TD>" +
                "<P><U>Underline</U></P>" +
                "</TD>" +
                "<TD>" +
                "<P><B><I>Bold Italics</I></B></P>" +
                "</TD>" +
                "</TR>" +
                
                "<TR>" +
                "<TD>" +
                "<P><B><U>Bold Underline</U></B></P>" +
                "</TD>" +
                "<TD>" +
                "<P><I><U>Italics Underline</U></I></P>" +
                "</TD>" +
                "<TD>" +
                "<P><B><I><U>Bold Italics Underline</U></I></B></P>" +
                "</TD>" +
                "<TD>" +
                "<P></P>" +
                "</TD>" +
                "</TR>" +
                "</table>" +
                "</P>" +
                
                "<P></P>" +
                
                "<P><font face=\"Berlin Sans FB\">Berlin Sans</font></P>" +
                
                "<P><font face=\"Britannic Bold\" size=\"6\">Britannic Bold Size 24</font></P>" +
                
                "<P><font face=\"Elephant\" size=\"2\">Elephant size 10</font></P>" +
                
                "<P><B><I><U><font face=\"Berlin Sans FB\" color=\"#0000FF\">Berlin Sans Blue</font></U></I></B></P>" +
                
                "<P><B><I><U><font face=\"Britannic Bold\" size=\"6\" color=\"#FF0000\">Britannic Bold Size 24 Red</font></U></I></B></P>" +
                
                "<P><B><I><U><font face=\"Elephant\" size=\"2\" color=\"#00FF00\">Elephant size 10 Green</font></U></I></B></p>" +
                
                "</HTML>";
        
        // The HTML is parsed through RichText.fromHtml, unlike the plain-text headings of the
        // other sections.
        section.add(newAlertWithSpec(RichText.fromHtml(html)));
    }
    
    @Override
    public boolean handleCustomButton(String buttonName)
    {
        // Names are compared exactly, in this order; the only prefix test, for DeleteChip, comes
        // after all the fixed names, so it cannot hide them.
        if (buttonName.equals("Check values saved"))
        {
            // Shows the current backing strings, one message each, as last stored by setSingleLine
            // and setMultipleLines.
            Messages.showMessage(TranslationCalls.translate("Single line value"), singleLineValue);
            Messages.showMessage(TranslationCalls.translate("Multiple lines value"), multipleLinesValue);
        }
        else if (buttonName.equals("Validate"))
        {
            validateAndShowErrors();
        }
        else if (buttonName.equals("Set / clear suffix"))
        {
            // The flag flips first and is then applied: the first press sets ml/mol, the second
            // clears it, and so on.
            suffixEnabled = !suffixEnabled;
            
            if (suffixEnabled)
            {
                singleLineField.setSuffix("ml/mol");
                multipleLinesField.setSuffix("ml/mol");
            }
            else
            {
                singleLineField.setSuffix("");
                multipleLinesField.setSuffix("");
            }
            
            // Both boxes are refreshed after either branch, once the suffix has been changed.
            singleLineField.refresh();
            multipleLinesField.refresh();
        }
        else if (buttonName.equals("Update components from source"))
        {
            // The new values go straight into the backing fields, not into the boxes; the refresh
            // calls that follow are what show them.
            singleLineValue = "I've changed the single line text for you";
            multipleLinesValue = "I've changed the multiple lines text for you,\r\nand put it on multiple lines";
            
            singleLineField.refresh();
            multipleLinesField.refresh();
        }
        else if (buttonName.equals("Simple validation errors"))
        {
            // The error text is set directly on the two editable boxes; the on-screen instruction
            // expects it to clear once typing starts.
            singleLineField.setErrorText(TranslationCalls.translate("Single line error"));
            multipleLinesField.setErrorText(TranslationCalls.translate("Multiple lines error"));
        }
        else if (buttonName.equals("Long validation errors"))
        {
            singleLineField.setErrorText(TranslationCalls.translate("Single line error. This is a much longer error and should appear on multiple lines below the text field."));
            multipleLinesField.setErrorText(TranslationCalls.translate("Multiple lines error. This is a much longer error and should appear on multiple lines below the text field."));
        }
        else if (buttonName.equals("Simple snackbar"))
        {
            Messages.showSnackbar("Simple snackbar.");
        }
        else if (buttonName.equals("Long snackbar"))
        {
            Messages.showSnackbar("This is a much longer snackbar. It should span multiples lines, and not be truncated. It should be dismissed automatically a few seconds after you interact with the screen, or immediately if you swipe it away (tap on iOS)");
        }
        else if (buttonName.equals("Add Chip"))
        {
            // Post-increment: the chip uses the current id and the counter moves on, so id 1 is
            // added and nextChipId becomes 2.
            addChip(nextChipId++);
        }
        else if (buttonName.startsWith("DeleteChip"))
        {
            // The chip id follows the "DeleteChip" prefix
            int id = Integer.parseInt(buttonName.substring("DeleteChip".length()));
            
            // With the name DeleteChip12, the ten-character prefix is cut off, giving id 12, which
            // keys both this lookup and the removal below.
            TextOutput label = (TextOutput)chipValues.getObjectByInt(id);
            chipContainer.remove(label);
            
            // The map entry is removed as well as the label, so a later rebuild of the layout does
            // not bring the chip back.
            chipValues.removeIntKey(id);
        }
        else if (buttonName.equals("Button on slide 2"))
        {
            Messages.showInfo("It worked! Now swipe to the next slide.");
        }
        else if (buttonName.equals("Go to tabs"))
        {
            TabsScreen.openScreen(8);
        }
        else if (buttonName.equals("Floating Action Buttons"))
        {
            FloatingActionButtonsScreen.isReady();
        }
        else
        {
            // Names not matched above, such as the slide 1 and slide 3 buttons, end here with a
            // message that repeats the name.
            Messages.showMessage("Button pressed", buttonName);
        }
        
        // Returns true for every name, matched or not.
        return true;
    }
    
    /**
     * Adds a label showing Chip <id>, keyed DeleteChip<id>, which is the form handleCustomButton
     * parses back into the id; the label is also stored in chipValues under that id. With id 4,
     * the text is Chip 4 and the key is DeleteChip4.
     */
    public void addChip(int id)
    {
        TextOutput label = newAsyncListWithKey("Chip " + id, "DeleteChip" + id);
        chipContainer.add(label);
        
        chipValues.put(id, label);
    }
    
    /**
     * Getter and setter pairs named after the source properties SingleLine, MultipleLines,
     * SingleLineMandatory and MultipleLinesMandatory; each only reads or writes its matching
     * String field.
     */
    public String getSingleLine()
    {
        return singleLineValue;
    }
    
    public void setSingleLine(String value)
    {
        this.singleLineValue = value;
    }
    
    public String getMultipleLines()
    {
        return multipleLinesValue;
    }
    
    public void setMultipleLines(String value)
    {
        this.multipleLinesValue = value;
    }
    
    public String getSingleLineMandatory()
    {
        return singleLineMandatoryValue;
    }
    
    public void setSingleLineMandatory(String value)
    {
        this.singleLineMandatoryValue = value;
    }
    
    public String getMultipleLinesMandatory()
    {
        return multipleLinesMandatoryValue;
    }
    
    public void setMultipleLinesMandatory(String value)
    {
        this.multipleLinesMandatoryValue = value;
    }
}
