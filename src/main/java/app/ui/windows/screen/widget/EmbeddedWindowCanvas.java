/*
 * Hosts a native window inside this AWT canvas, using handles from PxMobileCanvas.the(). A canvas
 * counts as embedded while windowHandle is non-zero; embed sets it and adds the canvas to a static
 * list shared by every instance, while detach and reset remove it again. The static stealthAll and
 * unStealthAll walk that list to black out or restore every embedded window together, and
 * setBounds keeps each native window sized to its canvas.
 */
package app.ui.windows.screen.widget;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.Beans;

import app.clinical.DataList;
import app.clinical.DiagnosticLog;

public final class EmbeddedWindowCanvas extends Canvas {

	private static final long placeholderId = 0;
	/**
	 * Every canvas holding an embedded window; read only by the size warning in embed and by the
	 * static stealth loops.
	 */
	private static DataList embeddedCanvases = new DataList();
	private long windowHandle = 0;
	private boolean stealthed = false;

	public EmbeddedWindowCanvas() {
		if (Beans.isDesignTime()) {
			;
		} else {
		}
	}

	public boolean embedByTitle(String title, boolean clearBackground) {
		if (windowHandle != 0) {
			DiagnosticLog.logWithHeader("Already have embedded window so clearing that first");
			release();
		}
		// Any earlier window was released above, so embed starts from an empty canvas.
		long handle = PxMobileCanvas.the().getWindowsHandleForWindowTitle(title);
		return embed(handle, clearBackground);
	}

	/** Detaches any embedded window */
	public boolean release() {
		boolean cleared = false;
		if (windowHandle != 0) {
			PxMobileCanvas.the().unStealth(windowHandle);
			cleared = PxMobileCanvas.the().clearContents(windowHandle);
			detach();
		}
		return cleared;
	}

	public boolean embed(long windowHandle, boolean clearBackground) {
		long canvasHandle = PxMobileCanvas.the().getWindowsHandle(this);
		// A zero canvas handle is logged and rejected before the window handle is even checked.
		if (canvasHandle == 0) {
			DiagnosticLog.logErrorMessage("Could not get handle for " + this);
			return false;
		}

		if (windowHandle == 0)
			return false;
		if (!PxMobileCanvas.the().setContents(windowHandle, canvasHandle, clearBackground)) {
			return false;
		}
		this.windowHandle = windowHandle;
		embeddedCanvases.add(this);

		// Safety check against leaked canvases
		if (embeddedCanvases.size() > 20) {
			DiagnosticLog.logErrorMessage(
					"More than 20 canvases with embedded windows - is this right or are we leaking?");
		}
		// Component.setBounds(Rectangle) calls the int overload overridden below, which now sees
		// the new windowHandle and sizes the native window to the canvas.
		setBounds(getBounds()); // Force sizing of content window
		return true;
	}

	public void detach() {
		embeddedCanvases.remove(this);
		windowHandle = 0;
	}

	public void reset() {
		// This removes only this canvas's entry from the list shared by every canvas.
		embeddedCanvases.remove(this);
		windowHandle = 0;
		stealthed = false;
	}

	/**
	 * The native window gets origin 0,0 and the canvas's width and height; the canvas position is
	 * not passed on.
	 */
	@Override
	public void setBounds(int x, int y, int emWidth, int emHeight) {
		super.setBounds(x, y, emWidth, emHeight);
		if (windowHandle != 0)
			PxMobileCanvas.the().setBounds(windowHandle, 0, 0, emWidth, emHeight);
	}

	public void focus() {
		if (windowHandle != 0) {
			PxMobileCanvas.the().setFocus(windowHandle);
		}
	}

	@Override
	/** Individual canvases can be stealthed */
	public void paint(Graphics g) {
		if (stealthed) {
			Color oldColor = g.getColor();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(oldColor);
		} else
			super.paint(g);
	}

	public void stealth() {
		stealthed = true;
		PxMobileCanvas.the().stealth(windowHandle);
		repaint();
	}

	public void unStealth() {
		PxMobileCanvas.the().unStealth(windowHandle);
		stealthed = false;
		repaint();
	}

	public static void stealthAll() {
		for (int i = 0; i < embeddedCanvases.size(); i++) {
			EmbeddedWindowCanvas canvas = (EmbeddedWindowCanvas) embeddedCanvases.get(i);
			if (canvas.windowHandle != 0)
				canvas.stealth();
		}
	}

	public static void unStealthAll() {
		for (int i = 0; i < embeddedCanvases.size(); i++) {
			EmbeddedWindowCanvas canvas = (EmbeddedWindowCanvas) embeddedCanvases.get(i);
			if (canvas.windowHandle != 0)
				canvas.unStealth();
		}
	}
}
