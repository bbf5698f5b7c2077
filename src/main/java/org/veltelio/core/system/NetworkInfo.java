/*
 * Collects the text form of every IP address on every network interface of this machine into a
 * string array, walking interfaces and their addresses in enumeration order.
 */
package org.veltelio.core.system;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkInfo {

	/**
	 * Les adresses, sous forme de texte, de toutes les interfaces réseau de cette machine.
	 */
	public static String[] getAddresses() throws SocketException {
		List<String> adresses = new ArrayList<String>();
		for (NetworkInterface interfaceReseau : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			// Every address is kept, loopback and IPv6 included, with no filtering by interface
			// state.
			for (InetAddress adresse : Collections.list(interfaceReseau.getInetAddresses()))
				adresses.add(adresse.getHostAddress());
		}
		return adresses.toArray(new String[adresses.size()]);
	}
}
