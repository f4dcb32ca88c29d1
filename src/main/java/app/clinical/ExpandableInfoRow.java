/*
 * Builds a compound row from top to bottom. A header holds a title, an optional title icon, an
 * optional info icon and an expand icon. Summary and detail captions come next, then a
 * DisplayPanel made from the two stored types. The icons are given the command strings EXPAND,
 * ON_TITLE_ICON_TAP and SHOW_INFO along with this row, and handleAction matches those strings to
 * open the graph viewer, run the title-icon hook or show the info text. Static helpers convert
 * between floats counted from epochBase and dates or numbers.
 */
package app.clinical;

public class ExpandableInfoRow extends CompoundWidgetBase {
    private Class fromType = null;
    private Class toType = null;

    public ExpandableInfoRow(MobileScreen screen, Class fromType, Class toType) {
        super(screen);

        this.fromType = fromType;
        this.toType = toType;

        // Called only after both types are stored, since createLayout passes them to
        // newBoundWidget; the view fields below, whose null initializers ran once super(screen)
        // returned, are filled there.
        prepareLayout();
    }

    private TextView titleLabel = null;
    private TextView summaryLabel = null;
    private TextView detailLabel = null;
    private DisplayPanel content = null;
    private String infoText = "";
    private ImageView2 expandIcon = null;
    private ImageView2 titleIcon = null;
    private ImageView2 infoIcon = null;
    private BoxLayout2 headerRow = null;

    @Override
    protected ActionableLayout createLayout(MobileScreen screen) {
        BoxLayout2 layout = screen.newSectionLayout(Orientation.VERTICAL);

        headerRow = screen.newFlexRow(Orientation.HORIZONTAL);
        headerRow.setSpacing(1);
        layout.add(headerRow);
        BoxLayout2 headerLayout = screen.newFlexRow(Orientation.HORIZONTAL);
        headerLayout.setSpacing(3);
        headerRow.add(headerLayout);
        titleLabel = screen.newBodyLabel();
        headerLayout.add(titleLabel);
        titleIcon = screen.newStyledIconButton("info", IconSize.SMALL, IconTint.PRIMARY);
        headerLayout.add(titleIcon);
        // handleAction matches this same command string.
        titleIcon.setImageFromCache(ON_TITLE_ICON_TAP, this);
        titleIcon.setVisible(false);
        headerLayout.add(screen.newBodyLabel()); // push Info icon and expand icon to edges
        infoIcon = screen.newImageIconSized(20, 20, "info_circle");
        infoIcon.setImageFromCache(SHOW_INFO, this);
        headerRow.add(infoIcon);
        infoIcon.setVisible(false);
        expandIcon = screen.newImageIconSized(20, 20, "expand");
        expandIcon.setImageFromCache(EXPAND, this);
        headerRow.add(expandIcon);

        summaryLabel = screen.newBodyLabel();
        summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        layout.add(summaryLabel);
        detailLabel = screen.newBodyLabel();
        detailLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        layout.add(detailLabel);

        content = screen.newBoundWidget(fromType, toType);
        layout.add(content);

        return layout;
    }

    private static final String EXPAND = "expand";

    @Override
    public boolean handleAction(String actionCommand) {
        if (actionCommand.equals(EXPAND)) {
            openGraph();
        } else if (actionCommand.equals(ON_TITLE_ICON_TAP)) {
            onTitleIconTap();
        } else if (actionCommand.equals(SHOW_INFO)) {
            showInfo();
        } else {
            return false;
        }

        return true;
    }

    public void resetSize() {
        // The cast relies on getLayout returning the BoxLayout2 that createLayout built from
        // newSectionLayout.
        BoxLayout2 layout = (BoxLayout2)getLayout();
        layout.setSpacing(4);
        content.setSize(-1, -1);
    }

    private void openGraph() {
        GraphViewerScreen.open(this);
    }

    public CharSequence getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(CharSequence title) {
        this.titleLabel.setText(title);
    }

    public CharSequence getSummary() {
        return summaryLabel.getText();
    }

    public void setSummary(CharSequence summary) {
        this.summaryLabel.setText(summary);
    }

    public CharSequence getDetail() {
        return detailLabel.getText();
    }

    public void setDetail(CharSequence detail) {
        this.detailLabel.setText(detail);
    }

    public boolean isExpandIconVisible() {
        return expandIcon.getVisible();
    }

    public void setExpandIconVisible(boolean visible) {
        expandIcon.setVisible(visible);
    }

    public void setHeaderVisible(boolean visible) {
        headerRow.setVisible(visible);
    }

    public DisplayPanel getContent() {
        return content;
    }

    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * Whole seconds since the epoch at class load, minus 16000000. The value differs on each run,
     * so a float from toFloat maps back through fromFloat only within the same run. Example: a
     * date at load time gives 16000000.0f.
     */
    public static final long epochBase = (System.currentTimeMillis() / MILLIS_PER_SECOND) - 16000000;

    public static float divide(float f1, float f2) {
        // Plain float division: a zero divisor gives an infinity or NaN rather than an exception.
        return f1/f2;
    }

    public static Object fromFloat(float raw, Class type) {
        if (type.equals(FuzzyDate.class)) {
            // The float is cut to whole seconds before epochBase is added back, so fractions are
            // dropped: raw 5.7 gives epochBase plus 5 seconds.
            return FuzzyDate.fromMillis((((long)raw + epochBase)) * MILLIS_PER_SECOND);
        } else if (type.equals(Float.class)) {
            return new Float(raw);
        } else if (type.equals(Integer.class)) {
            // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
            return new Integer((int)raw);
        }

        Log.debug("Unexpected type: " + type);
        return null;
    }

    public static float toFloat(Object o) {
        if (o instanceof FuzzyDate) {
            // Long division drops the milliseconds before epochBase is subtracted: a time 1500 ms
            // after second S gives S + 1 - epochBase.
            return (float)(((FuzzyDate)o).getTimeMillis()/MILLIS_PER_SECOND - epochBase);
        } else if (o instanceof Number) {
            return ((Number)o).floatValue();
        }

        Log.debug("Unexpected type: " + o.getClass());
        return 0f;
    }

    @Override
    public void setPxEnabled(boolean enabled) {
        super.setPxEnabled(enabled);
        // The content panel gets the same flag as the row.
        content.setPxEnabled(enabled);
    }

    public ExpandableInfoRow copy(MobileScreen screen) {
        // Built with this row's types on the given screen before any state is copied.
        ExpandableInfoRow rowCopy = new ExpandableInfoRow(screen, this.fromType, this.toType);
        copyStateTo(rowCopy);
        return rowCopy;
    }

    protected void copyStateTo(ExpandableInfoRow dest) {
        dest.setTitle(getTitle());
        dest.setSummary(getSummary());
        dest.setDetail(getDetail());
        dest.setExpandIconVisible(isExpandIconVisible());
        // The texts and expand-icon state are copied, but the info text, title icon and header
        // visibility are not; the copy's panel is then pointed at this row's panel.
        dest.content.setSource(content);
    }

    protected static final String ON_TITLE_ICON_TAP = "TitleIcon";

    protected void setTitleIcon(String icon) {
        // A blank name hides the icon without changing its image; any other name shows the icon
        // with that image.
        if (StringUtils.isBlank(icon)) {
            titleIcon.setVisible(false);
        } else {
            titleIcon.setVisible(true);
            titleIcon.setImage(icon);
        }
    }

    /**
     * Called when the title icon is tapped; this version opens the linked record.
     */
    protected void onTitleIconTap() {
        // In this class that hook is empty, so tapping the title icon does nothing unless a
        // subclass overrides this method or openLinkedRecord.
        openLinkedRecord();
    }

    /**
     * Empty hook for subclasses that show a linked record.
     */
    protected void openLinkedRecord() {
    }

    /** A copy of this row for another screen; this version returns copy(screen). */
    public ExpandableInfoRow createCopy(MobileScreen screen) {
        return copy(screen);
    }

    /** Same as createCopy; GraphViewerScreen shows such a copy. */
    public ExpandableInfoRow copyFor(MobileScreen screen) {
        return createCopy(screen);
    }

    /** Shows the content at its full size, as resetSize does. */
    public void expand() {
        resetSize();
    }

    /** A row that cannot collapse hides its expand icon. */
    public void setCollapsible(boolean collapsible) {
        setExpandIconVisible(collapsible);
    }

    /** Same as copyStateTo. */
    protected void copyBaseTo(ExpandableInfoRow dest) {
        copyStateTo(dest);
    }

    private static final String SHOW_INFO = "info";

    public void setInfoText(String info) {
        // The icon shows only for non-blank text, but the text is stored either way.
        infoIcon.setVisible(!StringUtils.isBlank(info));
        infoText = info;
    }

    private void showInfo() {
        Messages.show(infoText);
    }

    public void setSize(int width, int height) {
        this.content.setSize(width, height);
    }
}
