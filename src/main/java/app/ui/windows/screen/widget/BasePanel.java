package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import app.clinical.DataConnect;
import app.clinical.BaseScreen;
import app.clinical.ImageScaler;
import app.clinical.DataList;
import app.clinical.StringUtils;
import app.clinical.DiagnosticLog;
import app.clinical.ModalDialog;

/**
 * Base class for panels.
 */
public class BasePanel extends JPanel implements ReadOnlyTarget {
    /**
     * The ghost text is painted only while this panel has no child components, and only if the
     * text is not empty.
     */
    private boolean hidden = false;
    private String ghostText = null;
    private boolean fastComponentCache = false;
    private Component[] cachedComponents = null;
    private boolean unInitCalled = false;

    /**
     * Every BasePanel has an explicit 1x1 minimum, so isMinimumSizeSet() is true for it, and
     * applySizeLimits always applies a minimum to it.
     */
    public BasePanel() {
        super();
        this.setMinimumSize(new Dimension(1, 1));
        WidgetUtils.setFontSize(this, 16.0f);
        this.setForeground(WidgetUtils.BORDER_COLOR);
    }

    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        if (StringUtils.isEmpty(ghostText)) {
            return;
        }

        // The ghost text is a placeholder for an empty panel, so it is never drawn under real
        // children.
        if (this.getComponents().length > 0) {
            return;
        }

        final Graphics2D g2d = (Graphics2D) g;
        ImageScaler.applyHints(ImageScaler.qualityHints(), g2d);

        final FontMetrics metrics = this.getFontMetrics(this.getFont());
        final Rectangle2D stringBounds = metrics.getStringBounds(ghostText, g);
        final LineMetrics lineMetrics = metrics.getLineMetrics(ghostText, g);
        // Index 1 of the baseline offsets is the center baseline, which lies above the roman
        // baseline, so its offset is negative. Twice its distance gives a text height. For
        // example, an offset of -6 gives pad 12.
        final int pad = (int) (-2 * lineMetrics.getBaselineOffsets()[1]);
        final int textWidth = (int) stringBounds.getWidth();
        final int panelWidth = this.getWidth();
        final int panelHeight = this.getHeight();
        // With a width of 200 and text 80 wide, x is 60. If the text is wider than the panel, x
        // goes negative and the text is clipped equally on both sides.
        final int x = (panelWidth - textWidth) / 2;
        // The baseline is placed so a text block of height pad is centered vertically. With a
        // height of 100 and pad 12, y is 12 + 44 = 56, so the text spans 44 to 56.
        final int y = pad + (panelHeight - pad) / 2;

        g.drawString(ghostText, x, y);
    }

    /**
     * Gets the parent PatientRecordScreen by traversing up the
     * container hierarchy until one is found.
     */
    public BaseScreen getParentPatientRecordScreen() {

        // Walk up the component hierarchy
        Container container = this;
        // The search starts at the parent, never at this panel. The nearest BaseScreen ancestor
        // wins, and the result is null when there is none.
        BaseScreen parentPatientRecordScreen = null;
        while (null != container) {
            container = container.getParent();
            if (container != null) {
                if (container instanceof BaseScreen) {
                    parentPatientRecordScreen = (BaseScreen) container;
                    break;
                }
            }
        }
        return parentPatientRecordScreen;
    }

    @Override
    protected void addImpl(final Component c, final Object constraints, final int index) {
        super.addImpl(c, constraints, index);
    }

    /**
     * Calls refresh (re-read from the source) on every DataConnect in this subtree, including this
     * panel itself.
     */
    public void releaseAll() {
        releaseComponent(this);
        releaseChildren(this);
    }

    private void releaseChildren(Container container) {

        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];

            releaseComponent(child);

            // Nested BasePanels walk their own subtree through releaseAll. Other containers are
            // walked here.
            if (child instanceof BasePanel) {
                ((BasePanel) child).releaseAll();
            } else if (child instanceof Container) {
                releaseChildren((Container) child);
            }

        }
    }

    public void releaseComponent(final Component component) {
        if (component instanceof DataConnect) {
            ((DataConnect) component).refresh();
        }
    }

    public void setGhostText(final String text) {
        this.ghostText = text;
    }

    public void setReadOnly(final boolean readOnly) {
        applyReadOnly(readOnly, this.getComponents());
    }

    /**
     * A ReadOnlyTarget handles its own subtree, so recursion stops there. Nested BasePanels are
     * ReadOnlyTargets and recurse on their own.
     */
    private void applyReadOnly(final boolean readOnly, final Component[] components) {
        for (Component component : components) {
            if (component instanceof ReadOnlyTarget) {
                ((ReadOnlyTarget) component).setReadOnly(readOnly);
            } else if (component instanceof Container) {
                final Container container = (Container) component;
                applyReadOnly(readOnly, container.getComponents());
            }
        }
    }

    public void revalidateAll() {
        this.invalidate();
        invalidateRecursive(this.getComponents());

    }

    private void invalidateRecursive(final Component[] components) {
        for (Component component : components) {
            // Nested BasePanels invalidate their own subtree through revalidateAll.
            if (component instanceof BasePanel) {
                final BasePanel basePanel = (BasePanel) component;
                basePanel.revalidateAll();
            } else if (component instanceof Container) {
                final Container container = (Container) component;
                container.invalidate();
                invalidateRecursive(container.getComponents());
            } else {
                component.invalidate();
            }
        }
    }

    public void onBeforeShow(){
        initChildren(this);
    }

    /**
     * Nested BasePanels run their own onBeforeShow, so subclass overrides are reached at every
     * depth.
     */
    public void initChildren(Container container) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];

            if (child instanceof BasePanel) {
                final BasePanel basePanel = (BasePanel) child;
                basePanel.onBeforeShow();
            } else if (child instanceof Container) {
                initChildren((Container) child);
            }
        }
    }

    /**
     * Children are uninitialized before this panel's flag is set. Subclasses that override this
     * must call super.unInit().
     */
    public void unInit() {
        unInitChildren(this);
        this.unInitCalled = true;
    }

    public void unInitChildren(Container container) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];
            if (child instanceof BasePanel) {
                final BasePanel childBasePanel =(BasePanel) child;
                // The flag is cleared before the call, so an override that skips super.unInit()
                // leaves it false and is logged below.
                childBasePanel.unInitCalled = false;
                childBasePanel.unInit();
                if (!childBasePanel.unInitCalled){
                    DiagnosticLog.logErrorMessage("Missing call to super.unInit() on panel " + childBasePanel.getClass());
                }
            } else if (child instanceof Container) {
                unInitChildren((Container) child);
            }
        }
    }

    public void hidePopups() {
        hidePopupsIn(this);
    }

    public void hidePopupsIn(Container container) {
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];
            if (child instanceof Container) {
                hidePopupsIn((Container) child);
            }
            if (child instanceof BasePanel) {
                ((BasePanel) child).hidePopups();
            }else
            if (child instanceof DataComboBox){
                DataComboBox dcb = (DataComboBox) child;
                dcb.hidePopup();
            }
        }
    }

    public BasePanel getPanel() {
        return this;
    }

    public JComponent getContent() {
        return this;
    }

    /**
     * Turns on the fast cache mode. The component does not notice changes
     * to the components in itself if this mode is enabled!
     */
    public void setUseFastComponentCache(boolean value) {
        // The cache is dropped and rebuilt lazily, so calling this again picks up the current
        // children.
        applyFastComponentCache(this, value);
    }

    /**
     * Applies the fast cache to itself and all its children.
     */
    private void applyFastComponentCache(final Container container, final boolean enabled) {
        this.cachedComponents = null;
        this.fastComponentCache = enabled;
        final Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            final Component child = children[i];
            if (child instanceof BasePanel) {
                BasePanel panel = (BasePanel) child;
                panel.setUseFastComponentCache(enabled);
            } else if (child instanceof Container) {
                applyFastComponentCache((Container) child, enabled);
            }
        }
    }

    /**
     * Gets the component from the cache or from
     * the standard implementation.
     */
    public Component getComponent(int index) {
        if (!this.fastComponentCache) {
            return super.getComponent(index);
        }
        // The snapshot is taken on first use. Children added or removed afterwards are not seen,
        // and an index past the snapshot's length throws ArrayIndexOutOfBoundsException.
        if (null == this.cachedComponents) {
            this.cachedComponents = this.getComponents();
        }
        return this.cachedComponents[index];
    }

    /**
     * Adds the components to this container from
     * the list.
     *
     * @param components A list of components.
     */
    public void addComponents(DataList components) {
        // Every element must be a Component, otherwise the cast throws ClassCastException.
        final int len = components.size();
        for (int i = 0; i < len; i++) {
            final Object component = components.get(i);
            this.add((Component) component);
        }
    }

    /**
     * Removes the specified basepanel and uninitializes it.
     */
    public void removeAndUnInit(BasePanel basePanel) {
        this.remove(basePanel);
        basePanel.unInit();
    }

    /**
     * Children are uninitialized first because unInitChildren walks getComponents(). After
     * removeAll there would be nothing left to walk.
     */
    public void unInitAndRemoveAll() {
        unInitChildren(this);
        this.removeAll();
    }

    /**
     * Search for the ancestor that is a ModalDialog and requests it to
     * close.
     */
    public void hideParentDialog() {

        final ModalDialog modalDialog = (ModalDialog) WidgetUtils.findAncestorOfClass(this, ModalDialog.class);
        // Having no ModalDialog ancestor is logged and ignored.
        if (null == modalDialog) {
            DiagnosticLog.logErrorMessage("Cannot hide parent dialog because there is no such parent.");
            return;
        }
        modalDialog.close();
    }

    /**
     * Returns true if the unInit method of this panel was called.
     */
    public boolean getUnInitCalled() {
        return this.unInitCalled;
    }

    /**
     * Set whether the unInit method of this panel was called.
     */
    public void setUnInitCalled(boolean uninitCalled) {
        this.unInitCalled = uninitCalled;
    }

    /**
     * Applies any size limits for the given component to the specified
     * preferred size and returns it.
     */
    public static Dimension applySizeLimits(Component comp, Dimension preferredSize) {
        // The same instance is returned unchanged when neither a minimum nor a maximum size is
        // set.
        Dimension modifiedSize = preferredSize;
        if (comp.isMinimumSizeSet()) {
            final Dimension minimum = comp.getMinimumSize();
            // A zero minimum height means only the width is enforced. For example, preferred
            // 100x40 with minimum 120x0 gives 120x40. A zero width likewise enforces only the
            // height.
            if (minimum.height == 0) {
                modifiedSize = new Dimension(Math.max(preferredSize.width, minimum.width), preferredSize.height);
            } else if (minimum.width == 0) {
                modifiedSize = new Dimension(preferredSize.width, Math.max(preferredSize.height, minimum.height));
            } else {
                modifiedSize = new Dimension(Math.max(preferredSize.width, minimum.width), Math.max(preferredSize.height, minimum.height));
            }
        }
        // The maximum is applied after the minimum, so it wins on conflict. Preferred width 50
        // with minimum 80 and maximum 60 gives 60. A zero maximum dimension is not capped.
        if (comp.isMaximumSizeSet()) {
            final Dimension maximum = comp.getMaximumSize();
            if (maximum.height == 0) {
                modifiedSize = new Dimension(Math.min(modifiedSize.width, maximum.width), modifiedSize.height);
            } else if (maximum.width == 0) {
                modifiedSize = new Dimension(modifiedSize.width, Math.min(modifiedSize.height, maximum.height));
            } else {
                modifiedSize = new Dimension(Math.min(modifiedSize.width, maximum.width), Math.min(modifiedSize.height, maximum.height));
            }
        }
        return modifiedSize;
    }

    /**
     * Pushes the current values back to the bound fields (refresh on every DataConnect below).
     */
    public void refreshFields() {
        releaseAll();
    }

    /**
     * As refreshFields: the bound fields re-read their values.
     */
    public void refreshBindings() {
        releaseAll();
    }

    /**
     * Lays the panel out again and repaints it, after children were added, removed or changed.
     */
    public void refreshLayout() {
        revalidate();
        repaint();
    }

    /**
     * Lays the screen out again after its contents changed.
     */
    public void validateScreen() {
        refreshLayout();
    }

    /** Whether the screen is to be shown inside a scroll pane. False unless overridden. */
    public boolean isScrollable() {
        return false;
    }

    /** Whether the screen may be opened for the current user. False unless overridden. */
    public boolean isAvailable() {
        return false;
    }

    /** Whether the screen is to be refreshed when the data behind it changes. False unless overridden. */
    public boolean isRefreshable() {
        return false;
    }

    /** The component a slow task's wait dialog is tied to; null (none) unless overridden. */
    public Component getComponentForSlowTask() {
        return null;
    }

    /** Whether one instance of the screen may be kept and shown again. False unless overridden. */
    public boolean isReusable() {
        return false;
    }

    /** Whether the screen scrolls its own content. False unless overridden. */
    public boolean hasOwnScrolling() {
        return false;
    }

}
