/*
 * Tests the server's comm service and connection handling through a client given two addresses,
 * the first one closed. One test stops and restarts the service through Manager and must leave it
 * running for the other tests. Other tests read the server clock, send direct commands and send
 * many requests over one connection. A raw request goes to port 1235 and port 1236, whose replies
 * carry two and three header bytes, and local peers then replay those replies in pieces.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.braviria.api.StandInTest.output;

import com.braviria.tool.InitialUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ixrotra.essc.UnionAPI;

/**
 * Starting and stopping the server's comm service, its time, direct commands, and the ways of
 * connecting: several addresses in turn, many requests over one connection, the three-byte header.
 */
public class ServerTest {

	private static BraviriaAPI api;

	@BeforeClass
	public static void startServer() throws Exception {
		esscstub.EsscServer.startAll();
		InitialUtil.doInitial();
		// A malformed address is refused and leaves nothing behind for the next caller.
		try {
			new BraviriaAPI(new String[] { "127.0.0.1" }, 15000, "09");
			fail("an address without a port was taken");
		} catch (IllegalArgumentException expected) {
		}
		// The first address is closed, so every request reaches the server through the second.
		api = new BraviriaAPI(new String[] { "127.0.0.1:1", "127.0.0.1:1235" }, 15000, "09");
	}


	@Test
	public void managerStopsAndStartsTheCommService() throws Exception {
		// Lowercase stop and uppercase START are both accepted; a MAC must fail between them and
		// succeed afterwards, and no argument or restart prints Invalid Parameter.
		assertTrue(output(false, () -> Manager.main(new String[] { "stop" })).contains("WebServer Stop successfully"));
		try {
			api.BraviriaGenerateMac("MBS.00.zak", 8, "12345678");
			fail("a MAC was made while the comm service was stopped");
		} catch (Exception expected) {
		}
		assertTrue(output(false, () -> Manager.main(new String[] { "START" })).contains("WebServer Start successfully"));
		assertEquals(16, api.BraviriaGenerateMac("MBS.00.zak", 8, "12345678").length());
		assertTrue(output(false, () -> Manager.main(new String[0])).contains("Invalid Parameter"));
		assertTrue(output(false, () -> Manager.main(new String[] { "restart" })).contains("Invalid Parameter"));
	}

	@Test
	public void refusesAnUnknownStartOrStopType() throws Exception {
		// Type 2 is neither start nor stop, so the call answers false rather than throwing.
		assertEquals(false, api.BraviriaStartOrStopCspServer("2"));
	}

	@Test
	public void givesTheServerTime() throws Exception {
		// The server time is in milliseconds and must lie within a minute of the local clock.
		assertTrue(Math.abs(api.getCurrentTimeOfCSP() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void sendsDirectCommands() throws Exception {
		assertEquals("ND00", api.BraviriaDirectHsmCmd("NC", 2));
		assertEquals("ND00", new UnionAPI("127.0.0.1", 1235, 15000, "09").UnionDirectHsmCmd("NC", 2));
	}

	@Test
	public void sendsManyRequestsOverOneConnection() throws Exception {
		// The helper prints its own timing line, which must report five loops.
		String out = output(false, () -> api.commWithEsscSvr.UnionCommWithEsscSvrWithoutCloseSocket(5));
		assertTrue(out, out.startsWith("Loop is 5 Time is :"));
	}

	@Test
	public void readsTheThreeByteHeaderReplyAndRepliesThatArriveInParts() throws Exception {
		// 703 answers raw cipher bytes, some of them above 127.
		String pkg = "002" + api.BraviriaPutFldIntoStr(1, "MBS.00.zak", 10) + api.BraviriaPutFldIntoStr(81, "12345678", 8);
		// Two length bytes come first, then 09703, then 1, then the package. The package is 3 + 17
		// + 15 = 35 characters, so the second header byte is 35 + 6 = 41.
		String request = new String(new byte[] { 0, (byte) (pkg.length() + 6) }, "ISO-8859-1") + "09703" + "1" + pkg;
		SocketIO socket = new SocketIO();
		socket.connectCSP(new String[] { "127.0.0.1" }, new int[] { 1235 }, 15000);
		String twoByte = socket.HSMCmd(request);
		socket = new SocketIO();
		socket.connectCSP(new String[] { "127.0.0.1" }, new int[] { 1236 }, 15000);
		String reply = socket.HSMCmdForXiaoFu(request);
		// The third header byte holds the body length; the char is compared as a number.
		assertEquals(reply.length() - 3, reply.charAt(2));
		assertTrue(reply, reply.substring(3).startsWith("097030000000"));
		// Once their two- and three-byte headers are removed, the bodies from both ports must be
		// identical.
		assertEquals(twoByte.substring(2), reply.substring(3));
		SocketIOForTest forTest = new SocketIOForTest();
		forTest.connectCSP("127.0.0.1", 1236, 15000);
		assertEquals(reply, forTest.HSMCmdForXiaoFu(request));
		// The same replies, sent in three parts that split the header and the body.
		socket = new SocketIO();
		socket.connectCSP(new String[] { "127.0.0.1" }, new int[] { inParts(twoByte) }, 15000);
		assertEquals(twoByte, socket.HSMCmd(request));
		socket = new SocketIO();
		socket.connectCSP(new String[] { "127.0.0.1" }, new int[] { inParts(reply) }, 15000);
		assertEquals(reply, socket.HSMCmdForXiaoFu(request));
		forTest = new SocketIOForTest();
		forTest.connectCSP("127.0.0.1", inParts(twoByte), 15000);
		assertEquals(twoByte, forTest.HSMCmd(request));
		forTest = new SocketIOForTest();
		forTest.connectCSP("127.0.0.1", inParts(reply), 15000);
		assertEquals(reply, forTest.HSMCmdForXiaoFu(request));
	}

	/** The port of a peer that answers one request with reply, in three parts 100 ms apart. */
	private static int inParts(String reply) throws Exception {
		// ISO-8859-1 gives one byte per char, so these are exactly the bytes the readers returned.
		byte[] bytes = reply.getBytes("ISO-8859-1");
		// Port 0 lets the system pick a free port, and the socket listens only on the loopback
		// address.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread peer = new Thread(() -> {
			// The resources close the server socket together with the connection, so each peer
			// serves a single client.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				// No-delay lets each flushed piece leave at once instead of merging with the next.
				socket.setTcpNoDelay(true);
				socket.getInputStream().read(new byte[1024]);
				// The pieces are byte 0, bytes 1 to 4, and the rest, so both the two- and
				// three-byte headers are split across pieces.
				int[] cuts = { 0, 1, 5, bytes.length };
				for (int i = 0; i < 3; i++) {
					Thread.sleep(100);
					socket.getOutputStream().write(bytes, cuts[i], cuts[i + 1] - cuts[i]);
					socket.getOutputStream().flush();
				}
			} catch (Exception e) {
				// the client has gone
			}
		});
		peer.setDaemon(true);
		peer.start();
		// The port is returned as soon as the socket is bound; a client connecting before accept
		// runs waits in the backlog.
		return server.getLocalPort();
	}

	@Test
	public void socketIOForTestConnects() throws Exception {
		assertEquals("", output(true, () -> SocketIOForTest.main(new String[0])));
	}

	@Test
	public void failsWhenNoAddressAnswers() throws Exception {
		SocketIO socket = new SocketIO();
		try {
			// Port 1 on the loopback address is expected to refuse, and the error message must
			// match exactly.
			socket.connectCSP(new String[] { "127.0.0.1" }, new int[] { 1 }, 1000);
			fail("connected to a closed port");
		} catch (Exception e) {
			assertEquals("Connection to CSP Error", e.getMessage());
		}
	}
}
