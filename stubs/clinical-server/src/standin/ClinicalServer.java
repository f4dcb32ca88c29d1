// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.clinical.XmlCodecFactory;
import app.clinical.XmlCodecRegistry;
import app.clinical.XmlTag;

/**
 * The HTTP side of the stand-in clinical server: POST /Clinical/Api on 127.0.0.1, gzip bodies in
 * the client's binary ("externalized: 1") or text XmlTag format, decoded and encoded by the client's
 * own XmlTag and codec classes; the reply goes back in the format of the request. The Router hands
 * each command to its group.
 * Usage: ClinicalServer <port> [data folder] [store folder]
 */
public final class ClinicalServer
{
	static final String PATH = "/Clinical/Api";
	/** The data folder and the store folder this server runs with, for groups that read files there. */
	static File dataFolder, storeFolder;

	public static void main(String[] args) throws Exception
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		if (args.length >= 2 && args[0].equals("hash"))
		{
			Directory.printHash(args[1]);
			return;
		}
		if (args.length < 1)
		{
			System.err.println("usage: ClinicalServer <port> [data folder] [store folder] | hash <password>");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		File data = dataFolder = new File(args.length > 1 ? args[1] : "stubs/clinical-server/data");
		File storeDir = storeFolder = new File(args.length > 2 ? args[2] : "target/server-store");
		Router router = new Router(new Store(new File(data, "seed"), storeDir), new Directory(new File(data, "users.xml")));
		router.add(new LogonCommands());
		router.add(new SearchCommands());
		router.add(new RecordCommands());
		router.add(new WorkListCommands());
		router.add(new OutOfHoursCommands());
		router.add(new ReferenceCommands());
		router.add(new LogCommands());
		router.add(new PatientAppCommands());
		router.add(new ReleaseCommands());
		router.add(new SaveCommands());
		router.add(new LookupCommands());
		ReleaseCommands.buildWhenNone(router);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> serve(exchange, router));
		server.start();
		log("listening on http://127.0.0.1:" + port + PATH + " with " + data);
	}

	private static void serve(HttpExchange exchange, Router router) throws IOException
	{
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
			{
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			byte[] body = readAll(exchange.getRequestBody());
			if ("tpp/compressed".equals(exchange.getRequestHeaders().getFirst("content-type")))
				body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
			boolean binary = "1".equals(exchange.getRequestHeaders().getFirst("externalized"));
			XmlTag request = binary ? XmlTag.read(new ByteArrayInputStream(body))
				: XmlTag.parse(new String(body, StandardCharsets.UTF_8));
			String device = exchange.getRequestHeaders().getFirst("DeviceID");
			XmlTag reply;
			if (request == null)
				reply = Router.error(217, "The request could not be read");
			else
				reply = router.handle(request, device == null ? "" : device,
					exchange.getRemoteAddress().getAddress().getHostAddress());
			log(describe(request) + " -> " + describe(reply));

			byte[] out;
			if (binary)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				reply.writeTo(bytes);
				out = bytes.toByteArray();
				exchange.getResponseHeaders().set("externalized", "1");
			}
			else
			{
				out = XmlCodecRegistry.getCodec().encode(reply).getBytes(StandardCharsets.UTF_8);
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped))
			{
				gzip.write(out);
			}
			out = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "tpp/compressed");
			exchange.getResponseHeaders().set("cm", "1");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(out);
			}
		}
		catch (Throwable e)
		{
			log("failed: " + e);
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		}
		finally
		{
			exchange.close();
		}
	}

	private static String describe(XmlTag tag)
	{
		if (tag == null)
			return "(unreadable)";
		String status = tag.getAttribute("Status");
		return tag.getTag() + (status == null ? "" : " Status=" + status) + " children=" + tag.getChildren2().size();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try (InputStream is = in)
		{
			return is.readAllBytes();
		}
	}

	static void log(String line)
	{
		System.out.println(java.time.LocalTime.now().withNano(0) + " " + line);
		System.out.flush();
	}
}
