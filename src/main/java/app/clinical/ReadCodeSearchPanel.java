/*
 * Hosts a read code search under a title, swapping the CENTER region between a results list and a
 * term detail list, with showingSearch recording which one is up. Picking a code goes to the
 * selection listener, which must be set before selectReadCode runs. setCodeRestrictions gives the
 * results and detail panels the same restriction list.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ReadCodeSearchPanel extends BasePanel implements TextListener
  {
  private final TermListPanel detailPanel = new TermListPanel();
  private final ReadCodeResultsPanel resultsPanel = new ReadCodeResultsPanel();
  private final ReusableLabel titleLabel = new ReusableLabel();
  private ReadCodeSelectionListener selectionListener = null;
  private boolean showingSearch = true;

  public ReadCodeSearchPanel()
    {
    try
      {
      buildUi();
      WidgetUtils.setFontSize(titleLabel, 16f);
      }
    catch (Throwable t)
      {
      DiagnosticLog.logException(t);
      }
    }

  private void buildUi()
    {
    setLayout(new BorderLayout(3,3));
    setOpaque(false);

    add(titleLabel, BorderLayout.NORTH);
    }

  public void showSearch()
    {
    // Results are put in place before the search starts, and this panel becomes the listener for
    // both child panels.
    showResults();
    resultsPanel.search(this);
    detailPanel.setListener(this);
    }

  public void showResults()
    {
    showingSearch = true;
    // After the children are swapped, validate lays out the new CENTER panel and repaint clears
    // what the old one drew.
    remove(detailPanel);
    add(resultsPanel, BorderLayout.CENTER);
    resultsPanel.detachListener();
    validate();
    repaint();
    }

  public void refreshResults()
    {
    // Acts only while the results list is showing; with the detail list up, nothing happens.
    if (showingSearch)
      {
      resultsPanel.detachListener();
      }
    }

  public void showDetail(ReadCode aCode)
    {
    showingSearch = false;

    resultsPanel.attachListener();
    this.detailPanel.showTerms(aCode);
    remove(resultsPanel);
    add(detailPanel, BorderLayout.CENTER);
    validate();
    repaint();
    }

  public boolean isSearchActive()
    {
    return false;
    }

  @Override
  public void onText(String aString)
    {
    // Back returns from the detail list to the results; Show more results... loads further results
    // into the same list.
    if (aString.equals("Back"))
      {
      this.showResults();
      }
    else if (aString.equals("Show more results..."))
      {
      this.resultsPanel.populateResults();
      }
    else
      {
      DiagnosticLog.logErrorMessage("Unexpected actionCommand " + aString);
      }
    }

  public void selectReadCode(ReadCode aCode)
    {
    this.resultsPanel.attachListener();
    this.selectionListener.setSelectedReadCode(aCode);
    }

  public ReadCodeSelectionListener getSelectionListener()
    {
    return selectionListener;
    }

  public void setSelectionListener(ReadCodeSelectionListener aSelectionListener)
    {
    this.selectionListener = aSelectionListener;
    }

  /**
   * Applies the same restriction list to the results search and to the detail filter, so both
   * views show the same subset.
   */
  public void setCodeRestrictions(DataList termRestriction)
    {
    this.resultsPanel.setParentCodeRestrictions(termRestriction);
    this.detailPanel.setFilter(termRestriction);
    }
  }
