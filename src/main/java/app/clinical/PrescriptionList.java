package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.BitSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.ui.windows.screen.widget.DataConnectAdapter;

/**
 * The list of drugs a prescriber picks from (MultilexDrug). Picking one saves it to the source
 * property and tells the listeners. Root drugs are listed by their root name, their variants by
 * their full name.
 */
public class PrescriptionList extends JPanel implements DataConnect, ListSelectionListener
{
	private final DataConnectAdapter adapter = new DataConnectAdapter(this);
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private final BitSet fullNameRows = new BitSet();
	private boolean updating = false;

	public PrescriptionList()
	{
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DrugNameRenderer());
		list.addListSelectionListener(this);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * Shows the drugs in place of those listed; variants are shown by their full names.
	 */
	public void showItems(DataList drugs, boolean variants)
	{
		updating = true;
		model.clear();
		fullNameRows.clear();
		updating = false;
		addSplitItems(drugs, variants);
	}

	/**
	 * Adds the drugs below those listed.
	 */
	public void addSplitItems(DataList drugs, boolean variants)
	{
		updating = true;
		for (int i = 0; i < drugs.size(); i++)
		{
			if (variants)
				fullNameRows.set(model.size());
			model.addElement(drugs.get(i));
		}
		updating = false;
		revalidate();
		repaint();
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		if (updating || e.getValueIsAdjusting())
			return;
		Object selected = list.getSelectedValue();
		if (selected != null)
			adapter.saveData(selected);
	}

	public void addDataListener(SelectionListener listener)
	{
		adapter.addListener(listener);
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter()
	{
		return adapter;
	}

	@Override
	public void refresh()
	{
		list.repaint();
	}

	@Override
	public void notifyChanged()
	{
		adapter.notifyListeners();
	}

	@Override
	public void setSourceProperty(String newSourceProperty)
	{
		adapter.setSourceProperty(newSourceProperty);
	}

	@Override
	public String getSourceProperty()
	{
		return adapter.getSourceProperty();
	}

	@Override
	public void setSourceObject(SourceObject newSourceObject)
	{
		adapter.setSourceObject(newSourceObject);
	}

	@Override
	public SourceObject getSourceObject()
	{
		return adapter.getSourceObject();
	}

	@Override
	public void addListener(SelectionListener listener)
	{
		adapter.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener)
	{
		adapter.removeListener(listener);
	}

	@Override
	public boolean getDataSaved()
	{
		return true;
	}

	@Override
	public short getComponentType()
	{
		return 13;
	}

	/** Draws a drug by its root name, or its full name when variants are shown. */
	private final class DrugNameRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList owner, Object value, int index, boolean selected,
				boolean focused)
		{
			Object text = value;
			if (value instanceof MultilexDrug)
			{
				MultilexDrug drug = (MultilexDrug) value;
				text = index >= 0 && fullNameRows.get(index) ? drug.getFullName() : drug.getRootName();
			}
			return super.getListCellRendererComponent(owner, text, index, selected, focused);
		}
	}
}
