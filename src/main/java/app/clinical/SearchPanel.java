package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Drug search box: the typed text is searched (DrugSearch) and the matching drugs are saved to the
 * bound source property, which tells the listeners.
 */
public class SearchPanel extends BasePanel implements DataConnect, ActionListener
{
	private final DataConnectAdapter adapter = new app.ui.windows.screen.widget.DataConnectAdapter(this);
	private final JTextField searchField = new JTextField(20);
	private final JButton searchButton = new JButton("Search");

	public SearchPanel()
	{
		setLayout(new BorderLayout(5, 0));
		add(searchField, BorderLayout.CENTER);
		add(searchButton, BorderLayout.EAST);
		searchField.addActionListener(this);
		searchButton.addActionListener(this);
	}

	/** Enter in the box or the button runs the search. */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		adapter.saveData(DrugSearch.searchDrugs(searchField.getText()));
	}

	/** Puts the keyboard focus in the search box. */
	public void getSearchFocus()
	{
		searchField.requestFocusInWindow();
	}

	public String getSearchText()
	{
		return searchField.getText();
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter()
	{
		return adapter;
	}

	/** The results live in the source; the typed text stays as it is. */
	@Override
	public void refresh()
	{
	}

	@Override
	public void setSourceProperty(String propertyName)
	{
		adapter.setSourceProperty(propertyName);
	}

	@Override
	public String getSourceProperty()
	{
		return adapter.getSourceProperty();
	}

	@Override
	public void setSourceObject(SourceObject sourceObject)
	{
		adapter.setSourceObject(sourceObject);
	}

	@Override
	public SourceObject getSourceObject()
	{
		return adapter.getSourceObject();
	}

	public void addDataListener(SelectionListener listener)
	{
		adapter.addListener(listener);
	}

	/** Every search is saved as it runs. */
	@Override
	public boolean getDataSaved()
	{
		return true;
	}

	@Override
	public short getComponentType()
	{
		return SHORT_VALUE_1;
	}
}
