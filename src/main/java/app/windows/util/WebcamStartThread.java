package app.windows.util;

/** Thread that opens the webcam window. */
class WebcamStartThread extends Thread {
	final PxWebcam webcam;

	WebcamStartThread(PxWebcam webcam) {
		super();
		this.webcam = webcam;
	}

	/**
	 * Runs nStartWindow on this thread, so the thread that starts it does not wait for the call.
	 */
	@Override
	public void run() {
		webcam.nStartWindow();
	}

}
