/*
 * Checks HSMClient start-up in two ways: in-process, where the loaded setting must be the loopback
 * address shown in the output, and in a child JVM whose conf file holds only a port, where the
 * error line must appear.
 */
package com.braviria.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.braviria.api.StandInTest.output;

import com.braviria.HSMClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Client start-up: HSMClient loads conf/ from the working directory, prints the address and the
 * running line; without REMOTE_IP_ADDRESS it prints the error line and exits.
 */
public class ClientStartTest {

	@Test
	public void loadsTheSettingsAndPrintsTheAddress() throws Exception {
		String out = output(false, () -> HSMClient.main(new String[0]));
		assertEquals("127.0.0.1", Constants.valueOf("REMOTE_IP_ADDRESS"));
		assertTrue(out, out.contains("127.0.0.1\n") && out.contains("HSM Client is Runing"));
	}

	@Test
	public void exitsWithTheErrorLineWithoutAnAddress() throws Exception {
		File dir = Files.createTempDirectory("noconf").toFile();
		new File(dir, "conf").mkdir();
		Files.writeString(new File(dir, "conf/braviriaCSPClient.properties").toPath(), "REMOTE_IP_PORT=1235\n");
		// The child gets this classpath and the temp folder as both user.dir and working
		// directory, so conf/ resolves there; stderr is merged into stdout.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Duser.dir=" + dir, HSMClient.class.getName())
				.directory(dir).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String output = new String(p.getInputStream().readAllBytes());
		// Exit status 0 is expected even on the error path.
		assertEquals(0, p.waitFor());
		assertTrue(output, output.contains("Ininial Error[Read conf Error], Exit"));
	}
}
