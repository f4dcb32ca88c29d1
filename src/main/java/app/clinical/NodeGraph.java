package app.clinical;

/**
 * The nodes of one protocol template (StartNode, QuestionNode, ActionNode, ...) walked in template
 * order, one node at a time. The protocol runs only where the template also holds a trigger.
 */
public final class NodeGraph
{
	private final Template template;
	/** The template's NodeItems, in template order. */
	private final DataList nodes = new DataList();
	private boolean trigger = false;
	/** Index of the node handed out last; -1 before the first. */
	private int current = -1;

	public NodeGraph(Template template)
	{
		this.template = template;
		// Contents still loading (null) give an empty graph.
		DataList contents = template == null ? null : template.getContents();
		if (contents == null)
			return;
		for (int i = 0; i < contents.size(); i++)
		{
			Object component = contents.get(i);
			if (component instanceof NodeItem)
				nodes.add(component);
			else if (component instanceof PatientFilter)
				trigger = true;
		}
	}

	public Template getTemplate()
	{
		return template;
	}

	/** True when the template holds a trigger (a PatientFilter) that starts the protocol. */
	public boolean hasTrigger()
	{
		return trigger;
	}

	/**
	 * Moves on from the current node along its edge at the given index: index 0 is the node that
	 * follows it, index n the n-th node after that. The first call gives the first node. Null once
	 * the walk has run past the last node.
	 */
	public NodeItem nextNode(int index)
	{
		int next = current < 0 ? 0 : current + 1 + Math.max(index, 0);
		if (next >= nodes.size())
		{
			current = nodes.size();
			return null;
		}
		current = next;
		return (NodeItem) nodes.get(next);
	}
}
