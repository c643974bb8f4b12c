package esscstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ESSC/CSP security server, a device we cannot have: it speaks the client's wire
 * on 127.0.0.1 and computes real answers through the JDK. A request is a 2-byte big-endian length,
 * a 2-character ID, a 3-digit service code, a flag and a package; the reply echoes ID and service
 * code, then '0', a 6-character result code and the reply package. Started by stubs/run, or
 * in-process by the tests through start().
 */
public class EsscServer {
	/** The ports the client code names, and one that answers with a three-byte length header. */
	public static final int PORT = 1235, UNION_PORT = 28102, THREE_BYTE_HEADER_PORT = 1236;

	static final Map<String, Service> SERVICES = new HashMap<>();
	static volatile boolean running = true;
	private static final Set<Integer> STARTED = new HashSet<>();

	static {
		SERVICES.put("999", req -> {
			String type = req.get(99);
			if (!type.equals("0") && !type.equals("1"))
				throw StubError.bad("type must be 0 or 1");
			running = type.equals("1");
			return new Pkg();
		});
		SERVICES.put("864", req -> new Pkg().put(39, String.valueOf(System.currentTimeMillis())));
		// A direct command is answered the way the device answers: the response code is the
		// command code with its second letter moved on by one, then "00" and the command's data.
		SERVICES.put("100", req -> {
			String cmd = req.get(100);
			if (cmd.length() < 2)
				throw StubError.bad("command too short");
			return new Pkg().put(101, cmd.charAt(0) + String.valueOf((char) (cmd.charAt(1) + 1)) + "00" + cmd.substring(2));
		});
		KeyServices.register(SERVICES);
		MacServices.register(SERVICES);
		PinServices.register(SERVICES);
		DataServices.register(SERVICES);
		RsaServices.register(SERVICES);
		EmvServices.register(SERVICES);
	}

	/** Starts the three ports and keeps serving. */
	public static void main(String[] args) throws Exception {
		startAll();
		System.out.println("ESSC stand-in listening on 127.0.0.1:" + PORT + ", " + UNION_PORT + " and " + THREE_BYTE_HEADER_PORT);
		Thread.currentThread().join();
	}

	public static void startAll() throws IOException {
		start(PORT, 2);
		start(UNION_PORT, 2);
		start(THREE_BYTE_HEADER_PORT, 3);
	}

	/**
	 * Serves port on 127.0.0.1 in daemon threads, a thread a connection; replies carry a length
	 * header of headerLen bytes. A port already started in this JVM is left as it is.
	 */
	public static synchronized void start(int port, int headerLen) throws IOException {
		if (!STARTED.add(port))
			return;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					daemon(() -> serve(s, headerLen));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers requests on one connection until the client closes it. */
	private static void serve(Socket s, int headerLen) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				int len = in.readUnsignedShort();
				byte[] body = new byte[len];
				in.readFully(body);
				byte[] reply = answer(body);
				byte[] framed = new byte[headerLen + reply.length];
				for (int i = 0; i < headerLen; i++)
					framed[i] = (byte) (reply.length >> (8 * (headerLen - 1 - i)));
				System.arraycopy(reply, 0, framed, headerLen, reply.length);
				out.write(framed);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	/** The reply to one request body: ID, service code, '0', result code, package. */
	static byte[] answer(byte[] body) {
		String head = new String(body, 0, Math.min(6, body.length), StandardCharsets.ISO_8859_1);
		if (head.length() < 6)
			return (head + "0-00001").getBytes(StandardCharsets.ISO_8859_1);
		String service = head.substring(2, 5);
		String prefix = head.substring(0, 5) + "0";
		try {
			Service handler = SERVICES.get(service);
			if (handler == null)
				throw StubError.bad("unknown service " + service);
			if (!running && !service.equals("999"))
				throw new StubError(-3, "comm service stopped");
			byte[] pkg = handler.handle(Pkg.parse(Arrays.copyOfRange(body, 6, body.length))).toBytes();
			byte[] reply = Arrays.copyOf((prefix + "000000").getBytes(StandardCharsets.ISO_8859_1), 12 + pkg.length);
			System.arraycopy(pkg, 0, reply, 12, pkg.length);
			return reply;
		} catch (StubError e) {
			return (prefix + String.format("%06d", e.code)).getBytes(StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return (prefix + "-00001").getBytes(StandardCharsets.ISO_8859_1);
		}
	}
}
