package com.braviria.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braviria.tool.InitialUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.ixrotra.essc.Essc;
import org.junit.BeforeClass;
import org.junit.Test;

import ZenneRo.JavaEsscAPI.UnionTest;

/**
 * The examples, the demos and the load test, run as their users run them against the stand-in.
 */
public class ProgramsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		esscstub.EsscServer.startAll();
		InitialUtil.doInitial();
	}

	interface Program {
		void run() throws Exception;
	}

	private static String output(Program program) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			program.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void loadRunTestPassesItsFourTests() {
		LoadRunTest.initialize("127.0.0.1", false);
		assertEquals(0, LoadRunTest.test1());
		assertEquals(0, LoadRunTest.test2());
		assertEquals(0, LoadRunTest.test3());
		assertEquals(0, LoadRunTest.test4());
	}

	@Test
	public void threadsRunTheirLoopsWithoutFailures() throws Exception {
		LoadRunTest.initialize("127.0.0.1", false);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			MyThread a = new MyThread(), b = new MyThread();
			a.start();
			b.start();
			a.join();
			b.join();
		} finally {
			System.setErr(old);
		}
		assertEquals("", err.toString());
	}

	@Test
	public void demosPrintEveryLine() throws Exception {
		String essc = output(() -> Essc.main(new String[0]));
		for (String line : new String[] { "zek:", "unzep:", "mac=", "verify result=0", "passwd:", "translate:" })
			assertTrue(essc, essc.contains(line));
		String union = output(() -> UnionTest.main(new String[0]));
		assertTrue(union, union.contains("tt=") && union.contains("ss="));
	}

	@Test
	public void examplesRunToTheirEnd() throws Exception {
		String example2 = output(() -> Example2.main(new String[0]));
		assertTrue(example2, example2.matches("(?s).*encryPin=[0-9A-F]{16}.*"));
		String testKey = output(() -> TestKey.main(new String[0]));
		assertTrue(testKey, testKey.contains("b:true") && testKey.contains("sn:") && testKey.contains("bs:true"));
	}

	@Test
	public void everyExampleMethodLogsItsResult() throws Exception {
		int[] logged = new int[1];
		Logger.getLogger("ClientLog").addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getLevel().isGreaterOrEqual(Level.INFO))
					logged[0]++;
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		for (Method m : Example.class.getDeclaredMethods()) {
			if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0) {
				int before = logged[0];
				m.invoke(null);
				assertTrue(m.getName() + " logged nothing", logged[0] > before);
			}
		}
		// The stand-in still answers after every example's inputs.
		assertFalse(output(() -> test1.testQueryCertInfo()).isEmpty());
	}
}
