package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;

import app.ui.windows.screen.widget.DevToolsFrame;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Undecorated application-modal dialog that hosts a single content component.
 */
public class ModalDialog extends JDialog implements WindowFocusListener {
  private ModalContent content = null;

  /**
   * Creates a new instance of ModalDialog
   */
  public ModalDialog() {
    // Owned by the main window when one exists; otherwise a shared DevToolsFrame is the owner, so a
    // dialog can still be shown.
    super(defaultOwner());
    setUndecorated(true);
    setLocationByPlatform(true);
    setLayout(new BorderLayout(0, 0));
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    // The alpha-0 background needs an undecorated window, so setUndecorated must come first.
    setBackground(new Color(0, 0, 0, 0));
    DevToolsFrame.bindShortcuts(this);
    addWindowFocusListener(this);
  }

  private static DevToolsFrame fallbackOwner = null;

  private static synchronized DevToolsFrame defaultOwner() {
    MainWindow mw = MainWindow.getInstance();
    if (mw == null) {
      if (fallbackOwner == null)
        fallbackOwner = new DevToolsFrame();
      return fallbackOwner;
    } else
      return mw;
  }

  /**
   * Set the modal component contained that floats in this window
   */
  public void setContent(Component component) {
    // The component must implement ModalContent; if not, the cast fails before it is added.
    this.content = (ModalContent) component;
    add(component, BorderLayout.CENTER);
  }

  public void showCentered() {
    WidgetUtils.centerDialog(this);
    setVisible(true);
  }

  public void refreshContent() {
    content.refresh();
  }

  /**
   * Close the modal window natively
   */
  public void close() {
    // The focus listener is removed first, so hiding the dialog triggers no repaint.
    removeWindowFocusListener(this);
    setVisible(false);
    dispose();
  }

  /**
   * For debug purposes.
   */
  @Override
  public void dispose() {
    // Every dispose records a stack trace for later inspection.
    recordTrace();
    super.dispose();
  }
  
  private static final DataList traces = new DataList();
  private final static int MAX_TRACES = 3;
  private static final Object traceLock = new Object();

  private void recordTrace() {
    synchronized (traceLock) {
      // Keeps at most MAX_TRACES entries by dropping the oldest before each add.
      while (traces.size() >= MAX_TRACES)
        traces.pollFirst();
      traces.add(new Exception());
    }
  }

  public static DataList getTraces(int count) {
    synchronized (traceLock) {
      // Read under the same lock as recordTrace, so a read never interleaves with an update.
      return traces.tail(count);
    }
  }

  
  /**
   * Show a modal window using this dialog as the container. The component must implement
   * ModalContent to provide an onBeforeShow() method.
   */
  public static void showDialog(Component component) {
    ModalDialog dialog = new ModalDialog();
    dialog.setContent(component);
    dialog.pack();
    ModalContent content = (ModalContent) component;
    content.onBeforeShow();
    // The second pack resizes the dialog to whatever onBeforeShow filled in.
    dialog.pack();
    // The dialog is application-modal, so this call blocks until the dialog is hidden.
    dialog.showCentered();
  }

  /**
   * If we have the focus redraw to the current select state.
   */
  @Override
  public void windowGainedFocus(WindowEvent e) {
    repaint();
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
  }
}
