package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Shows one ReadCode node as a tree row: an indent that holds the expand toggle, the term itself,
 * and the child rows below. Child rows are built only when the node is expanded.
 */
public final class TreeNodePanel
	extends BasePanel
	implements MouseListener, TextListener
{
	private ReadCode node = null;
	private ReadCode selected = null;
	private DataList children = new DataList();
	private boolean expanded = false;
	private int depth = 0;
	private ReadCodeSearchPanel listener = null;

	/**
	 * This creates a JPanel to display a node in a tree navigator.
	 */
	public TreeNodePanel()
	{
		try
		{
			buildLayout();
			this.addMouseListener(this);
			this.setBorder(BorderFactory.createMatteBorder(2, 0, 2, 0,
					WidgetUtils.PALE_BLUE_COLOR));
			childrenPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
					WidgetUtils.PALE_BLUE_COLOR));
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void buildLayout()
	{
		childrenPanel.setOpaque(false);
		indentPanel.setPreferredSize(new Dimension(22, 10));
		indentPanel.setOpaque(false);

		this.setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());

		this.setBorder(null);
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(childrenPanel, BorderLayout.SOUTH);

		ColumnWrapLayout layout = new ColumnWrapLayout();
		layout.setVerticalGap(0);
		layout.setHorizontalGap(0);
		childrenPanel.setLayout(layout);

		contentPanel.add(highlightBar, BorderLayout.CENTER);
		contentPanel.add(indentPanel, BorderLayout.WEST);

		indentPanel.setLayout(new ColumnWrapLayout(1, 2, 0, 0, false, false));

		contentPanel.setOpaque(false);
		childrenPanel.setVisible(false);

		indentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		indentPanel.add(toggleLabel);
		toggleLabel.setPreferredSize(new Dimension(22, 22));
		toggleLabel.setVisible(false);

		highlightBar.setOpaque(true);
		indentPanel.setOpaque(false);

		this.setOpaque(false);
	}

	private final BasePanel contentPanel = new BasePanel();

	private final BasePanel childrenPanel = new BasePanel();

	private final BasePanel indentPanel = new BasePanel();

	private final ReusableLabel toggleLabel = new ReusableLabel();

	private TermCell highlightBar = new TermCell();

	/**
	 * This configures the panel to display a node in the tree.
	 * 
	 * @param node
	 *            the node to display
	 * @param depth
	 *            the depth of the node
	 * @param listener
	 *            the listener to get callbacks on
	 * @param expand
	 *            is this node expanded or flat?
	 * @param selected
	 *            the currently-selected node
	 */
	public void populate(ReadCode node, int depth, ReadCodeSearchPanel listener, boolean expand,
			ReadCode selected)
	{
		this.node = node;
		this.depth = depth;
		this.listener = listener;
		this.selected = selected;

		// The indent grows one toggle width per level. With the 22-pixel toggle, depth 0 gives 22
		// and depth 2 gives (1 + 2) * 22 = 66.
		int indent = (1 + depth) * this.toggleLabel.getPreferredSize().width;
		this.indentPanel.setPreferredSize(new Dimension(indent, 1));

		// The toggle is shown only for nodes that have children. setExpanded does nothing while
		// the toggle is hidden, so a leaf can never be expanded.
		if (!node.getSelectedChildren().isEmpty())
		{
			this.toggleLabel.setVisible(true);
			this.setExpanded(expand);
		}

		// selected must not be null here, because equals is called on it.
		boolean isSelected = selected.equals(node);
		this.highlightBar.showTerm(node, isSelected, listener);
		this.highlightBar.hideTree();
	}

	@Override
	public void unInit()
	{
		this.removeMouseListener(this);
		super.unInit();
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		// Any click on the row flips the state. On a leaf the flip is ignored by setExpanded.
		this.setExpanded(!expanded);
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		// Do nothing.
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		// Do nothing.
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
		// Do nothing.
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
		// Do nothing.
	}

	/**
	 * This sets whether or not this node shows children.
	 * 
	 * @param expand
	 *            open the children if true, or close if false
	 */
	private void setExpanded(boolean expand)
	{
		// A hidden toggle means the node has no children, so there is nothing to open or close.
		if (!toggleLabel.isVisible()) { return; }

		// set the image and call the children
		this.expanded = expand;
		String iconName = "Plus.gif";
		if (expand)
		{
			iconName = "Minus.gif";
			// Children are built again on every expand. Collapsing discards their panels, so no
			// child state survives a collapse.
			this.buildChildren();
		}
		else
		{
			childrenPanel.removeAll();
			childrenPanel.setVisible(false);
		}

		Icon icon = IconFactory.plainIcon("res\\windows\\misc\\", iconName);
		this.toggleLabel.setIcon(icon);
		this.repaint();
		// Children were added or removed, so the layout has to be validated again.
		this.validate();
	}

	private void buildChildren()
	{
		// A fresh list is used each time, so only the panels from the latest expand are held.
		children = new DataList();
		DataList codes = this.node.getSelectedChildren();
		codes.sortBy(ReadCode.CODE_KEY_EXTRACTOR);
		int size = codes.size();

		for (int i = 0; i < size; i++)
		{
			ReadCode child = (ReadCode) codes.get(i);
			TreeNodePanel panel = new TreeNodePanel();
			panel.populate(child, depth + 1, listener, false, selected);

			// The selected child goes first. The other children keep the code order from the sort.
			if (child.equals(selected))
				children.add(0, panel);
			else
				children.add(panel);
		}

		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			TreeNodePanel child = (TreeNodePanel) children.get(i);
			childrenPanel.add(child);
			// The child area becomes visible only when at least one child exists.
			childrenPanel.setVisible(true);
		}
	}

	@Override
	public void onText(String actionCommand)
	{
		if (actionCommand.equals("Select"))
			this.listener.selectReadCode(node);
		else
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
	}

	/**
	 * This recursively calls unInit on all the child panels.
	 */
	public void disposeChildren()
	{
		// This recurses through every level of the tree, so each panel in it has unInit called
		// once.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			TreeNodePanel child = (TreeNodePanel) children.get(i);
			child.unInit();
			child.disposeChildren();
		}

		this.removeMouseListener(this);
		this.removeAll();
	}

	/**
	 * This makes the panel pale blue.
	 */
	public void highlight()
	{
		this.setBackground(WidgetUtils.PALE_BLUE_COLOR);
	}

	/**
	 * This removes any background color from the panel.
	 */
	public void clearHighlight()
	{
		this.setBackground(null);
	}

	public ReadCode getNode()
	{
		return node;
	}

	public void setNode(ReadCode node)
	{
		this.node = node;
	}
}
