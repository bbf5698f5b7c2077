/*
 * Tests how Kernel reads DBIP and NUMERO_TERMINAL from a properties file in the working directory,
 * and that it falls back to a file at a fixed absolute path when the local one is absent.
 */
package org.veltelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class KernelTest {

	private static final File REGLAGES = new File("org.veltelio.core.Kernel.properties");

	private static Kernel kernel(String contenu) throws Exception {
		Files.write(REGLAGES.toPath(), contenu.getBytes("ISO-8859-1"));
		return new Kernel();
	}

	@Test
	public void lectureDesReglages() throws Exception {
		// Surrounding spaces are dropped.
		assertEquals("10.0.0.7", kernel("DBIP=  10.0.0.7  \n").getDbIp());
		assertEquals(1, kernel("DBIP=localhost\n").getNumeroTerminal());
		// Numbers wrap into 1..99: 150 gives 51, 0 gives 99, -5 gives 94, and a missing value
		// gives 1.
		assertEquals(51, kernel("NUMERO_TERMINAL=150\n").getNumeroTerminal());
		assertEquals(99, kernel("NUMERO_TERMINAL=0\n").getNumeroTerminal());
		assertEquals(94, kernel("NUMERO_TERMINAL=-5\n").getNumeroTerminal());
	}

	@Test
	public void cheminDeSecours() throws Exception {
		File secours = new File("/veltelio/workspace/windows/org.veltelio.core.Kernel.properties");
		// Skipped when that file already exists, so an existing one is neither overwritten nor
		// deleted.
		assumeFalse(secours.exists());
		secours.getParentFile().mkdirs();
		Files.write(secours.toPath(), "DBIP=serveur\nNUMERO_TERMINAL=7\n".getBytes("ISO-8859-1"));
		try {
			// The local file is removed so that only the fallback can be read.
			Files.deleteIfExists(REGLAGES.toPath());
			Kernel kernel = new Kernel();
			assertEquals("serveur", kernel.getDbIp());
			assertEquals(7, kernel.getNumeroTerminal());
		} finally {
			Files.delete(secours.toPath());
		}
	}
}
