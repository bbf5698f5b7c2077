/*
 * Loads kernel properties from a file in the working directory, falling back to a fixed absolute
 * path, and exposes the database address and a terminal number. Load errors in the constructor are
 * only printed.
 */
package org.veltelio.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class Kernel {

	private Properties properties;
	public Kernel() {
		try {
			// chargement des propriétés
			properties = getKernelProperties();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getDbIp() {
		// Surrounding whitespace is trimmed from the stored address.
		return properties.getProperty("DBIP").trim();
	}

	public int getNumeroTerminal() {
		// A missing NUMERO_TERMINAL counts as 1. The number is wrapped into 1 to 99 by steps of
		// 99: 150 becomes 51, 0 becomes 99, and -5 becomes 94. A non-numeric value throws
		// NumberFormatException.
		int numeroEffectif = Integer.parseInt(properties.getProperty("NUMERO_TERMINAL", "1"));
		while (numeroEffectif > 99)
			numeroEffectif -= 99;

		while (numeroEffectif < 1)
			numeroEffectif += 99;
		return numeroEffectif;
	}

	public static Properties getKernelProperties() throws FileNotFoundException, IOException {
		String filename = Kernel.class.getName();
		// The class name resolves to "org.veltelio.core.Kernel.properties" in the working
		// directory. If loading it fails for any reason, the fixed path is tried instead.
		File file = new File(filename + ".properties");
		Properties properties = new Properties();
		try (FileInputStream entree = new FileInputStream(file)) {
			properties.load(entree);
		}
		catch (Exception ex) {
			// Only a failure on this fallback path reaches the caller.
			try (FileInputStream secours = new FileInputStream(new File("/veltelio/workspace/windows/org.veltelio.core.Kernel.properties"))) {
				properties.load(secours);
			}
		}
		return properties;
	}
}
