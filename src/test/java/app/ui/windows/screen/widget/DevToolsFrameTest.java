/*
 * Stands in for the IDE by listening on a loopback port, then calls openClassInEclipse and checks
 * the one line it sends. A background task accepts one connection, reads one line, replies "ok"
 * and completes with that line, or with the exception text on failure, so the failed assertion
 * shows the cause.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import app.clinical.AppErrorHandler;
import app.clinical.DiagnosticLog;

/** Ctrl+Shift+F12 sends "Open Class" with the screen class's path to the IDE's port. */
class DevToolsFrameTest
{
	@Test
	void openClassSendsTheClassPathToTheIdePort() throws Exception
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		// Bound before the call, so a listener is already there when the call connects.
		try (ServerSocket ide = new ServerSocket(28689, 1, InetAddress.getLoopbackAddress()))
		{
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = ide.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
						PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
				{
					String line = in.readLine();
					out.println("ok");
					return line;
				}
				catch (Exception e)
				{
					return e.toString();
				}
			});

			DevToolsFrame.openClassInEclipse(DevShortcutAction.class);

			// The expected line joins a fixed prefix with the class's package and name, separated
			// by backslashes; get gives up after 10 seconds if no line arrives.
			assertEquals("Open Class: mobile\\mobileWorking\\app\\ui\\windows\\screen\\widget\\DevShortcutAction",
					received.get(10, TimeUnit.SECONDS));
		}
	}
}
