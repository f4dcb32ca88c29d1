/*
 * Drives a webcam in one of two ways: through native methods in a loaded library, or by sending
 * newline-terminated text commands to a separate capture executable and waiting for its reply. The
 * inProcess flag set at construction picks the path for every later call. start must run before
 * the other methods, and out of process it also starts the reader thread whose reply sendCommand
 * waits for on responseLock.
 */
package app.windows.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import app.ui.windows.screen.widget.EmbeddedWindowCanvas;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.StringUtils;
import app.clinical.ThreadUtils;

public final class PxWebcam
{
	private static String executableName = "CaptureEngine.exe";
	private static String libraryName = "PxWebcam";

	private boolean inProcess = false;
	
	private EmbeddedWindowCanvas window = null;
	private long windowHandle = -1;

	private Process process = null;
	/**
	 * These are package-visible, so the WebcamOutputReader given this object can reach the process
	 * output, the last command sent and the reply slot with its lock.
	 */
	InputStream processInput = null;
	private OutputStream processOutput = null;
	
	private Thread responseReaderThread = null;
	
	String lastCommand = null;
	/**
	 * Volatile, so the waiting thread sees a reply written by the reader thread; null means no
	 * reply yet.
	 */
	volatile String response = null;
	Object responseLock = new Object();

	private Thread inProcessThread = null;
	
	private static String commandStartPreview = "startpreview";
	private static String commandGetWindowHandle = "getwindowhandle";
	private static String commandGetDeviceList = "getdevicelist";
	private static String commandSelectDevice = "selectdevice";
	private static String commandTakePhoto = "takephoto";
	private static String commandExit = "exit";
	
	private static String encoding = "UTF-8";
	private DataList deviceList = null;

	public PxWebcam(EmbeddedWindowCanvas window, boolean inProcess) throws
		UtilityException {
		
		this.window = window;
		this.inProcess = inProcess;
		
		// Loading the library here makes a missing library fail the constructor, rather than a
		// later native call.
		if (inProcess) {

			try {
				
				System.loadLibrary(PxWebcam.libraryName);
				
			} catch (UnsatisfiedLinkError e) {
				throw new UtilityException(e);
			}
		}
	}

	public void start() throws UtilityException {

		if (inProcess) {
			
			DiagnosticLog.logWithHeader("Starting in-process camera");

			this.inProcessThread = new WebcamStartThread(this);
			this.inProcessThread.setDaemon(true);
			this.inProcessThread.start();
			
			// A fixed one-second pause before the native preview and handle calls, which run on
			// this thread while WebcamStartThread runs alongside.
			ThreadUtils.sleep(1000);
			
			nStartPreview();

			windowHandle = nGetWindowHandle();
			
			DiagnosticLog.logWithHeader("Got window handle " + windowHandle);
			
		} else {

			ProcessBuilder builder = new ProcessBuilder(PxWebcam.executableName);

			try {
			
				this.process = builder.start();

				this.processInput = this.process.getInputStream();
				this.processOutput = this.process.getOutputStream();

				// The reader must be running before the first command, because sendCommand only
				// returns once response is set.
				startResponseReader();

				String response = sendCommand(PxWebcam.commandGetWindowHandle);
				
				// The reply echoes the command name followed by the handle, so the prefix is cut
				// off: "getwindowhandle12345" gives 12345. A non-numeric remainder throws
				// NumberFormatException, which the RuntimeException branch below handles.
				String windowHandleStr = response.substring(PxWebcam.commandGetWindowHandle.length());
				
				windowHandle = Long.parseLong(windowHandleStr);

				sendCommand(PxWebcam.commandStartPreview);
				
			} catch (IOException e) {
				// Only builder.start can throw this here, because sendCommand wraps its own I/O
				// errors, so no process exists to destroy.
				throw new UtilityException(e);
			} catch (UtilityException | RuntimeException e) {
				if (this.process != null) this.process.destroy();
				throw e;
			}
		}
		
		window.embed(this.windowHandle, false);
		
		if (inProcess) nShowWindow();
		else DiagnosticLog.logErrorMessage("Not implemented properly for out of process any more");
	}

	public DataList getDevices() throws UtilityException {

		// The list is cached after the first call, and later calls return that same list.
		if (this.deviceList == null) {

			if (inProcess) {
				
				deviceList = new DataList(nGetDeviceList());

			} else {

				DataList devices = StringUtils.split(sendCommand(PxWebcam.commandGetDeviceList), ";");

				// Drops the first field, the echoed command: "getdevicelist;Cam A;Cam B" leaves
				// [Cam A, Cam B].
				devices.remove(0);
				this.deviceList = devices;
			}
		}

		return deviceList;
	}
	
	public void selectDevice(int deviceIndex) throws UtilityException {
		
		if (inProcess) {
			
			nSelectDevice(deviceIndex);
			
		} else {
			
			sendCommand(PxWebcam.commandSelectDevice, deviceIndex + "");
		}
	}
	
	public void takePhoto(String fileName) throws UtilityException {
				
		if (inProcess) {
			
			nTakePhoto(fileName);
			
		} else {

			sendCommand(PxWebcam.commandTakePhoto, fileName);
		}
	}

	public void closeCamera() throws UtilityException  {

		if (inProcess) {

			nCloseCamera();
			
			boolean finished = false;
						
			// join is retried after each interrupt, so this blocks until the start thread ends.
			while (! finished) {
				
				try {
					
					inProcessThread.join();
					finished = true;
					
				} catch (InterruptedException e) {
					DiagnosticLog.logWithHeader("Got an interrupted exception waiting for the camera to close, weird, just carrying on waiting.");
				}
			}

		} else {

			sendCommand(PxWebcam.commandExit);

			boolean finished = false;

			while (! finished) {
				
				try {
					
					this.process.waitFor();
					finished = true;
					
				} catch (InterruptedException e) {
					DiagnosticLog.logWithHeader("Got an interrupted exception waiting for the camera to close, weird, just carrying on waiting.");
				}
			}
		}
		
	}

	private String sendCommand(String... commands) throws
		UtilityException {

		try {
			
			// Cleared before writing so that a reply to an earlier command is not taken as the
			// reply to this one.
			this.response = null;
			this.lastCommand = commands[0];
			
			// Each argument goes on its own line, so selectDevice(2) sends "selectdevice\n2\n";
			// only the first is recorded as lastCommand.
			for (int x = 0; x < commands.length; x++) {
				
				String command = commands[x];
				
				byte[] commandBytes = command.getBytes(encoding);
				byte[] separatorBytes = "\n".getBytes(encoding);
				
				this.processOutput.write(commandBytes);
				this.processOutput.write(separatorBytes);
			}

			this.processOutput.flush();
			
			try {
				synchronized (this.responseLock) {
					// Waits against a deadline, so early wakeups still keep the total wait to five
					// seconds.
					long deadline = System.currentTimeMillis() + 5000;
					long remaining = 5000;
					while (this.response == null && remaining > 0) {
						this.responseLock.wait(remaining);
						remaining = deadline - System.currentTimeMillis();
					}
				}
				
			} catch (InterruptedException e) {
				DiagnosticLog.logWithHeader("Got InterruptedException waiting for response from camera, weird");
			}
			
			if (this.response == null) {
				throw new UtilityException("Timed out waiting for response");
			}

			return this.response;
			
		} catch (UnsupportedEncodingException e) {
			throw new UtilityException(e);
			
		} catch (IOException e) {
			throw new UtilityException(e);
		}
	}

	private void startResponseReader() {
		
		Runnable runnable = new WebcamOutputReader(this);
		
		this.responseReaderThread = new Thread(runnable);
		this.responseReaderThread.start();
	}

	final native void nStartWindow();
	private native void nShowWindow();
	private native void nStartPreview();

	private native long nGetWindowHandle();
	private native String[] nGetDeviceList();
	private native void nSelectDevice(int index);
	private native void nTakePhoto(String fileName);
	private native void nCloseCamera();
}
