// Stand-in for the developer's IDE, not part of the product: the coder-mode key Ctrl+Shift+F12
// sends "Open Class: <path of the screen's class>" to the IDE's listener on 127.0.0.1:28689 and
// logs the first line the IDE answers. This plain listener prints each line it receives and
// answers "Received: <line>". Run it where the client runs (the same network namespace):
//   java stubs/ide/OpenClassListener.java [port]
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class OpenClassListener
{
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 28689;
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress()))
		{
			System.out.println("IDE stand-in listening on 127.0.0.1:" + port);
			while (true)
			{
				try (Socket socket = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
						PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
				{
					String line = in.readLine();
					System.out.println("received: " + line);
					out.println("Received: " + line);
				}
			}
		}
	}
}
