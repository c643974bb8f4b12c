/*
 * Runs the load test, two concurrent threads, the Essc program, two example mains and every
 * parameterless static method of Example, judging each by return codes, captured output or logged
 * lines.
 */
package com.braviria.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.braviria.api.StandInTest;

import org.ixrotra.essc.Essc;
import org.junit.Test;


/**
 * The examples, the demos and the load test, run as their users run them against the stand-in.
 */
public class ProgramsTest extends StandInTest {



	@Test
	public void loadRunTestPassesItsFourTests() {
		// Each LoadRunTest test initializes with the loopback address first, since JUnit does not
		// fix the order of test methods; a test call passes by returning 0.
		LoadRunTest.initialize("127.0.0.1", false);
		assertEquals(0, LoadRunTest.test1());
		assertEquals(0, LoadRunTest.test2());
		assertEquals(0, LoadRunTest.test3());
		assertEquals(0, LoadRunTest.test4());
	}

	@Test
	public void threadsRunTheirLoopsWithoutFailures() throws Exception {
		LoadRunTest.initialize("127.0.0.1", false);
		assertEquals("", output(true, () -> {
			MyThread a = new MyThread(), b = new MyThread();
			a.start();
			b.start();
			// Both joins sit inside the captured block, so the assertion sees everything either
			// thread wrote, and empty text means neither thread printed anything.
			a.join();
			b.join();
		}));
	}

	@Test
	public void esscPrintsEveryLine() throws Exception {
		String essc = output(false, () -> Essc.main(new String[0]));
		for (String line : new String[] { "zek:", "unzep:", "mac=", "verify result=0", "passwd:", "translate:" })
			assertTrue(essc, essc.contains(line));
	}

	@Test
	public void examplesRunToTheirEnd() throws Exception {
		String example2 = output(false, () -> Example2.main(new String[0]));
		// (?s) lets .* cross line breaks, so encryPin= with 16 upper-case hex digits may sit on
		// any line.
		assertTrue(example2, example2.matches("(?s).*encryPin=[0-9A-F]{16}.*"));
		String testKey = output(false, () -> TestKey.main(new String[0]));
		assertTrue(testKey, testKey.contains("b:true") && testKey.contains("sn:") && testKey.contains("bs:true"));
	}

	@Test
	public void everyExampleMethodLogsItsResult() throws Exception {
		for (Method m : Example.class.getDeclaredMethods()) {
			// Only static methods without parameters are invoked, with a null receiver.
			if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0)
				assertFalse(m.getName() + " logged nothing", logged(() -> m.invoke(null)).isEmpty());
		}
		// The stand-in still answers after every example's inputs.
		assertFalse(output(false, () -> test1.testQueryCertInfo()).isEmpty());
	}
}
