package utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The network interfaces of this machine that a task can stream through.
 */
public class NetworkInter {

	/**
	 * The IPv4 addresses of the interfaces that are up, loopback included.
	 */
	public static List<InetAddress> listIPAddresses() {
		List<InetAddress> addresses = new ArrayList<InetAddress>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp()) {
					continue;
				}
				for (InetAddress inet : Collections.list(networkInterface.getInetAddresses())) {
					if (inet instanceof Inet4Address) {
						addresses.add(inet);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return addresses;
	}

	public static boolean isInetInterfaceNetworkExist(InetAddress inet) {
		try {
			return NetworkInterface.getByInetAddress(inet) != null;
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		}
	}
}
