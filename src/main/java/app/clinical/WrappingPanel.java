package app.clinical;

//Lays out its children in rows, moving children to a new row while a row is wider than the available width
public class WrappingPanel extends CompoundWidgetBase implements ContainerLayout {
	
	//Private instance properties
	private DataList children = new DataList();
	/**
	 * Stays -1 until the first width change, and reflow does nothing until then.
	 */
	private int maxWidth = -1;
	private BoxLayout2 container = null;
	
	//Constructors
	public WrappingPanel(MobileScreen parentScreen) {
		super(parentScreen);
		prepareLayout(); 
	}
	
	protected ActionableLayout createLayout(MobileScreen screen) {
		container = screen.newFlexRow(Orientation.VERTICAL); 
		return container; 
	}
	
	private void reflow() { 
		if (maxWidth<=0) return; //We've not been resized yet 
		container.clear(); //Empty container 
		// Rows consume this copy, so children keeps the full order for the next reflow.
		DataList remainingChildren = new DataList(children); //Copy the 'children property' into a temporary store to punt around as remainingChildren 
		while (!remainingChildren.isEmpty()) { 
			BoxLayout2 row = getScreen().newFlexRow(Orientation.HORIZONTAL);
			container.add(row); 
			for (int i = 0; i < remainingChildren.size(); i++) { 
				row.add((Toggleable)remainingChildren.get(i)); //Just add each child first as if there was no maxWidth to see if it'll fit 
			}
			remainingChildren.clear(); 
			// Requiring more than one child lets a child wider than maxWidth sit alone on its row
			// instead of looping forever.
			while ((getScreen().measureWidth(row) > maxWidth) && (row.getChildCount()>1)) { 
				int indexLastChild = row.getChildCount(); 
				Toggleable removed = (Toggleable)row.getChildren().lastItem(); 
				row.removeAt(indexLastChild-1); 
				// Children come off the end, so this list fills in reverse. For example, with
				// A,B,C,D where only A,B fit, it holds D,C and is reversed to C,D for the next
				// row.
				remainingChildren.add(removed); 
			}
			remainingChildren.reverse(); //Reverse it so it's back to the correct order
		}
	}
	
	//ContainerLayout interface methods 
	public <T extends Widget2> T add(T toggleable) {
		children.add(toggleable); 
		reflow();  
		return toggleable; 
	}
	public Widget2 insert(int index, Widget2 toggleable) { 
		children.add(index, toggleable); 
		reflow();  
		return toggleable; 		
	}
	public void clear() { 
		children = new DataList(); 
		reflow();
	}
	public void removeAt(int index) { 
		children.remove(index); 
		reflow(); 
	}
	public void remove(Widget2 toggleable) { 
		children.remove(toggleable); 
		reflow();
	}
	public DataList getChildren() { 
		// A copy, so changing it does not change the layout.
		return new DataList(children); 
	}

	public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
		//Note that as we only reflow vertically, the height doesn't matter
		if (oldWidth != width) {
			maxWidth = width; 
			reflow();  
		}
	}

}
