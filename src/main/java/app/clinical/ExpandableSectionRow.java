/*
 * Builds a collapsible section. A header row holds a hidden leading icon, a summary label and an
 * expand icon, and raises the ExpandOrCollapse command, which handleAction turns into a flip of
 * the expanded flag. Below the header a child container, hidden at first, holds a hidden
 * placeholder icon, the child view and a transparent spacer icon. The expanded flag, the expand
 * icon's image and the container's visibility change together only in setExpanded.
 */
package app.clinical;

public class ExpandableSectionRow extends CompoundWidgetBase implements ExpandableView {
    private Widget2 childView = null;
    private boolean expanded = false;

    public ExpandableSectionRow(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    private BoxLayout2 column = null;
    private ImageView2 leadingIcon = null;
    private TextView summaryLabel = null;
    private ImageView2 expandIcon = null;
    private BoxLayout2 headerRow = null;
    private BoxLayout2 childContainer = null;
    private ImageView2 placeholderIcon = null;

    @Override
    protected ActionableLayout createLayout(MobileScreen screen) {
        column = screen.newFlexRow(Orientation.VERTICAL);

        headerRow = screen.newFlexRow(Orientation.HORIZONTAL);
        headerRow.setSpacing(2);
        headerRow.setActionCommand(EXPAND_OR_COLLAPSE);
        column.add(headerRow);

        leadingIcon = screen.newStyledIconButton("", IconSize.SMALL, IconTint.PRIMARY);
        headerRow.add(leadingIcon, Alignment.CENTRED);
        leadingIcon.setVisible(false);

        summaryLabel = screen.newLabel("Summary label", 0);
        headerRow.add(summaryLabel, Alignment.CENTRED);

        expandIcon = screen.newStyledIconButton("phoenix_expand", IconSize.SMALL, IconTint.ACCENT);
        headerRow.add(expandIcon, Alignment.CENTRED);

        // container for child view
        childContainer = screen.newFlexRow(Orientation.HORIZONTAL);
        childContainer.setSpacing(2);
        // Kept at index 0, which setChildView's insert at 1 depends on.
        placeholderIcon = (ImageView2)childContainer.add(screen.newStyledIconButton("transparent", IconSize.SMALL, IconTint.PRIMARY));
        placeholderIcon.setVisible(false);
        childContainer.add(screen.newStyledIconButton("transparent", IconSize.SMALL, IconTint.PRIMARY)); // just for vertical space
        column.add(childContainer);
        // Stays hidden until setExpanded(true) runs while a child view is set.
        childContainer.setVisible(false);

        return column;
    }

    @Override
    public void setLeadingIcon(String icon) {
        // The image is set even for a blank name; blankness only decides whether both icons show.
        leadingIcon.setImage(icon);
        leadingIcon.setVisible(!StringUtils.isBlank(icon));
        placeholderIcon.setVisible(!StringUtils.isBlank(icon)); // for alignment of child
    }

    @Override
    public void setSummary(String summary) {
        summaryLabel.setText(summary);
    }

    @Override
    public void setChildView(Widget2 view) {
        if (childView != null) {
            // The old child is removed first, so the container holds at most one child view
            // besides its two icons.
            childContainer.remove(childView);
        }

        childView = view;
        // placeholder icon is first so add after
        childContainer.insert(1, view);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        // With no child view the container keeps its current visibility, so a child set after
        // expanding stays hidden until setExpanded is called again.
        if (childView != null) {
            childContainer.setVisible(expanded);
        }

        if (expanded) {
            expandIcon.setImage("phoenix_contract");
        } else {
            expandIcon.setImage("phoenix_expand");
        }
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public DataList getChildren() {
        // Only the child view counts; the placeholder and spacer icons are never listed.
        if (childView != null) {
            return DataList.singleton(childView);
        } else {
            return new DataList();
        }
    }

    private static final String EXPAND_OR_COLLAPSE = "ExpandOrCollapse";

    @Override
    public boolean handleAction(final String actionCommand) {
        if (actionCommand.equals(EXPAND_OR_COLLAPSE)) {
            setExpanded(!expanded);
            return true;
        }

        return false;
    }
}
