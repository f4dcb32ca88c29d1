/*
 * Lets the user choose one drug from a list of search results supplied through setSearchResults,
 * then hands the choice to a selector callback and returns to the parent screen. Results are
 * narrowed by four toggles and by item-level rules. The toggles live in static fields, so every
 * instance shares their state. When configure asks for it, a formulary access check is applied as
 * well. Checkbox and search changes arrive in onSelect, which re-filters and re-sorts; a single
 * survivor is picked automatically and its sibling drugs are shown instead. Picking a non-root
 * drug in the lower list, or the Cancel command, ends the search through confirmSelection, so
 * configure must run first to set the callback.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.MedicationSelector;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class DrugSearchPanel extends BaseScreen implements TextListener, SelectionListener, SourceObject
{
    /**
     * Screen shown again once a selection is confirmed or cancelled.
     */
    private RecordScreen parentScreen = null;
    /**
     * Set by configure; receives the chosen drug, or null on Cancel.
     */
    private MedicationSelector callback = null;
    /**
     * When true, items whose nurse access error text is non-empty are dropped from the results.
     */
    private boolean filterByFormulary = true;
    /**
     * Current choice; cleared whenever the result set or a filter toggle changes, since the old
     * pick may no longer be listed.
     */
    private MultilexDrug selectedDrug = null;
    /**
     * Unfiltered source list; every display is filtered from it afresh and nothing here modifies
     * it.
     */
    private DataList searchResults = null;
   
    /**
     * Shared by all instances, so toggles persist when a new panel is created. By default brands
     * are included while discontinued and unlicensed items and costs are hidden.
     */
    private static boolean showObsolete     = false;
    private static boolean showBrands       = true;
    private static boolean showUnlicensed   = false;
    private static boolean showCosts        = false;
        
    public DrugSearchPanel(RecordScreen parentScreen)
    {
        this.parentScreen = parentScreen;
        try
        {
            // Instance field initialisers run before this constructor body even though they are
            // declared further down, so every widget used in buildLayout already exists.
            buildLayout();
            
            brandsCheckbox.addDataListener(this);
            costsCheckbox.addDataListener(this);
            obsoleteCheckbox.addDataListener(this);
            unlicensedCheckbox.addDataListener(this);
            searchResultsView.addDataListener((SelectionListener) this);
            selectedDrugView.addDataListener((SelectionListener) this);

            brandsCheckbox.setForeground(WidgetUtils.DARK_BLUE_COLOR);
            costsCheckbox.setForeground(WidgetUtils.DARK_BLUE_COLOR);
            obsoleteCheckbox.setForeground(WidgetUtils.DARK_BLUE_COLOR);
            unlicensedCheckbox.setForeground(WidgetUtils.DARK_BLUE_COLOR);
            formularyNotice.setForeground(WidgetUtils.DARK_BLUE_COLOR);
        }
        catch (Exception ex)
        {
            // A failure while building is only logged, leaving a partly built panel rather than
            // stopping the screen that creates it.
            DiagnosticLog.logException(ex);
        }
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout(0, 5));
        add(topPanel, BorderLayout.NORTH);
        add(selectedDrugView, BorderLayout.CENTER);
        
        // The top area stacks the notice, the filter checkboxes and the search box; the
        // selected-drug list fills the remaining space below.
        topPanel.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));
        topPanel.add(formularyNotice);
        topPanel.add(buttonPanel);
        topPanel.add(searchResultsView);
        topPanel.setBorder(BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ));
        selectedDrugView.setBorder(BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ));
        
        searchResultsView.setSourceProperty("SearchResults");
        selectedDrugView.setSourceProperty("SelectedDrug");
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(brandsCheckbox);
        buttonPanel.add(obsoleteCheckbox);
        buttonPanel.add(unlicensedCheckbox);
        buttonPanel.add(costsCheckbox);
        // Each checkbox's source property name matches one of the static get/set pairs below, just
        // as the two views' names match the result and selection accessors.
        obsoleteCheckbox.setSourceProperty("ShowObsolete");
        obsoleteCheckbox.setText("Discontinued / Withdrawn");
        brandsCheckbox.setSourceProperty("ShowBrands");
        brandsCheckbox.setText("Brands");
        unlicensedCheckbox.setSourceProperty("ShowUnlicensed");
        unlicensedCheckbox.setText("Unlicensed");
        costsCheckbox.setSourceProperty("ShowCosts");
        costsCheckbox.setText("Indicative cost");
        formularyNotice.setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 0 ) );
    }
    
    private final BasePanel topPanel = new BasePanel();
    private final BasePanel buttonPanel = new BasePanel();
    private final SearchPanel searchResultsView = new SearchPanel();
    private final PrescriptionList selectedDrugView = new PrescriptionList();
    private final DataCheckBox obsoleteCheckbox     = new DataCheckBox();
    private final DataCheckBox brandsCheckbox       = new DataCheckBox();
    private final DataCheckBox unlicensedCheckbox   = new DataCheckBox();
    private final DataCheckBox costsCheckbox        = new DataCheckBox();
    private final ReusableLabel formularyNotice     = new ReusableLabel("Due to your access rights, "
    		+ "you are prescribing from a restricted formulary. Some items may not be shown.");

    public void onText(String command)
    {
        // Cancel confirms with no drug, so the callback is told of an empty selection and the
        // parent screen returns.
        if (command.equals("Cancel"))
        {
            selectedDrug = null;
            confirmSelection();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
        }
    }

    public void configure(MedicationSelector selector, boolean filterByFormulary)
    {
        callback = selector;
        this.filterByFormulary = filterByFormulary;
        // Starts the lower list from an empty list before any search has run.
        selectedDrugView.addSplitItems(new DataList(), false);

        // Example: with filtering on and the user holding neither supplementary nor independent
        // prescribing rights, the notice shows; holding either right hides it.
        boolean accessRestricted = (!AccessRights.canPrescribeSupplementary() && !AccessRights.canPrescribeIndependent());
        formularyNotice.setVisible(filterByFormulary && accessRestricted);
    }
    
    public void getSearchFocus()
    {
    	searchResultsView.getSearchFocus();
    }

    /** whether or not read-only mode is active */
    public boolean isReadOnly3()
    {
        return false;
    }

    public void onSelect(DataConnect source)
    {
        // These sources change which items pass the filter, so any earlier choice is dropped
        // before the list is rebuilt.
        if (source == searchResultsView || source == brandsCheckbox || source == obsoleteCheckbox || source == unlicensedCheckbox)
        {
            selectedDrug = null;
            refreshResults();
            revalidate();
            repaint();
        }
        else if (source == costsCheckbox)
        {
            // The cost toggle plays no part in filtering, so a current choice is kept and its
            // siblings are redrawn under the new setting.
            if (selectedDrug != null)
            {            
                DataList siblings = getSiblingDrugs();
                selectedDrugView.showItems(siblings, true);
            }
            else
            {
                refreshResults();
            }
            
            revalidate();
            repaint();
        }
        else if (source == selectedDrugView)
        {
            // Uses the current selectedDrug, which must be set by now. A root drug opens its
            // siblings in the same list; any other drug ends the search.
            if ( selectedDrug.isRootDrug() )
            {
                DataList siblings = getSiblingDrugs();
                selectedDrugView.showItems(siblings, true);
                revalidate();
                repaint();
            }
            else
            {   
                confirmSelection();
            }
        }
    }
    
    private void refreshResults()
    {
        // Filters first, then sorts a copy; if nothing survives, an empty list is shown.
        DataList sorted = MultilexDrug.copyAndSort(filterSearchResults());
        
        // Example: if only one item passes the filters it is selected straight away, and its
        // siblings are listed instead of that single result.
        if (sorted.size() == 1)
        {
            selectedDrug = (MultilexDrug)sorted.get(0);
            DataList siblings = getSiblingDrugs();
            selectedDrugView.showItems(siblings, true);
        }
        else
        {
            selectedDrugView.showItems(sorted, false);
        }
    }
    
    private DataList getSiblingDrugs()
    {
        // Filters the full source again rather than reusing the shown list, so items hidden by the
        // toggles stay hidden among the siblings.
        DataList siblings = new DataList();
        String selectedDrugFullName = selectedDrug.getFullName();
        DataList results = filterSearchResults();
        int size = results.size();
        for (int i = 0; i < size; ++i)
        {
            MultilexDrug currentDrug = (MultilexDrug)(results.get(i));
            // Compares each item's root name with the chosen drug's full name, ignoring case. The
            // chosen drug itself is included only when its own root name equals its full name.
            // Order follows the source list, with no sort applied.
            if (currentDrug.getRootName().equalsIgnoreCase(selectedDrugFullName))
            {
                siblings.add(currentDrug);
            }
        }
        
        return siblings;
    }

    private void confirmSelection()
    {
    	// Logging is skipped on Cancel, where the selection is null.
    	if(selectedDrug != null)
    	{
	    	DiagnosticLog.logWithHeader("Selected drug: " + selectedDrug.getFullName() + 
			", pack size: " + selectedDrug.getPackSize() +
	    	", pack desc: " + selectedDrug.getPackDescription() +
	    	", ID: " + selectedDrug.getTextKey());
    	}
        // Requires configure to have set the callback; the label refresh comes after so that it
        // shows the new selection.
        callback.setSelection(selectedDrug);
        callback.refreshLabel();
        
        MainWindow.getVxScreen().showScreen(parentScreen, true);
    }
    
    private DataList filterSearchResults()
    {
        // Always returns a new list; a null or empty source yields an empty one.
        DataList filteredResults = new DataList();
        
        if ( !CollectionUtils.isEmpty((Collection) searchResults) )
        {
            int originalSourceListSize = searchResults.size();
                    
            for ( int i = 0; i < originalSourceListSize; ++i )
            {
                MultilexDrug testItem = (MultilexDrug)searchResults.get(i);     
                
                boolean showObsoleteItem = false;
                if ( showObsolete || !testItem.isWithdrawnOrDiscontinued() )
                {
                    showObsoleteItem = true;
                }
                
                boolean showBrandItem = false;
                if (showBrands || testItem.isGenericProduct())
                {
                    showBrandItem = true;
                }
                
                boolean showUnlicensedItem = false;
                // An item counts as unlicensed unless it is both prescribable and NHS. For
                // example, a prescribable non-NHS item is hidden while the unlicensed toggle is
                // off.
                boolean isUnlicensed = !(testItem.isPrescribable() && testItem.isNhs());
                if ( showUnlicensed || !isUnlicensed )
                {
                    showUnlicensedItem = true;
                }
                
                boolean showRestrictedItems = false;
                // These two exemptions are class-wide settings, not per-item ones: when one is on,
                // every item passes that check.
                if ( MultilexDrug.isNeverRestricted() || !testItem.isOrderableMedication() )
                {
                    showRestrictedItems = true;
                }
                
                boolean showLegacyItems = false;
                if ( MultilexDrug.isLegacyExempt() || !testItem.isUnknownProduct() )
                {
                    showLegacyItems = true;
                }
                
                // Only check this if setting is true.
                boolean accessCheckResult = true;
                if (filterByFormulary && !StringUtils.isEmpty(testItem.getNurseAccessError()))
                {
                	accessCheckResult = false;
                }
                
                // An item is kept only if all seven checks pass, including the pick-list display
                // flag, which no toggle overrides. For example, with brands off a non-generic item
                // is dropped even if everything else passes.
                if ( (showObsoleteItem == true ) && (showBrandItem == true) && (showUnlicensedItem == true) && 
                        (showRestrictedItems == true) && (showLegacyItems == true) && testItem.isPickListDisplay() && accessCheckResult)
                {
                    filteredResults.add(testItem);
                }
            }
        }
        
        return filteredResults;
    }
    
    public DataList getSearchResults()
    {
        return searchResults;
    }

    public void setSearchResults(DataList searchList)
    {
        this.searchResults = searchList;
    }

    public MultilexDrug getSelectedDrug()
    {
        return selectedDrug;
    }

    public void setSelectedDrug(MultilexDrug selectedDrug)
    {
        this.selectedDrug = selectedDrug;
    }
    
    public static boolean getShowObsolete()
    {
        return (showObsolete);
    }
    
    public static void setShowObsolete(boolean show)
    {
        showObsolete = show;
    }
    
    public static boolean getShowBrands()
    {
        return (showBrands);
    }
    
    public static void setShowBrands(boolean show)
    {
        showBrands = show;
    }
    
    public static boolean getShowUnlicensed()
    {
        return (showUnlicensed);
    }
    
    public static void setShowUnlicensed(boolean show)
    {
        showUnlicensed = show;
    }

    public static boolean getShowCosts()
    {
        return showCosts;
    }

    public static void setShowCosts(boolean show)
    {
        showCosts = show;
    }

    public void loadPatient(Patient patient)
    {
    }

    public boolean canAudit(Patient patient)
    {
        return true;
    }

    public void recordAudit(Patient patient)
    {
    }

    /**
     * Offers a single Cancel button whose "Cancel" command is handled by onText.
     */
    public DataList getPatientActionButtons()
    {
        DataList actionButtons = new DataList();
        Icon icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "medications.png", 
                false, false, IconFactory.alertColor, null);

        ActionButton cancelButton = new ActionButton();
        cancelButton.setText("<HTML>Cancel</HTML>");
        cancelButton.setActionCommand("Cancel");

        cancelButton.setIcon(icon);
        actionButtons.add(cancelButton);

        return actionButtons;
    }

    public String getScreenTitle()
    {
        return null;
    }
}
