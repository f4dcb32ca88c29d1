/*
 * Static helpers for a Swing desktop UI. They paint hint text, fit fonts to a component's bounds,
 * show fading messages, place modal panels, build borders, parse and blend colors, equalize
 * preferred sizes, pick a first focus target, split widths into columns, and attach listeners
 * across component trees. Messages and panels all go through MainWindow.getInstance() and its
 * layered pane, where they are added at JLayeredPane.POPUP_LAYER or through the main window's own
 * popup handling. A panel shown with the showPanel family is taken down with hidePanel, which also
 * ends the modal state that showPanelOn started. The only mutable shared state is COLOR_CACHE,
 * which parseColorCached fills.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.JTextComponent;

import app.clinical.DiagnosticLog;
import app.clinical.DataConnect;
import app.clinical.BaseFrame;
import app.clinical.MainWindow;
import app.clinical.DeletableContent;
import app.clinical.IconAware;
import app.clinical.ColumnWrapLayout;
import app.clinical.FirstFocusProvider;
import app.clinical.IconFactory;
import app.clinical.UserActionLogger;
import app.clinical.CollectionUtils;
import app.clinical.HtmlText;
import app.clinical.ChoiceEntry;
import app.clinical.DataList;
import app.clinical.StringUtils;

/**
 * Every member is static, so the class is used without making instances.
 */
public final class WidgetUtils {

    /**
     * Alpha value 200 out of 255; SHADOW_COLOR and TRANSLUCENT_BLACK_COLOR carry the same alpha.
     */
    public static final int DEFAULT_ALPHA = 200;
    /**
     * Font sizes are floats because Font.deriveFont(float) takes a float point size.
     */
    public static final float SMALL_FONT_SIZE = 9f;
    public static final float BODY_FONT_SIZE = 11f;
    public static final float LABEL_FONT_SIZE = 14f;
    public static final float HEADING_FONT_SIZE = 16f;
    public static final float TITLE_FONT_SIZE = 32f;
    public static final int PANEL_WIDTH = 148;
    public static final int PANEL_HEIGHT = 84;
    public static final int ROW_HEIGHT = 30;
    /**
     * Black with alpha 200, so what lies underneath still shows through a little.
     */
    public static final Color SHADOW_COLOR = new Color(0, 0, 0, 200);
    public static final Color WHITE_COLOR = new Color(255, 255, 255);
    public static final Color TOOLTIP_COLOR = new Color(255, 255, 202);
    public static final Color MINT_COLOR = new Color(240, 255, 240);
    public static final Color PINK_COLOR = Color.pink;
    public static final Color PLAIN_WHITE_COLOR = Color.white;
    public static final Color DARK_BLUE_COLOR = new Color(30, 84, 148);
    public static final Color PALE_BLUE_COLOR = new Color(219, 228, 238);
    public static final Color BORDER_COLOR = new Color(124, 171, 228);
    /**
     * Alpha 30 makes the two highlight colors mostly transparent tints rather than solid fills.
     */
    public static final Color HIGHLIGHT_BLUE_COLOR = new Color(50, 50, 255, 30);
    public static final Color HIGHLIGHT_GREEN_COLOR = new Color(50, 255, 50, 30);
    /**
     * Black at alpha 50, which paintHintText uses so the hint looks faint over the field's own
     * background.
     */
    public static final Color HINT_TEXT_COLOR = new Color(0, 0, 0, 50);
    public static final Color GRAY_COLOR = new Color(192, 192, 192);
    public static final Color WARNING_COLOR = new Color(255, 150, 0);
    public static final Color ERROR_COLOR = Color.red;
    public static final Color DIM_GRAY_COLOR = new Color(105, 105, 105);
    public static final Color TRANSLUCENT_BLACK_COLOR = new Color(0, 0, 0, 200);
    public static final Color FRAME_GRAY_COLOR = new Color(200, 200, 200, 255);
    public static final Color PANEL_GRAY_COLOR = new Color(200, 200, 200, 255);
    public static final Color INDIGO_COLOR = new Color(97, 99, 183);
    public static final Color NAVY_COLOR = new Color(0, 0, 128);
    /**
     * Durations in milliseconds; MESSAGE_DELAY_MS matches the 3000 ms literal that showMessage and
     * showMessageAt pass along.
     */
    public static final int SHORT_DELAY_MS = 1000;
    public static final int MESSAGE_DELAY_MS = 3000;
    public static final int LONG_DELAY_MS = 5000;
    public static final int VERY_LONG_DELAY_MS = 10000;
    public static final int MAX_DELAY_MS = 15000;
    public static final int TEXT_COLUMN_WIDTH = 130;
    /**
     * Equals the 5 px literal that the no-argument paddingBorder() and defaultFrameBorder() use.
     */
    public static final int DEFAULT_PADDING = 5;
    private static final int DEFAULT_FRAME_WIDTH = 2;
    /**
     * Kinds passed to findFocusCandidate; findFirstFocusComponent tries them in the order text,
     * viewport, button.
     */
    private static final int FOCUS_KIND_TEXT = 0;
    private static final int FOCUS_KIND_VIEWPORT = 1;
    private static final int FOCUS_KIND_BUTTON = 2;
    /**
     * Raw map from keys of the form colorName + '_' + alpha to Color instances. Only
     * parseColorCached reads or writes it, and no entry is ever removed, so the map grows by one
     * entry per distinct key.
     */
    private static HashMap COLOR_CACHE = new HashMap();

    /**
     * Draws a placeholder onto the given Graphics only while the field's document is empty. The
     * color is put back afterwards, but the two antialiasing hints set here stay on for later
     * drawing.
     */
    public static void paintHintText(Graphics graphics, JTextComponent textComponent, String hintText) {
        // A blank hint means there is nothing to draw.
        if (StringUtils.isBlank(hintText)) {
            return;
        }
        int documentLength = textComponent.getDocument().getLength();
        // Any content, even a single space, hides the hint.
        if (documentLength != 0) {
            return;
        }
        int width = textComponent.getWidth();
        int height = textComponent.getHeight();
        // getBaseline for the field's full size gives the y at which text is drawn, so the hint
        // sits where typed text would sit.
        int baseline = textComponent.getBaseline(width, height);
        // Starting at the left inset lines the hint up with where the first typed character
        // appears.
        int textStart = textComponent.getInsets().left;
        int originalX = textStart;
        Color originalColor = graphics.getColor();
        Color hintTextColor = HINT_TEXT_COLOR;
        // Swing paints with Graphics2D instances, which is what lets this cast succeed and the
        // rendering hints be set.
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setColor(hintTextColor);
        graphics.drawString(hintText, originalX, baseline);
        graphics.setColor(originalColor);
    }

    /**
     * Decides by document length alone: an empty document turns pink, and anything else,
     * whitespace included, turns plain white.
     */
    public static void updateFieldBackground(JTextComponent textComponent) {
        int textLength = textComponent.getDocument().getLength();
        if (textLength == 0) {
            textComponent.setBackground(PINK_COLOR);
        } else {
            textComponent.setBackground(PLAIN_WHITE_COLOR);
        }
    }

    /**
     * The height comes from the TextSource rather than from its component, and defaultText is
     * measured in place of the current text when that text is blank.
     */
    public static void fitTextToField(TextSource textSource, String defaultText) {
        int height = textSource.getHeight();
        String currentText = textSource.getText();
        fitFontToBounds(textSource.getComponent(), defaultText, currentText, height);
    }

    /**
     * Finds a font size so that the chosen text fills the component's inner area, then sets that
     * font on the component. With actualText "" and defaultText "Name", "Name" is measured; when
     * both are blank, the fixed "Default text" is measured so sizing still happens.
     */
    public static void fitFontToBounds(JComponent textComponent, String defaultText, String actualText, int height) {
        String trimmedText;
        if (!StringUtils.isBlank(actualText) || StringUtils.isBlank(defaultText)) {
            trimmedText = actualText;
        } else {
            trimmedText = defaultText;
        }
        if (StringUtils.isBlank(trimmedText)) {
            trimmedText = "Default text";
        }
        Font originalFont = textComponent.getFont();
        int width = textComponent.getWidth();
        // A zero width or height, as before layout, leaves the font unchanged.
        if (width != 0 && height != 0) {
            Insets insets = textComponent.getInsets();
            // Both insets on each axis are taken away, so only the area inside the border counts.
            int insetTop = (insets.top + insets.bottom) *1;
            int insetLeft = (insets.left + insets.right) * 1;
            int textHeight = height - insetTop;
            int textWidth = width - insetLeft;
            // Text smaller than 95% of the inner area in both directions counts as too small.
            int bestFitHeight = (int) (0.95f * textHeight);
            int bestFitWidth = (int) (0.95f * textWidth);
            Font bestFontFound = null;
            Graphics graphics = textComponent.getGraphics();
            // maxFontSize starts as the low end of the search (4) and minFontSize as the high end
            // (500), and the first size tried is 500.
            float maxFontSize = 4f;
            float minFontSize = 500f;
            float testFontSize = minFontSize;
            boolean shouldSearch = true;
            // Bisect the font size until the text fills between 95% and 100% of the available area
            while (shouldSearch) {
                bestFontFound = originalFont.deriveFont(testFontSize);
                Rectangle2D sizeRect = textComponent.getFontMetrics(bestFontFound).getStringBounds(trimmedText, graphics);
                double actualHeight = sizeRect.getHeight();
                double actualWidth = sizeRect.getWidth();
                // Overflowing either dimension means too big, while too small needs both
                // dimensions under 95%; for a positive area the two flags can never both be true.
                boolean textTooBig = (actualHeight > textHeight) || (actualWidth > textWidth);
                boolean textTooSmall = (actualHeight < bestFitHeight) && (actualWidth < bestFitWidth);
                if (textTooBig) {
                    minFontSize = testFontSize;
                }
                if (textTooSmall) {
                    maxFontSize = testFontSize;
                }
                shouldSearch = textTooBig || textTooSmall;
                if (shouldSearch) {
                    // Takes the midpoint of the current bounds. If 500 is too big, the next try is
                    // 4 + (500 - 4) / 2 = 252; if that is also too big, the next is 4 + 248 / 2 =
                    // 128, and so on.
                    float nextFontSize = maxFontSize + ((minFontSize - maxFontSize) / 2f);
                    // Once the step would be under one point, the search stops. bestFontFound
                    // still holds the font from the last size that was actually measured.
                    if (Math.abs(testFontSize - nextFontSize) < 1f) {
                        testFontSize = Math.min(testFontSize, nextFontSize);
                        shouldSearch = false;
                    } else {
                        testFontSize = nextFontSize;
                    }
                }
            }
            // Only a font the loop derived reaches here, because the loop runs at least once
            // whenever width and height are nonzero.
            textComponent.setFont(bestFontFound);
        }
    }

    public static void showMessage(String messageText) {
        // 3000 ms is the display time used by the short message forms.
        showMessageTimed(messageText, 3000);
    }

    public static void showMessageTimed(String messageText, int displayTimeMs) {
        // The displayed screen becomes the anchor, so positionMessage places the message beside it
        // unless it is a BaseFrame, in which case it centers the message.
        showMessageAtTimed(MainWindow.getInstance().getDisplayedScreen(), messageText, displayTimeMs);
    }

    public static void showMessageSized(String messageText, int displayTimeMs, int maxWidthPx) {
        Component displayedScreen = MainWindow.getInstance().getDisplayedScreen();
        // A non-null width makes positionMessage set that width directly instead of capping the
        // preferred width.
        displayMessage(displayedScreen, messageText, displayTimeMs, Integer.valueOf(maxWidthPx));
    }

    public static void showMessageAt(Component relativeTo, String messageText) {
        showMessageAtTimed(relativeTo, messageText, 3000);
    }

    public static void showMessageAtTimed(Component relativeTo, String messageText, int displayTimeMs) {
        displayMessage(relativeTo, messageText, displayTimeMs, null);
    }

    /**
     * Shows one FadingMessage at a time on the main window's popup layer. The steps are: wrap the
     * text as HTML, scroll the anchor into view, size and position the message, remove any earlier
     * message, log, then add the new one.
     */
    public static void displayMessage(Component relativeTo, String messageText, int displayTimeMs, Integer maxWidthPx) {
        // Calls from outside the event dispatch thread are only logged; the message is still built
        // and shown.
        if (!SwingUtilities.isEventDispatchThread()) {
            String eventThreadName = Thread.currentThread().getName();
            DiagnosticLog.logErrorMessage("Trying to show a message from the non AWT-Event thread=" + eventThreadName + ", message=" + messageText);
        }
        MainWindow mainWindow = MainWindow.getInstance();
        // Without a main window there is no layered pane to add to, so the message is logged and
        // dropped.
        if (mainWindow == null) {
            DiagnosticLog.logErrorMessage("Unable to show message " + messageText);
            return;
        }
        String wrappedMessage = HtmlText.wrapInHtml(messageText, true);
        if (relativeTo != null) {
            // findAncestorOfClass matches the exact class, so an ancestor that is a subclass of
            // AnimatedScrollPane is not found here.
            AnimatedScrollPane scrollPane = (AnimatedScrollPane) findAncestorOfClass(relativeTo, AnimatedScrollPane.class);
            if (scrollPane != null) {
                // Scrolling happens before positionMessage so the anchor's coordinates reflect
                // where it ends up on screen.
                scrollPane.ensureVisible(relativeTo);
            }
        }
        FadingMessage fadingMessage = new FadingMessage(wrappedMessage, displayTimeMs);
        positionMessage(relativeTo, mainWindow, fadingMessage, maxWidthPx);
        JLayeredPane popupArea = mainWindow.getLayeredPane();
        // Removing earlier messages first keeps a single fading message on the pane.
        removeMessagePopups(popupArea);
        UserActionLogger.logComponentAction(fadingMessage, true, messageText);
        // Position 0 places the message in front of everything else in POPUP_LAYER.
        popupArea.add(fadingMessage, JLayeredPane.POPUP_LAYER, 0);
    }

    /**
     * Removes every direct child of the layered pane whose class is exactly FadingMessage;
     * subclasses and deeper descendants stay.
     */
    private static void removeMessagePopups(JLayeredPane popupArea) {
        DataList messageComponents = childrenOfClass(popupArea, FadingMessage.class);
        // A null or empty list means there is nothing to remove.
        if (CollectionUtils.isEmpty((Collection) messageComponents)) {
            return;
        }
        int componentCount = messageComponents.size();
        for (int i = 0; i < componentCount; i++) {
            Component messageComponent = (Component) messageComponents.get(i);
            Container messageParent = messageComponent.getParent();
            // A component may already have been detached, so only those that still have a parent
            // are removed, each followed by a repaint of the pane.
            if (messageParent != null && popupArea != null) {
                messageParent.remove(messageComponent);
                popupArea.repaint();
            }
        }
    }

    /**
     * The HTML form goes into a new ErrorPanel, and that panel is passed as the anchor of
     * showMessageAt, while the text shown is the unconverted messageText.
     */
    public static void showHtmlMessage(String messageText) {
        String htmlText = toHtml(messageText);
        // toHtml returns a blank string only when no main window exists, so this is the no-window
        // exit.
        if (StringUtils.isBlank(htmlText)) {
            return;
        }
        showMessageAt(new ErrorPanel(htmlText), messageText);
    }

    /**
     * Same as showHtmlMessage, except that renderAsHtml is passed on to the ErrorPanel
     * constructor.
     */
    public static void showHtmlMessageFlagged(String messageText, boolean renderAsHtml) {
        String htmlText = toHtml(messageText);
        if (StringUtils.isBlank(htmlText)) {
            return;
        }
        showMessageAt(new ErrorPanel(htmlText, renderAsHtml), messageText);
    }

    /**
     * Turns "a\nb" into "<HTML>a<BR>b</HTML>". With no main window it logs the text and returns
     * "".
     */
    private static String toHtml(String messageText) {
        if (MainWindow.getInstance() == null) {
            DiagnosticLog.logErrorMessage("Unable to show message " + messageText);
            return "";
        }
        String htmlText = StringUtils.replace(messageText, "\n", "<BR>");
        return "<HTML>" + htmlText + "</HTML>";
    }

    /**
     * Sets the message's bounds in the layered pane. It centers the message in the window when
     * there is no anchor or the anchor is a BaseFrame; otherwise it places the message to the
     * right of the anchor, kept inside the window's right edge.
     */
    private static void positionMessage(Component relativeTo, MainWindow mainWindow, FadingMessage fadingMessage, Integer maxWidthPx) {
        Point elementOffset;
        if (relativeTo != null) {
            JViewport viewPort = (JViewport) findAncestorOfClass(relativeTo, JViewport.class);
            // An anchor scrolled outside its viewport is replaced by the viewport's parent, so the
            // message points at the visible scrolling area instead.
            if (viewPort != null && AnimatedScrollPane.isOutside(relativeTo, viewPort)) {
                relativeTo = viewPort.getParent();
            }
        }
        if (maxWidthPx != null) {
            fadingMessage.setMessageWidth(maxWidthPx.intValue());
        } else {
            int messageWidth = fadingMessage.getPreferredSize().width;
            // Without an explicit width the message is capped at 100 px less than the window
            // width: a 1200 px message in a 1000 px window is set to 900.
            int maxAllowedWidth = mainWindow.getWidth() - 100;
            if (messageWidth > maxAllowedWidth) {
                fadingMessage.setMessageWidth(maxAllowedWidth);
            }
        }
        // The size is read again after any width change, so the bounds use what FadingMessage
        // reports for the new width.
        Dimension preferredSize = fadingMessage.getPreferredSize();
        int messageWidth2 = preferredSize.width;
        int messageHeight = preferredSize.height;
        int frameWidth = mainWindow.getWidth();
        // Centering example: a 300×100 message in a 1000×800 window goes to (350, 350).
        if (relativeTo == null || (relativeTo instanceof BaseFrame)) {
            int frameHeight = mainWindow.getHeight();
            int xPos = (frameWidth - messageWidth2) / 2;
            int yPos = (frameHeight - messageHeight) / 2;
            elementOffset = new Point(xPos, yPos);
        } else {
            Container frameContainer = mainWindow.getContentPane();
            JMenuBar menuBar = mainWindow.getJMenuBar();
            int menuBarHeight = menuBar != null ? menuBar.getHeight() : 0;
            Point mainWindowPosition = new Point(0, 0);
            Point frameContentPosition = new Point(0, 0);
            SwingUtilities.convertPointToScreen(mainWindowPosition, mainWindow);
            SwingUtilities.convertPointToScreen(frameContentPosition, frameContainer);
            // menuTopHeight is the screen distance from the window's top-left corner to the
            // content pane, which takes in the frame decoration and the menu bar.
            int menuTopHeight = frameContentPosition.y - mainWindowPosition.y;
            int componentWidth = relativeTo.getWidth();
            // Place the message to the right of the component
            Point componentPosition = new Point(componentWidth, -menuTopHeight);
            // Starting at y = -menuTopHeight and then adding menuBarHeight amounts to taking away
            // only the part above the menu bar. This turns window coordinates into those of the
            // layered pane, which begins at the menu bar.
            SwingUtilities.convertPointToScreen(componentPosition, relativeTo);
            SwingUtilities.convertPointFromScreen(componentPosition, mainWindow);
            int messageX = componentPosition.x;
            int messageY = componentPosition.y + menuBarHeight;
            int componentHeight = relativeTo.getHeight();
            // A message shorter than its anchor is centered on it vertically: an anchor 60 px tall
            // and a message 20 px tall shift the message down by 20.
            if (componentHeight > messageHeight) {
                messageY += (componentHeight - messageHeight) / 2;
            }
            int messageRight = messageX + messageWidth2;
            // The message slides left one pixel at a time until its right edge is within 20 px of
            // the window width, or until x reaches 0. With frameWidth 1000, x 900 and width 200,
            // it stops at x 780 with its right edge at 980.
            while (messageX > 0 && messageRight > frameWidth - 20) {
                messageX--;
                messageRight = messageX + messageWidth2;
            }
            elementOffset = new Point(messageX, messageY);
        }
        fadingMessage.setBounds(new Rectangle(elementOffset.x, elementOffset.y, messageWidth2, messageHeight));
    }

    /**
     * Returns the component itself when it is a JFrame, otherwise the nearest JFrame among its
     * parents, or null when the parent chain ends without one.
     */
    public static JFrame findFrame(Component component) {
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        JFrame frameContainer = null;
        Container container = component.getParent();
        while (true) {
            Container parentContainer = container;
            if (parentContainer != null) {
                if (parentContainer instanceof JFrame) {
                    frameContainer = (JFrame) parentContainer;
                    break;
                }
                container = parentContainer.getParent();
            } else {
                break;
            }
        }
        return frameContainer;
    }

    /**
     * A size of -1 tells deriveStyledFont to keep the current size.
     */
    public static void setFontStyle(Component target, int style) {
        setFontStyleAndSize(target, style, -1f);
    }

    public static void setFontStyleAndSize(Component target, int style, float size) {
        Font oldFont = target.getFont();
        target.setFont(deriveStyledFont(style, size, oldFont));
    }

    /**
     * A negative style keeps the old style and a negative size keeps the old size. Style 0 and
     * size 0 count as real values, since only negatives mean "keep". For example, style Font.BOLD
     * with size -1 turns a 12 pt plain font into a 12 pt bold one.
     */
    public static Font deriveStyledFont(int style, float size, Font oldFont) {
        int oldStyle;
        if (style >= 0) {
            oldStyle = style;
        } else {
            oldStyle = oldFont.getStyle();
        }
        float oldSize;
        if (size >= 0.0f) {
            oldSize = size;
        } else {
            oldSize = oldFont.getSize2D();
        }
        return oldFont.deriveFont(oldStyle, oldSize);
    }

    /**
     * A style of -1 keeps the current style.
     */
    public static void setFontSize(Component target, float size) {
        setFontStyleAndSize(target, -1, size);
    }

    /**
     * Adds the component at the reference's index, which pushes the reference one place back.
     * Nothing happens if the reference has no parent or is not found among the children.
     */
    public static void insertBefore(Component component, Component referenceComponent) {
        Container container = referenceComponent.getParent();
        if (container == null) {
            return;
        }
        Component[] children = container.getComponents();
        int childCount = children.length;
        for (int i = 0; i < childCount; i++) {
            Component child = children[i];
            if (child == referenceComponent) {
                // Container.add first takes the component out of any container it was already in.
                container.add(component, i);
                return;
            }
        }
    }

    /**
     * Adds the component at the index just after the reference; when the reference is last, i + 1
     * equals the child count, so the component is appended.
     */
    public static void insertAfter(Component component, Component referenceComponent) {
        Container container = referenceComponent.getParent();
        if (container == null) {
            return;
        }
        Component[] children = container.getComponents();
        int childCount = children.length;
        for (int i = 0; i < childCount; i++) {
            Component child = children[i];
            if (child == referenceComponent) {
                container.add(component, i + 1);
                return;
            }
        }
    }

    /**
     * Every descendant gets the size, but the container passed in is left unchanged.
     */
    public static void setFontSizeRecursive(Container container, float size) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component component = children[i];
            // Swing components are all Containers, so the else branch only handles plain AWT
            // components that are not Containers.
            if (component instanceof Container) {
                setFontSize(component, size);
                setFontSizeRecursive((Container) component, size);
            } else {
                setFontSize(component, size);
            }
        }
    }

    /**
     * Makes only BasePanel, AnimatedScrollPane and JViewport descendants non-opaque, but recurses
     * through every child so nested ones are reached too. The container passed in keeps its own
     * opacity.
     */
    public static void makeChildrenTransparent(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component component = children[i];
            if ((component instanceof BasePanel) || (component instanceof AnimatedScrollPane) || (component instanceof JViewport)) {
                ((JComponent) component).setOpaque(false);
            }
            if (component instanceof Container) {
                makeChildrenTransparent((Container) component);
            }
        }
    }

    /**
     * Adding the new component right after the old one before removing the old one gives the new
     * component the old one's position. Nothing happens if the old one has no parent.
     */
    public static void replaceComponent(Component newComponent, Component oldComponent) {
        Container oldParent = oldComponent.getParent();
        if (oldParent == null) {
            return;
        }
        insertAfter(newComponent, oldComponent);
        oldParent.remove(oldComponent);
    }

    /**
     * Converts the component's bounds from its parent's coordinates into the frame's root pane
     * coordinates.
     */
    public static Rectangle boundsInFrame(JFrame mainWindow, Component component) {
        Rectangle componentBounds = component.getBounds();
        JRootPane rootPane = mainWindow.getRootPane();
        Rectangle frameBounds = SwingUtilities.convertRectangle(component.getParent(), componentBounds, rootPane);
        int boundsX = frameBounds.x;
        int boundsY = frameBounds.y;
        int width = frameBounds.width;
        int height = frameBounds.height;
        return new Rectangle(boundsX, boundsY, width, height);
    }

    /**
     * Joins values with ", " inside HTML tags: ["a", "b"] gives "<HTML>a, b</HTML>", and an empty
     * list gives "<HTML></HTML>". The values are inserted as they are.
     */
    public static String toHtmlList(DataList values) {
        String htmlText = "<HTML>";
        int valueCount = values.size();
        for (int i = 0; i < valueCount; i++) {
            if (i > 0) {
                htmlText = htmlText + ", ";
            }
            String value = (String) values.get(i);
            htmlText = htmlText + value;
        }
        return htmlText + "</HTML>";
    }

    /**
     * Each list item starts on a new line, and its words are packed greedily into lines no wider
     * than maxWidth, measured in the component's current font.
     */
    public static String wrapToHtml(DataList textList, Component component, int maxWidth) {
        String htmlText = "<HTML>";
        int itemCount = textList.size();
        for (int i = 0; i < itemCount; i++) {
            if (i > 0) {
                htmlText = htmlText + "<BR>";
            }
            String text = (String) textList.get(i);
            FontMetrics fontMetrics = component.getFontMetrics(component.getFont());
            Graphics graphics = component.getGraphics();
            // The word list is consumed from the front as words are placed; splitting is on single
            // spaces.
            DataList words = StringUtils.split(text, " ");
            while (!words.isEmpty()) {
                String line = "";
                String linePart = "";
                while (!words.isEmpty()) {
                    String word = (String) words.get(0);
                    // The blank check is made before the word is appended, so it tells whether the
                    // word would start a new line.
                    boolean lineIsBlank = StringUtils.isBlank(linePart);
                    if (!lineIsBlank) {
                        linePart = linePart + ' ';
                    }
                    linePart = linePart + word;
                    Rectangle2D stringBounds = fontMetrics.getStringBounds(linePart, graphics);
                    double width = stringBounds.getWidth();
                    // The first word of a line is always taken, even if it is too wide
                    if (width > maxWidth && !lineIsBlank) {
                        break;
                    }
                    // The word fits, so the line is extended and the word leaves the queue. If "aa
                    // bb" measures 80 px and "aa bb cc" 120 px with maxWidth 100, the line ends at
                    // "aa bb" and "cc" starts the next line.
                    line = linePart;
                    words.remove(0);
                }
                if (!StringUtils.isBlank(line)) {
                    htmlText = htmlText + line;
                    // A <BR> goes between wrapped lines of one item but not after its last line;
                    // the outer loop puts the <BR> between items.
                    if (!words.isEmpty()) {
                        htmlText = htmlText + "<BR>";
                    }
                }
            }
        }
        return htmlText + "</HTML>";
    }

    /**
     * True only for button 1 with a click count of exactly 2; a triple click gives false.
     */
    public static boolean isDoubleClick(MouseEvent me) {
        return (me.getButton() == 1) && (me.getClickCount() == 2);
    }

    /**
     * The component must have a parent, because getComponents is called on it without a null
     * check. Returns -1 when the component is not among its parent's children.
     */
    public static int indexInParent(Component component) {
        Container parent = component.getParent();
        Component[] children = parent.getComponents();
        int index = -1;
        for (int i = 0; i < children.length; i++) {
            if (children[i] == component) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Gives every direct child the largest preferred width and the largest preferred height among
     * them.
     */
    public static void equalizeChildSizes(BasePanel boxScreen) {
        Component[] children = boxScreen.getComponents();
        DataList components = new DataList(children);
        equalizePreferredSize(components, true);
    }

    /**
     * Width and height are picked independently, so the result may combine values from different
     * components: widths 50 and 80 with heights 20 and 30 give 80×30 with useMax, or 50×20
     * without. An empty list changes nothing.
     */
    public static void equalizePreferredSize(DataList components, boolean useMax) {
        int desiredWidth = useMax ? 0 : Integer.MAX_VALUE;
        int desiredHeight = useMax ? 0 : Integer.MAX_VALUE;
        int componentCount = components.size();
        for (int i = 0; i < componentCount; i++) {
            Component component = (Component) components.get(i);
            Dimension size = component.getPreferredSize();
            int width = size.width;
            int height = size.height;
            if (useMax) {
                desiredWidth = Math.max(desiredWidth, width);
                desiredHeight = Math.max(desiredHeight, height);
            } else {
                desiredWidth = Math.min(desiredWidth, width);
                desiredHeight = Math.min(desiredHeight, height);
            }
        }
        for (int i = 0; i < componentCount; i++) {
            Component component = (Component) components.get(i);
            component.setPreferredSize(new Dimension(desiredWidth, desiredHeight));
        }
    }

    /**
     * Each element must be a DeletableContent; its content component, not the wrapper, is what
     * gets resized.
     */
    public static void equalizePreferredSizeOf(DataList dataComponents, boolean useMax) {
        DataList components = new DataList();
        for (int i = 0; i < dataComponents.size(); i++) {
            DeletableContent deletable = (DeletableContent) dataComponents.get(i);
            components.add(deletable.getContent());
        }
        equalizePreferredSize(components, useMax);
    }

    public static void equalizeHeights(BasePanel boxScreen) {
        // A null type makes equalizeHeightsOf include every child.
        equalizeHeightsOf(boxScreen, (Class) null);
    }

    /**
     * isInstance also matches subclasses of componentType. Each matching child keeps its own
     * preferred width and takes the tallest matching height.
     */
    public static void equalizeHeightsOf(BasePanel boxScreen, Class componentType) {
        int desiredHeight = 0;
        Component[] children = boxScreen.getComponents();
        int childCount = children.length;
        for (int i = 0; i < childCount; i++) {
            Component component = children[i];
            if (componentType == null || componentType.isInstance(component)) {
                desiredHeight = Math.max(desiredHeight, component.getPreferredSize().height);
            }
        }
        for (int i = 0; i < childCount; i++) {
            Component component = children[i];
            if (componentType == null || componentType.isInstance(component)) {
                int preferredWidth = component.getPreferredSize().width;
                component.setPreferredSize(new Dimension(preferredWidth, desiredHeight));
            }
        }
    }

    /**
     * Gives every component the widest preferred width while each one keeps its own preferred
     * height.
     */
    public static void equalizeWidths(DataList components) {
        int desiredWidth = 0;
        int componentCount = components.size();
        for (int i = 0; i < componentCount; i++) {
            Component component = (Component) components.get(i);
            desiredWidth = Math.max(desiredWidth, component.getPreferredSize().width);
        }
        for (int i = 0; i < componentCount; i++) {
            Component component = (Component) components.get(i);
            int height = component.getPreferredSize().height;
            component.setPreferredSize(new Dimension(desiredWidth, height));
        }
    }

    /**
     * Splits the panel's width evenly among its children, allowing one horizontal gap per child,
     * and makes each child the panel's height minus two vertical gaps. The layout must be a
     * FlowLayout and there must be at least one child. For example, width 500, hgap 5 and 3
     * children give widths of (500 - 15) / 3 = 161, and height 100 with vgap 5 gives 90.
     */
    public static void distributeFlowWidths(BasePanel boxScreen) {
        Component[] children = boxScreen.getComponents();
        int childCount = children.length;
        FlowLayout layout = (FlowLayout) boxScreen.getLayout();
        int gap = layout.getHgap();
        int verticalGap = layout.getVgap();
        int indent = gap * childCount;
        int componentWidth = (boxScreen.getWidth() - indent) / childCount;
        int componentHeight = boxScreen.getHeight() - (2 * verticalGap);
        for (int i = 0; i < childCount; i++) {
            Component component = children[i];
            component.setPreferredSize(new Dimension(componentWidth, componentHeight));
            component.setSize(new Dimension(componentWidth, componentHeight));
        }
    }

    /**
     * Only logs when called off the event dispatch thread; execution goes on.
     */
    public static void checkEventThread() {
        boolean isEventThread = SwingUtilities.isEventDispatchThread();
        if (!isEventThread) {
            DiagnosticLog.logErrorMessage("This should only be called from the event dispatch thread.");
        }
    }

    public static void showPanel(BasePanel basePanel) {
        showPanelPreferred(basePanel, false);
    }

    public static void showPanelPreferred(BasePanel basePanel, boolean able) {
        // Anchors on MainWindow.getVxScreen().getCurrentScreen() rather than the displayed screen,
        // with an empty title and no forced top layer.
        showPanelOn((Component) MainWindow.getVxScreen().getCurrentScreen(), basePanel, able, "", false);
    }

    public static void showPanelTitled(BasePanel basePanel, String windowTitle) {
        showPanelWithOptions(basePanel, false, windowTitle);
    }

    public static void showPanelWithOptions(BasePanel basePanel, boolean usePreferredSize, String windowTitle) {
        showPanelInternal(basePanel, usePreferredSize, windowTitle, false);
    }

    public static void showOverlayPanel(BasePanel basePanel, boolean usePreferredSize, String windowTitle) {
        showPanelInternal(basePanel, usePreferredSize, windowTitle, true);
    }

    /**
     * forceTopLayer adds the panel straight to POPUP_LAYER even while the busy overlay is shown.
     */
    private static void showPanelInternal(BasePanel basePanel, boolean usePreferredSize, String windowTitle, boolean forceTopLayer) {
        MainWindow mainWindow = MainWindow.getInstance();
        showPanelOn(mainWindow.getDisplayedScreen(), basePanel, usePreferredSize, windowTitle, forceTopLayer);
    }

    /**
     * Puts the main window into its modal state, sizes and centers the panel over the origin
     * component, adds it to the window, focuses its first candidate, and repaints. hidePanel
     * undoes this.
     */
    private static void showPanelOn(Component originComponent, BasePanel basePanel, boolean usePreferredSize, String windowTitle, boolean forceTopLayer) {
        UserActionLogger.logComponentAction(basePanel, true, windowTitle);
        MainWindow mainWindow = MainWindow.getInstance();
        mainWindow.showModalPanel(true);
        basePanel.setFocusCycleRoot(true);
        // The origin's bounds in root pane coordinates become the area the panel is centered in.
        Rectangle screenBounds = boundsInFrame(mainWindow, originComponent);
        int screenX = screenBounds.x;
        int screenY = screenBounds.y;
        int screenWidth = screenBounds.width;
        int screenHeight = screenBounds.height;
        int effectiveScreenWidth = screenWidth;
        int effectiveScreenHeight = screenHeight;
        // Without usePreferredSize the panel is inset 80 px on each side: a 1000×700 area gives an
        // 840×540 panel at an offset of (80, 80).
        int margin = 80;
        int panelWidth = effectiveScreenWidth - (2 * margin);
        int panelHeight = effectiveScreenHeight - (2 * margin);
        Dimension preferredSize = basePanel.getPreferredSize();
        int preferredHeight = preferredSize.height;
        int preferredWidth = preferredSize.width;
        if (usePreferredSize) {
            panelWidth = preferredWidth;
            panelHeight = preferredHeight;
        }
        // The height can grow to the preferred height even when usePreferredSize is false; the
        // width never grows this way.
        if (preferredHeight > panelHeight) {
            panelHeight = preferredHeight;
        }
        // A panel taller than the area is cut to 20 px less than it. A preferred height of 900 in
        // a 700 px area gives 680, which centering places 10 px from the top.
        if (panelHeight > screenHeight) {
            panelHeight = screenHeight - 20;
        }
        int panelX = screenX + (screenWidth - panelWidth) / 2;
        int panelY = screenY + (screenHeight - panelHeight) / 2;
        basePanel.setBounds(new Rectangle(panelX, panelY, panelWidth, panelHeight));
        JLayeredPane popupArea = mainWindow.getLayeredPane();
        // While the busy overlay is shown, and the top layer is not forced, the panel goes through
        // mainWindow.addPopup instead of the popup layer.
        boolean mainAreaVisible = mainWindow.isBusyOverlayShown() && !forceTopLayer;
        if (mainAreaVisible) {
            mainWindow.addPopup(basePanel);
        } else {
            popupArea.add(basePanel, JLayeredPane.POPUP_LAYER);
        }
        // Focus is requested after the panel has been added, so the chosen component is part of
        // the window when it asks for focus.
        requestInitialFocus(basePanel);
        basePanel.releaseAll();
        basePanel.repaint();
        mainWindow.repaint();
        // One more repaint is queued to run after the events currently waiting on the event queue.
        SwingUtilities.invokeLater(new RepaintTask(mainWindow));
    }

    /**
     * Removes the panel if it is attached, then ends the modal state and repaints; the modal state
     * is ended even when the panel had no parent.
     */
    public static void hidePanel(BasePanel basePanel) {
        Container componentParent = basePanel.getParent();
        if (componentParent != null) {
            componentParent.remove(basePanel);
        }
        MainWindow mainWindow = MainWindow.getInstance();
        mainWindow.hideModalPanel();
        mainWindow.repaint();
    }

    /**
     * Logs the chain from the top-level container down to the target, one class name per line,
     * each indented three spaces deeper. For root, mid and target this gives "Root", then "
     * Mid", then "      Target".
     */
    public static void dumpComponentTree(Component target) {
        DataList containerAncestors = new DataList();
        for (Container container = target.getParent(); container != null; container = container.getParent()) {
            containerAncestors.add(container);
        }
        StringBuilder breadcrumbs = new StringBuilder();
        int pathLength = containerAncestors.size();
        for (int i = pathLength - 1; i >= 0; i--) {
            Container ancestor = (Container) containerAncestors.get(i);
            breadcrumbs.append(ancestor.getClass().getName()).append("\n");
            for (int indentStep = pathLength - 1; indentStep >= i; indentStep--) {
                breadcrumbs.append("   ");
            }
        }
        breadcrumbs.append(target.getClass().getName());
        DiagnosticLog.logWithHeader(breadcrumbs.toString());
    }

    /**
     * Walks the tree depth first, logging each child and then its subtree; depth sets the
     * indentation at two spaces per level.
     */
    public static void logComponentTree(Container root, int depth) {
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            logComponent(depth, child);
            if (child instanceof Container) {
                logComponentTree((Container) child, depth + 1);
            }
        }
    }

    private static void logComponent(int depth, Component component) {
        String className = component.getClass().getName();
        // The identity hash tells apart several instances of the same class in the log.
        int componentId = System.identityHashCode(component);
        String indentation = StringUtils.repeat(" ", 2 * depth);
        DiagnosticLog.logPlain(indentation + className + " (" + componentId + ") " + component);
    }

    /**
     * Matches only direct children whose class equals targetClass exactly; subclasses are left
     * out, unlike with isInstance.
     */
    public static DataList childrenOfClass(Container root, Class targetClass) {
        DataList matchingChildren = new DataList();
        Component[] children = root.getComponents();
        Component[] componentArr = children;
        int length = componentArr.length;
        for (int i = 0; i < length; i++) {
            Component component = componentArr[i];
            Class componentClass = component.getClass();
            if (targetClass.equals(componentClass)) {
                matchingChildren.add(component);
            }
        }
        return matchingChildren;
    }

    /**
     * Both icons come from the same baseName and fontFamily; the first uses the given bold, italic
     * and textColor.
     */
    public static void applyTextStyle(IconAware iconAware, String baseName, String fontFamily, boolean bold, boolean italic, Color textColor, Color secondColor) {
        // The second icon is always greyed and brightened, tinted with secondColor.
        iconAware.setIcons(IconFactory.effectIcon(baseName, fontFamily, bold, italic, textColor, (Float) null),
                IconFactory.effectIcon(baseName, fontFamily, true, true, secondColor, (Float) null));
    }

    /**
     * Gives the label a fixed preferred width; the height of -1 is stored in the preferred size as
     * it is.
     */
    public static BasePanel createSizedRow(String rowLabel, int labelWidth, Component component) {
        ReusableLabel labelText = new ReusableLabel(rowLabel + " ");
        labelText.setPreferredSize(new Dimension(labelWidth, -1));
        return buildRow(labelText, component);
    }

    /**
     * The label gets two trailing spaces instead of the one createSizedRow adds, and keeps its
     * natural width.
     */
    public static BasePanel createLabeledRow(String rowLabel, Component component) {
        ReusableLabel labelText = new ReusableLabel(rowLabel + "  ");
        return buildRow(labelText, component);
    }

    /**
     * In the BorderLayout the component takes the center and the label the west side, except for a
     * DataCheckBox, whose label goes east, after the box.
     */
    public static BasePanel buildRow(ReusableLabel labelText, Component component) {
        BasePanel rowPanel = new BasePanel();
        rowPanel.setLayout(new BorderLayout());
        String labelPosition = BorderLayout.WEST;
        if (component instanceof DataCheckBox) {
            labelPosition = BorderLayout.EAST;
        }
        rowPanel.add(labelText, labelPosition);
        rowPanel.add(component, BorderLayout.CENTER);
        return rowPanel;
    }

    /**
     * A 1 px line in BORDER_COLOR on all four sides.
     */
    public static Border defaultBorder() {
        return edgeBorder(true, true, true, true);
    }

    public static Border colorBorder(Color color) {
        return matteBorder(true, true, true, true, color);
    }

    public static Border edgeBorder(boolean top, boolean left, boolean bottom, boolean right) {
        return matteBorder(top, left, bottom, right, BORDER_COLOR);
    }

    /**
     * A line on the chosen sides plus 1 px of empty space on the sides left out, so every side
     * ends up with a 1 px inset. Choosing only top gives a top line and empty space on the left,
     * bottom and right.
     */
    public static Border edgeColorBorder(boolean top, boolean left, boolean bottom, boolean right, Color color) {
        return BorderFactory.createCompoundBorder(matteBorder(top, left, bottom, right, color), emptyEdgeBorder(!top, !left, !bottom, !right));
    }

    /**
     * Each true side gets a 1 px line and each false side gets no line.
     */
    public static Border matteBorder(boolean top, boolean left, boolean bottom, boolean right, Color color) {
        int borderTop = edgeWidth(top);
        int borderLeft = edgeWidth(left);
        int borderBottom = edgeWidth(bottom);
        int borderRight = edgeWidth(right);
        return new MatteBorder(borderTop, borderLeft, borderBottom, borderRight, color);
    }

    public static Border emptyEdgeBorder(boolean top, boolean left, boolean bottom, boolean right) {
        int borderTop = edgeWidth(top);
        int borderLeft = edgeWidth(left);
        int borderBottom = edgeWidth(bottom);
        int borderRight = edgeWidth(right);
        return new EmptyBorder(borderTop, borderLeft, borderBottom, borderRight);
    }

    public static Border titledBorder(String title) {
        return BorderFactory.createTitledBorder(defaultBorder(), title);
    }

    /**
     * 1 px for a drawn edge, 0 otherwise; every edge builder here takes its widths from this
     * method.
     */
    private static int edgeWidth(boolean drawEdge) {
        int inset = 0;
        if (drawEdge) {
            inset = 1;
        }
        return inset;
    }

    /**
     * Alpha 255 makes the color fully opaque.
     */
    public static Color opaqueColor(String colorName) {
        return parseColorCached(colorName, 255);
    }

    /**
     * Accepts "#" hex strings, read by StringUtils.parseHexColor, or the name "yellow". Any other
     * name is logged and becomes black. The result is rebuilt with the requested alpha and cached
     * under a key such as "yellow_128", so an unknown name is logged only the first time for each
     * alpha.
     */
    public static Color parseColorCached(String colorName, int alpha) {
        Color baseColor;
        String cacheKey = colorName + '_' + alpha;
        Color cachedColor = (Color) COLOR_CACHE.get(cacheKey);
        if (cachedColor == null) {
            if (colorName.startsWith("#")) {
                int[] components = StringUtils.parseHexColor(colorName);
                int colorR = components[0];
                int colorG = components[1];
                int colorB = components[2];
                baseColor = new Color(colorR, colorG, colorB);
            } else if (colorName.equals("yellow")) {
                baseColor = Color.YELLOW;
            } else {
                DiagnosticLog.logErrorMessage("Unknown colour " + colorName);
                baseColor = Color.BLACK;
            }
            int red = baseColor.getRed();
            int green = baseColor.getGreen();
            int blue = baseColor.getBlue();
            cachedColor = new Color(red, green, blue, alpha);
            COLOR_CACHE.put(cacheKey, cachedColor);
        }
        return cachedColor;
    }

    /**
     * Only red, green and blue are passed on; alpha is dropped.
     */
    public static String toHex(Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        return StringUtils.toHexString(red, green, blue);
    }

    /**
     * A null color passes an empty hex string to StringUtils.decorate.
     */
    public static String styledText(String text, boolean bold, boolean italic, Color color) {
        String hexColor = "";
        if (color != null) {
            hexColor = toHex(color);
        }
        return StringUtils.decorate(text, bold, italic, hexColor);
    }

    /**
     * When the view prefers more width than the viewport shows, its preferred width is set to 1
     * while its height is kept. A 400 px viewport with a 600 px view therefore leaves a view that
     * prefers a width of 1.
     */
    public static void shrinkViewToViewport(AnimatedScrollPane scrollPane) {
        JViewport viewport = scrollPane.getViewport();
        Rectangle visibleRect = viewport.getVisibleRect();
        int viewportWidth = (int) visibleRect.getWidth();
        Component viewportView = viewport.getView();
        Dimension viewSize = viewportView.getPreferredSize();
        if (viewportWidth < viewSize.width) {
            viewSize.width = 1;
            viewportView.setPreferredSize(viewSize);
        }
    }

    public static Border paddingBorder() {
        // 5 px is the same value as DEFAULT_PADDING.
        return paddingBorder(5);
    }

    public static Border paddingBorder(int padding) {
        return insetBorder(padding, padding);
    }

    /**
     * EmptyBorder takes top, left, bottom, right, so verticalPadding goes to top and bottom and
     * horizontalPadding to the left and right sides.
     */
    public static Border insetBorder(int horizontalPadding, int verticalPadding) {
        return new EmptyBorder(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
    }

    /** Same as paddingBorder(): 5 px of space on each side. */
    public static Border defaultPaddingBorder() {
        return paddingBorder();
    }

    /** The default edge line on every side, with this much space inside it. */
    public static Border frameBorder(int padding) {
        return BorderFactory.createCompoundBorder(defaultBorder(), paddingBorder(padding));
    }

    /** Same as frameBorder(padding). */
    public static Border framedBorder(int padding) {
        return frameBorder(padding);
    }

    /** frameBorder with the default 5 px of space. */
    public static Border defaultFrameBorder() {
        return frameBorder(5);
    }

    /** Edge lines on the chosen sides, with this much space inside them on every side. */
    public static Border edgeWithPadding(boolean top, boolean left, boolean bottom, boolean right, int padding) {
        return BorderFactory.createCompoundBorder(edgeBorder(top, left, bottom, right), paddingBorder(padding));
    }

    /**
     * Puts a blank ChoiceEntry("", "") in front of the wrapped choices: ["A", "B"] becomes a blank
     * entry followed by A and B.
     */
    public static void setChoices(DataComboBox choiceList, DataList choices) {
        DataList choicesWithBlank = new DataList();
        choicesWithBlank.add(new ChoiceEntry("", ""));
        choicesWithBlank.addAll(ChoiceEntry.wrapList(choices));
        choiceList.setItems(choicesWithBlank);
    }

    public static boolean hasFrame(Component component) {
        JFrame explorerFrame = findFrame(component);
        return explorerFrame != null;
    }

    /**
     * Takes a weighted integer average of each channel, and the result is always opaque. Red and
     * blue with weights 3 and 1 give (191, 0, 63), since 255 × 3 / 4 = 191 and 255 / 4 = 63. The
     * two weights must not sum to zero.
     */
    public static Color blendColors(Color firstColor, Color secondColor, int firstWeight, int secondWeight) {
        int[] firstRgb = {firstColor.getRed(), firstColor.getGreen(), firstColor.getBlue()};
        int[] secondRgb = {secondColor.getRed(), secondColor.getGreen(), secondColor.getBlue()};
        int[] blendedRgb = new int[3];
        for (int i = 0; i < 3; i++) {
            blendedRgb[i] = (firstRgb[i] * firstWeight + secondRgb[i] * secondWeight) / (firstWeight + secondWeight);
        }
        return new Color(blendedRgb[0], blendedRgb[1], blendedRgb[2]);
    }

    public static Border paddedLineBorder(int padding) {
        return paddedLineBorder(padding, padding);
    }

    public static Border paddedLineBorder(int horizontalPadding, int verticalPadding) {
        return BorderFactory.createCompoundBorder(defaultBorder(), insetBorder(horizontalPadding, verticalPadding));
    }

    /**
     * Builds the same border as edgeWithPadding.
     */
    public static Border paddedEdgeBorder(boolean top, boolean left, boolean bottom, boolean right, int padding) {
        return BorderFactory.createCompoundBorder(edgeBorder(top, left, bottom, right), paddingBorder(padding));
    }

    public static Border spacedLineBorder() {
        // The line sits inside a fixed 2 px of outer space.
        return BorderFactory.createCompoundBorder(paddingBorder(2), defaultBorder());
    }

    public static Border spacedLineBorder(int padding) {
        // From the outside in: 2 px of space, the line, then padding on every side.
        return BorderFactory.createCompoundBorder(paddingBorder(2), paddedLineBorder(padding));
    }

    /**
     * Does nothing when no candidate is found.
     */
    public static void requestInitialFocus(Container container) {
        Component focusTarget = findFirstFocusComponent(container);
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }

    // Prefers the container's own choice, then a text field, a viewport and finally a button
    private static Component findFirstFocusComponent(Container container) {
        if (container instanceof FirstFocusProvider) {
            Component preferredComponent = ((FirstFocusProvider) container).getComponentForFirstFocus();
            if (preferredComponent != null) {
                return preferredComponent;
            }
        }
        Component textComponent = findFocusCandidate(container, FOCUS_KIND_TEXT);
        if (textComponent != null) {
            return textComponent;
        }
        Component viewportComponent = findFocusCandidate(container, FOCUS_KIND_VIEWPORT);
        if (viewportComponent != null) {
            return viewportComponent;
        }
        return findFocusCandidate(container, FOCUS_KIND_BUTTON);
    }

    /**
     * Searches depth first in child order and returns the first visible match. A child is checked
     * before its own children, and only the match itself must be visible, not its ancestors. The
     * container passed in is never checked itself.
     */
    private static Component findFocusCandidate(Container container, int focusKind) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            // For the text kind, any DataConnect instance qualifies.
            if (focusKind == FOCUS_KIND_TEXT && child instanceof DataConnect && child.isVisible()) {
                return child;
            }
            if (focusKind == FOCUS_KIND_VIEWPORT && child instanceof JViewport && child.isVisible()) {
                return child;
            }
            if (focusKind == FOCUS_KIND_BUTTON && child instanceof JButton && child.isVisible()) {
                return child;
            }
            if (child instanceof Container) {
                Component candidate = findFocusCandidate((Container) child, focusKind);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    // The spec is a ';'-separated list of "%n" (share of the remaining width), "D", "DT" or a fixed pixel width
    public static DataList computeColumnWidths(int totalWidth, String columnSpec) {
        // Example: totalWidth 600 with "D;%1;%2;50" gives fixed width 90 + 50 = 140, remaining
        // width 460 and 3 percent units, so 153 px per unit and widths [90, 153, 306, 50]. The
        // leftover pixel from integer division is not assigned.
        DataList tokens = StringUtils.split(columnSpec, ";");
        int shortColumnWidth = 90;
        int longColumnWidth = 130;
        int percentTotal = 0;
        int fixedWidth = 0;
        int tokenCount = tokens.size();
        for (int i = 0; i < tokenCount; i++) {
            String token = (String) tokens.get(i);
            if (token.startsWith("%")) {
                // The text after "%" must be an integer, or Integer.valueOf throws
                // NumberFormatException.
                percentTotal += Integer.valueOf(token.substring(1)).intValue();
            } else if (token.equals("D")) {
                fixedWidth += shortColumnWidth;
            } else if (token.equals("DT")) {
                fixedWidth += longColumnWidth;
            } else if (StringUtils.isInteger(token)) {
                fixedWidth += Integer.parseInt(token);
            } else {
                DiagnosticLog.logErrorMessage("Unexpected token " + token);
                fixedWidth += longColumnWidth;
            }
        }
        int remainingWidth = totalWidth - fixedWidth;
        // When fixed columns use up the whole width, the percent columns share a nominal 100 px
        // instead.
        if (remainingWidth <= 0) {
            remainingWidth = 100;
        }
        // Without percent tokens the per-unit width is 0, and the percent loop below never uses
        // it.
        int widthPerPercent = percentTotal > 0 ? remainingWidth / percentTotal : 0;
        DataList columnWidths = new DataList();
        // The second pass sorts tokens the same way as the first, so the widths follow the spec's
        // order. An unknown token is logged again here and gets 130 px.
        for (int i = 0; i < tokenCount; i++) {
            String token = (String) tokens.get(i);
            if (token.startsWith("%")) {
                columnWidths.add(Integer.valueOf(widthPerPercent * Integer.valueOf(token.substring(1)).intValue()));
            } else if (token.equals("D")) {
                columnWidths.add(Integer.valueOf(shortColumnWidth));
            } else if (token.equals("DT")) {
                columnWidths.add(Integer.valueOf(longColumnWidth));
            } else if (StringUtils.isInteger(token)) {
                columnWidths.add(Integer.valueOf(Integer.parseInt(token)));
            } else {
                DiagnosticLog.logErrorMessage("Unexpected token " + token);
                columnWidths.add(Integer.valueOf(longColumnWidth));
            }
        }
        return columnWidths;
    }

    /**
     * Centers the dialog over the main window when one exists, otherwise over the default screen.
     * The dialog's current size is used, so it must be sized first, and getLocationOnScreen
     * requires the main window to be showing.
     */
    public static void centerDialog(Dialog dialog) {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice screenDevice = environment.getDefaultScreenDevice();
        GraphicsConfiguration screenConfig = screenDevice.getDefaultConfiguration();
        Rectangle screenBounds = screenConfig.getBounds();
        Dimension screenSize = screenBounds.getSize();
        int dialogWidth = dialog.getWidth();
        int dialogHeight = dialog.getHeight();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        int mainWindowX = 0;
        int mainWindowY = 0;
        MainWindow mainWindow = MainWindow.getInstance();
        if (mainWindow != null) {
            Point mainWindowPosition = mainWindow.getLocationOnScreen();
            mainWindowX = mainWindowPosition.x;
            mainWindowY = mainWindowPosition.y;
            screenWidth = mainWindow.getWidth();
            screenHeight = mainWindow.getHeight();
        }
        int dialogX = mainWindowX + (screenWidth - dialogWidth) / 2;
        int dialogY = mainWindowY + (screenHeight - dialogHeight) / 2;
        dialog.setLocation(dialogX, dialogY);
        // The dialog is set to take focus and then raised above other windows.
        dialog.setAutoRequestFocus(true);
        dialog.toFront();
    }

    /**
     * Only direct children lose their listeners; the container itself and deeper descendants keep
     * theirs.
     */
    public static void clearChildMouseListeners(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            clearMouseListeners(children[i]);
        }
    }

    public static void clearMouseListeners(Component component) {
        MouseListener[] mouseListeners = component.getMouseListeners();
        // getMouseListeners returns an array, so removing from the component while looping over it
        // is fine; every listener goes, including any installed by the component's UI delegate.
        for (MouseListener removedListener : mouseListeners) {
            component.removeMouseListener(removedListener);
        }
    }

    /**
     * Only focusable components receive the listener, but the walk goes on into every child,
     * focusable or not.
     */
    public static void addFocusListenerTree(Component component, FocusListener focusListener) {
        if (component.isFocusable()) {
            component.addFocusListener(focusListener);
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] children = container.getComponents();
            Component[] componentArr = children;
            int length = componentArr.length;
            for (int i = 0; i < length; i++) {
                addFocusListenerTree(componentArr[i], focusListener);
            }
        }
    }

    /**
     * Only BasePanel instances receive the listener, while every container in the tree is searched
     * for them.
     */
    public static void addMouseListenerTree(Component component, MouseListener mouseListener) {
        if (component instanceof BasePanel) {
            component.addMouseListener(mouseListener);
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] children = container.getComponents();
            Component[] componentArr = children;
            int length = componentArr.length;
            for (int i = 0; i < length; i++) {
                addMouseListenerTree(componentArr[i], mouseListener);
            }
        }
    }

    /**
     * Unlike addMouseListenerTree, every component in the tree receives the listener.
     */
    public static void addMouseListenerAll(Component component, MouseListener mouseListener) {
        component.addMouseListener(mouseListener);
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] children = container.getComponents();
            Component[] componentArr = children;
            int length = componentArr.length;
            for (int i = 0; i < length; i++) {
                addMouseListenerAll(componentArr[i], mouseListener);
            }
        }
    }

    /**
     * Starts with the component itself, and isInstance also accepts subclasses; returns null when
     * no ancestor matches.
     */
    public static Object findAncestor(Component component, Class type) {
        Component container = component;
        while (true) {
            Component container2 = container;
            if (container2 != null) {
                if (type.isInstance(container2)) {
                    return container2;
                }
                container = container2.getParent();
            } else {
                return null;
            }
        }
    }

    /**
     * Starts with the component itself but needs an exact class match, so subclasses of type are
     * passed over.
     */
    public static Component findAncestorOfClass(Component component, Class type) {
        Component container = component;
        while (true) {
            Component container2 = container;
            if (container2 == null) {
                return null;
            }
            if (container2.getClass().equals(type)) {
                return container2;
            }
            container = container2.getParent();
        }
    }

    /**
     * Only ever raises the preferred height, keeping the preferred width; a height at or below the
     * current preferred height changes nothing.
     */
    public static void ensurePreferredHeight(Component component, int height) {
        Dimension preferredSize = component.getPreferredSize();
        int preferredWidth = preferredSize.width;
        int preferredHeight = preferredSize.height;
        if (height <= preferredHeight) {
            return;
        }
        component.setPreferredSize(new Dimension(preferredWidth, height));
    }

    /**
     * Builds a new label on each call just to read the font it starts with.
     */
    public static Font defaultLabelFont() {
        ReusableLabel dummyLabel = new ReusableLabel();
        return dummyLabel.getFont();
    }

    public static void repaintRoot(Component component) {
        // getRoot returns the top-level window or applet, or null when the component is not in
        // one.
        Component root = SwingUtilities.getRoot(component);
        if (root != null) {
            root.repaint();
        }
    }

    /**
     * Returns -1 when the component is not a direct child of the container.
     */
    public static int indexOfChild(Container container, Component component) {
        int index = -1;
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child == component) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Every real row and column gets size 0 and weight 0, and each weights array gets one extra
     * trailing slot set to Double.MIN_VALUE. GridBagLayout exposes these arrays as public fields,
     * so they are assigned directly.
     */
    public static void setupGridBag(int rowCount, int columnCount, GridBagLayout layout) {
        int[] columnWidths = new int[columnCount];
        int[] rowHeights = new int[rowCount];
        double[] columnWeights = new double[columnCount + 1];
        double[] rowWeights = new double[rowCount + 1];
        Arrays.fill(columnWidths, 0);
        Arrays.fill(rowHeights, 0);
        Arrays.fill(columnWeights, 0.0d);
        Arrays.fill(rowWeights, 0.0d);
        columnWeights[columnCount] = Double.MIN_VALUE;
        rowWeights[rowCount] = Double.MIN_VALUE;
        layout.columnWidths = columnWidths;
        layout.rowHeights = rowHeights;
        layout.columnWeights = columnWeights;
        layout.rowWeights = rowWeights;
    }

    public static GridBagConstraints defaultGridConstraints(int columnCount, int index) {
        return createGridConstraints(columnCount, index, 18);
    }

    /**
     * Sets gridx to index / columnCount and gridy to index % columnCount with 5 px insets all
     * round: with columnCount 3, index 4 gives (1, 1) and index 5 gives (1, 2). columnCount must
     * not be zero.
     */
    public static GridBagConstraints createGridConstraints(int columnCount, int index, int anchor) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = anchor;
        int buttonX = index / columnCount;
        int buttonY = index % columnCount;
        constraints.gridx = buttonX;
        constraints.gridy = buttonY;
        constraints.insets = new Insets(5, 5, 5, 5);
        return constraints;
    }

    public static int scrollbarThumbHeight() {
        UIDefaults uiDefaults = UIManager.getDefaults();
        // The look and feel must define "ScrollBar.thumbHeight", because unboxing a missing value
        // throws a NullPointerException.
        return (Integer) uiDefaults.get("ScrollBar.thumbHeight");
    }

    /**
     * The view must be a JPanel laid out by ColumnWrapLayout. The width passed on is the scroll
     * pane width less two horizontal gaps and the thumb height: a 500 px pane with a gap of 10 and
     * a thumb of 16 would give 464.
     */
    public static void fitToScrollWidth(AnimatedScrollPane scrollPane, HtmlLabel content) {
        JViewport viewport = scrollPane.getViewport();
        JPanel viewportPanel = (JPanel) viewport.getView();
        ColumnWrapLayout viewportLayout = (ColumnWrapLayout) viewportPanel.getLayout();
        int viewportGap = viewportLayout.getHorizontalGap();
        int horizontalInset = viewportGap * 2;
        int viewportWidth = scrollPane.getWidth();
        int scrollbarWidth = scrollbarThumbHeight();
        int reservedSpace = horizontalInset + scrollbarWidth;
        int availableWidth = viewportWidth - reservedSpace;
        // The label is invalidated before it is told the new width, so the next layout takes up
        // the height it works out for that width.
        content.invalidate();
        content.updateHeightForWidth(availableWidth);
    }
}
