package app.clinical;

/**
 * Row of a tree shown as a flat list: indented by the node's level, an expand/collapse button
 * for a node with children (the node's selected flag is its expanded state), the node's name and
 * subtitle, and a tick while the node is chosen. Tapping the row chooses or unchooses the node;
 * a parent that cannot be chosen is expanded or collapsed instead.
 */
public class TreeItemRow extends CompoundWidgetBase {
    static final String EXPAND = "Expand";
    static final String SELECT = "Select";

    private final TreeItemList list;
    private final int level;
    private TreeNode node = null;
    private ImageView2 expandButton = null;
    private TextView nameLabel = null;
    private TextView subtitleLabel = null;
    private ImageView2 tick = null;

    public TreeItemRow(MobileScreen screen, TreeItemList list, int level) {
        super(screen);
        this.list = list;
        this.level = level;
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
        row.setPadding(Spacing.SMALL);
        row.setPaddingStart(new Spacing(Spacing.LARGE.getDp() * level));
        expandButton = screen.newIconButtonWithImage(IconSize.SMALL, "phoenix_expand");
        expandButton.setImageFromCache(EXPAND, this);
        row.add(expandButton, Alignment.CENTRED);
        BoxLayout2 texts = screen.newFlexRow(Orientation.VERTICAL);
        nameLabel = screen.newStyledBodyLabel(1);
        subtitleLabel = screen.newStyledBodyLabel(2);
        subtitleLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        texts.add(nameLabel);
        texts.add(subtitleLabel);
        row.add(texts, Alignment.CENTRED, 1);
        tick = screen.newIconButtonWithImage(IconSize.SMALL, "tick");
        row.add(tick, Alignment.CENTRED);
        row.setAction(this, SELECT);
        return row;
    }

    public TreeNode getNode() {
        return node;
    }

    /** Shows this node. */
    public void setNode(TreeNode node) {
        this.node = node;
        boolean hasChildren = DataList.sizeSafe(node.getChildren()) > 0;
        expandButton.setVisible(hasChildren);
        expandButton.setImage(node.isSelected() ? "phoenix_contract" : "phoenix_expand");
        nameLabel.setText(node.getName());
        subtitleLabel.setText(node.getSubtitle() == null ? "" : node.getSubtitle());
        subtitleLabel.setVisible(!StringUtils.isBlank(node.getSubtitle()));
        tick.setVisible(list.isItemSelected(node));
        list.bindNodeView(node, getLayout());
    }

    /** Expands a collapsed node or collapses an expanded one. */
    public void toggleExpanded() {
        boolean expanded = !node.isSelected();
        // Collapsing reads the children's own expanded flags, so the node's flag changes after.
        if (!expanded) {
            list.setChildrenExpanded(node, false);
        }
        node.setSelected(expanded);
        if (expanded) {
            list.setChildrenExpanded(node, true);
        }
        list.notifyItemChanged(node);
    }

    @Override
    public boolean handleAction(String action) {
        if (node == null) {
            return false;
        }
        if (EXPAND.equals(action)) {
            toggleExpanded();
            return true;
        }
        if (SELECT.equals(action)) {
            boolean hasChildren = DataList.sizeSafe(node.getChildren()) > 0;
            if (hasChildren && !list.getParentsSelectable()) {
                toggleExpanded();
            } else {
                list.toggleItem(node);
                list.notifyItemChanged(node);
            }
            return true;
        }
        return false;
    }
}
