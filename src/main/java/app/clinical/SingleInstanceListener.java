package app.clinical;

import java.awt.Frame;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class implements a socket server that brings the main window to the
 * front whenever a connection is accepted.
 */
public class SingleInstanceListener implements Runnable
{
  private ServerSocket serverSocket = null;

  public SingleInstanceListener(ServerSocket serverSocket)
  {
    this.serverSocket = serverSocket;
  }

  /**
   * The loop exits once the server socket is closed. Every other failure, including from accept, is
   * swallowed so the socket keeps listening.
   */
  public void run()
  {
    // This will be a blocking call that waits for connections.
    boolean listening = true;
    while (listening)
    {
      try
      {
        // Accept a connection request and close it immediately.
        Socket client = serverSocket.accept();
        DiagnosticLog.logWithHeader("Accepted socket, bringing frame to the front.");
        // The connection is closed without reading anything. Only the fact of the connection
        // matters.
        client.close();
        MainWindow mainWindow = MainWindow.getInstance();
        if (mainWindow != null)
        {
          // Iconifying and then restoring raises a minimized or hidden window.
          mainWindow.setExtendedState(Frame.ICONIFIED);
          mainWindow.setExtendedState(Frame.NORMAL);
        }
      }
      catch (Throwable t)
      {
        // keep listening, unless the socket is closed
        listening = !serverSocket.isClosed();
      }
    }
  }
}
