/*
 * Lists every ConfigKey as a name label beside an editable field bound to a PropEntry, and lets
 * the user save all the values at once. Each activation rebuilds the entries from the values
 * stored at that moment, so edits that were not saved are dropped. The two buttons send their
 * labels to onText, and saveProps gathers every entry into one KeyValueMap for ClientProperties,
 * either in memory only or also saved on the device. Typing in the search field calls onSelect,
 * which highlights each label or field whose text contains the search text and scrolls to the
 * first match.
 */
package app.windows.screen.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ReadOnlyTextArea;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;

import app.clinical.BaseFrame;
import app.clinical.ClientProperties;
import app.clinical.Colour;
import app.clinical.ColumnWrapLayout;
import app.clinical.ConfigKey;
import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.KeyValueMap;
import app.clinical.Log;
import app.clinical.Messages;
import app.clinical.SelectionListener;
import app.clinical.StringUtils;
import app.clinical.TableFlowLayout;

public final class ClientPropsPanel extends BaseFrame implements SelectionListener
{
    /**
     * Background for search matches; onSelect sets it together with setOpaque(true), because a
     * Swing component that is not opaque does not paint its background.
     */
    private static final Color HIGHLIGHT_COLOR = new Color(Colour.RED_TRANSLUCENT, true);

    // Search text
    private String searchText = "";

    // All prop entries
    private DataList entries = new DataList();

    // All components that are *currently* shown on the screen.
    private DataList visibleComponents = new DataList();

    public ClientPropsPanel()
    {
        buildLayout();

        // Registers this frame so onSelect runs for the search field; onSelect only logs any other
        // source.
        searchField.addSelectionListener(this);
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout());
        add(valuesScrollPane, BorderLayout.CENTER);

        // Rows are added per key in onActivated, not here, so the list follows the ConfigKey
        // values on each activation.
        valuesPanel.setLayout(new TableFlowLayout());

        add(buttonPanel, BorderLayout.SOUTH);
        // These labels are the strings onText compares against, so a change here needs the same
        // change there.
        setInMemoryButton.setText("Set in memory");
        buttonPanel.add(setInMemoryButton);
        setInFileButton.setText("Set in file");
        buttonPanel.add(setInFileButton);

        add(northPanel, BorderLayout.NORTH);
        northPanel.setLayout(new ColumnWrapLayout());
        northPanel.add(noteArea);

        noteArea.setBackground(new Color(Colour.MID_GREY, true));
        noteArea.setText("CAREFUL - setting in file will save the new props value to this device (i.e., you'll "
                + "overwrite the previous value and it will persist until we get an updated value from the "
                + "server. Probably OK for testing on your box.");

        northPanel.add(searchPanel);

        searchLabel.setText("Search:");
        searchPanel.add(searchLabel);

        searchField.setPreferredSize(new Dimension(400, 28));

        searchField.setSavedText("props name");

        // Matches the getSearchText and setSearchText pair below, which hold the text that
        // onSelect searches for.
        searchField.setSourceProperty("SearchText");
        searchPanel.add(searchField);
        searchField.setMaxLength(500);
    }

    private final ReadOnlyTextArea noteArea = new ReadOnlyTextArea();
    private final BasePanel valuesPanel = new BasePanel();
    /**
     * onSelect calls ensureVisible on this pane to bring the first search match into view.
     */
    private final AnimatedScrollPane valuesScrollPane = new AnimatedScrollPane(valuesPanel, 20, 31);
    private final BasePanel buttonPanel = new BasePanel();
    private final ScreenButton setInMemoryButton = new ScreenButton();
    private final ScreenButton setInFileButton = new ScreenButton();
    private final BasePanel northPanel = new BasePanel();
    private final BasePanel searchPanel = new BasePanel();
    private final DataTextField searchField = new DataTextField();
    private final ReusableLabel searchLabel = new ReusableLabel();

    @Override
    public void onActivated()
    {
        // All three are cleared before the rebuild, so repeated activations do not stack duplicate
        // rows or keep old components.
        entries.clear();

        visibleComponents.clear();

        valuesPanel.removeAll();

        ConfigKey[] enums = ConfigKey.values();

        for (int x = 0; x < enums.length; x++)
        {
            ConfigKey enumValue = enums[x];

            // The entry reads the key's stored value when it is constructed, so each activation
            // shows fresh values and drops unsaved edits.
            PropEntry pv = new PropEntry(enumValue);

            entries.add(pv);

            ReusableLabel nameLabel = new ReusableLabel(enumValue.name());

            valuesPanel.add(nameLabel);

            visibleComponents.add(nameLabel);

            DataTextField valueField = new DataTextField();

            // Lifts the length limit to the largest int so any stored value fits.
            valueField.setMaxLength(Integer.MAX_VALUE);

            // Binds the field to the entry's getValue and setValue, so edits land in the PropEntry
            // that saveProps later reads.
            valueField.setSourceObject(pv);

            valueField.setSourceProperty("Value");

            valuesPanel.add(valueField);

            visibleComponents.add(valueField);
        }

        // The new fields show their entries' values only once refreshed.
        valuesPanel.refreshFields();
    }

    @Override
    public void onText(String actionCommand)
    {
        // The compared strings are the button labels set in buildLayout; any other command is only
        // logged.
        if (actionCommand.equals("Set in memory"))
        {
            saveProps(false);
        }
        else if (actionCommand.equals("Set in file"))
        {
            saveProps(true);
        }
        else
        {
            Log.debug("Unhandled actionCommand " + actionCommand);
        }
    }

    private void saveProps(boolean persist)
    {
        // Keys are the ConfigKey enum names, which are unique, so no entry overwrites another.
        KeyValueMap props = new KeyValueMap();

        for (int x = 0; x < entries.size(); x++)
        {
            PropEntry entry = (PropEntry) entries.get(x);

            entry.putInto(props);
        }

        // With persist false the values are applied in memory only; with true they are also saved
        // on the device, as the note above the search field warns.
        ClientProperties.applyPropertiesAndSave(props, persist);

        // Shown only when applyPropertiesAndSave returns normally; an exception from it skips this
        // message.
        Messages.showMessage("Saved.");
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return "Client Props";
    }

    @Override
    public void onSelect(DataConnect dci)
    {
        if (dci == searchField)
        {
            // Loop over everything we have....
            boolean scrolled = false;

            // Get a list of everything we have and set the background to null.
            for (int x = 0; x < visibleComponents.size(); x++)
            {
                JComponent component = (JComponent) visibleComponents.get(x);

                // Every component is reset first, so highlights from an earlier search disappear
                // even when the new search text is empty.
                component.setBackground(null);

                component.setOpaque(false);

                // With empty search text the loop only clears highlights and nothing scrolls.
                if (!StringUtils.isEmpty(searchText))
                {
                    String text = null;

                    // The list holds only labels and value fields, so one of these two branches
                    // sets the text; labels match on the key name and fields match on the value.
                    if (component instanceof ReusableLabel)
                    {
                        ReusableLabel label = (ReusableLabel) component;

                        text = label.getText();
                    }
                    else if (component instanceof DataTextField)
                    {
                        DataTextField tf = (DataTextField) component;

                        text = tf.getText();
                    }

                    // If the text field matches the search text, then highlight
                    // it
                    if (StringUtils.contains(text, searchText))
                    {
                        // Scroll to the first item we see
                        if (!scrolled)
                        {
                            // Only the first match in list order is scrolled to; later matches are
                            // highlighted without moving the view. For example, with keys A and B
                            // where only B's label and A's field match, A's field comes first in
                            // the list and is the one brought into view.
                            valuesScrollPane.ensureVisible(component);
                            scrolled = true;
                        }

                        component.setBackground(HIGHLIGHT_COLOR);
                        component.setOpaque(true);
                    }
                }
            }
        }
        else
        {
            Log.debug("unhandled DCI " + dci);
        }

    }

    public String getSearchText()
    {
        return searchText;
    }

    public void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }
}
