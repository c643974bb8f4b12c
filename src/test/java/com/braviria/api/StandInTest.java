package com.braviria.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braviria.test.MyTest;
import com.braviria.tool.InitialUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.ixrotra.essc.UnionAPI;
import org.junit.BeforeClass;

/**
 * What the tests share: the stand-in server started in-process on 127.0.0.1, the project's
 * clients for it, and the checks of refusals and of what a program prints.
 */
public abstract class StandInTest {
	protected static BraviriaAPI api;
	protected static UnionAPI union;

	@BeforeClass
	public static void start() throws Exception {
		esscstub.EsscServer.startAll();
		InitialUtil.doInitial();
		api = new BraviriaAPI("127.0.0.1", 1235, 15000, "09");
		union = new UnionAPI("127.0.0.1", 1235, 15000, "09");
		MyTest.braviriaAPI = api;
	}

	/** 3DES ECB with a double-length key in the JDK, independent of the stand-in. */
	public static byte[] des3(int mode, byte[] key, byte[] data) throws Exception {
		byte[] k24 = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k24, 16, 8);
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(k24, "DESede"));
		return c.doFinal(data);
	}

	/** The call is answered with the given negative result code. */
	public static void refused(String code, Callable<?> call) {
		try {
			call.call();
		} catch (Exception e) {
			assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains(code));
			return;
		}
		fail("accepted, expected " + code);
	}

	/** The call throws. */
	public static void refused(Callable<?> call) {
		refused("", call);
	}

	public interface Program {
		void run() throws Exception;
	}

	/** What program prints on System.out, or on System.err where err is true. */
	public static String output(boolean err, Program program) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = err ? System.err : System.out;
		PrintStream capture = new PrintStream(buf, true);
		if (err)
			System.setErr(capture);
		else
			System.setOut(capture);
		try {
			program.run();
		} finally {
			if (err)
				System.setErr(old);
			else
				System.setOut(old);
		}
		return buf.toString();
	}

	/** What program writes to the ClientLog logger. */
	public static String logged(Program program) throws Exception {
		StringWriter buf = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), buf);
		Logger.getLogger("ClientLog").addAppender(appender);
		try {
			program.run();
		} finally {
			Logger.getLogger("ClientLog").removeAppender(appender);
		}
		return buf.toString();
	}
}
