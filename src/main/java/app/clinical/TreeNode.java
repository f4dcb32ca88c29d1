/*
 * Builds a tree of named values, each node carrying an optional subtitle, detail, level, selection
 * state and a list of child nodes. filterTree walks the given nodes and all their descendants,
 * gathering unselected deep copies of every node whose name matches the filter by
 * StringUtils.containsText. The result is one flat list of matches rather than a pruned tree.
 */
package app.clinical;

/**
 * Node in a tree of data items.
 */
public final class TreeNode {

	public TreeNode(Object data, String name) {
		this.value = data;
		this.name = name;
	}

	public TreeNode(Object value, String name, String subtitle, String detail) {
		this.value = value;
		this.name = name;
		this.subtitle = subtitle;
		this.detail = detail;
	}

	public void addChild(TreeNode child) {
		this.children.add(child);
	}

	/**
	 * Filters a list of nodes, to only give those with matching names.
	 * Recursively descends the entire tree, looking for matches at any level.
	 */
	public static DataList filterTree(DataList nodes, String filter) {
		// With a blank filter nothing is matched or copied, and the given nodes come back as they
		// are, selection included.
		if (StringUtils.isBlank(filter))
			return new DataList(nodes);
		DataList filtered = new DataList();
		DataList allNodes = new DataList(nodes);
		for (int i = 0; i < allNodes.size(); i++) {
			TreeNode node = (TreeNode) allNodes.get(i);
			if (StringUtils.containsText(node.getName(), filter)) {
				TreeNode equivalent = node.copy();
				// Copies are deselected so the filtered list starts with no selection, whatever
				// the state of the source nodes.
				equivalent.setSelected(false);
				filtered.add(equivalent);
			}
			// Recursion runs whether or not the parent matched, so a matching child appears once
			// in this flat list and again inside any matching ancestor's copied subtree.
			filtered.addAll(filterTree(node.getChildren(), filter));
		}
		return filtered;
	}

	private static DataList copyNodes(DataList nodes) {
		DataList copy = new DataList();
		for (int i = 0; i < nodes.size(); i++) {
			copy.add(((TreeNode)nodes.get(i)).copy());
		}
		return copy;
	}

	/**
	 * Recursively copies the node including any children.
	 */
	private TreeNode copy() {
		// The value object is passed on as is, while the children are copied node by node through
		// copyNodes.
		TreeNode node = new TreeNode(value, name);
		node.setDetail(detail);
		node.setLevel(level);
		node.setSelected(selected);
		node.setSubtitle(subtitle);
		// Null or empty children are not copied, so the new node keeps the fresh empty list set by
		// the field initializer.
		if (!DataList.isNullOrEmpty(children))
			node.setChildren(copyNodes(children));
		return node;
	}

	/**
	 * Displays the node by its name.
	 */
	@Override
	public String toString(){
		return name;
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public DataList getChildren() {
		return children;
	}

	public void setChildren(DataList children) {
		this.children = children;
	}

	private Object value = null;

	private String name = "";
	private String subtitle = "";
	private String detail = "";
	private int level = 0;
	private boolean selected = false;
	/**
	 * Starts as an empty list so addChild works without a prior setChildren, which replaces the
	 * list with the caller's own.
	 */
	private DataList children = new DataList();
}
