/*
 * Holds the static hosts, ports, iperf paths and message strings for the network tests, and picks
 * an iperf binary and offset from the os.name property. udpStreamMode and tcpStreamMode build an
 * iperf server command from iperfSelect() and bandwidthTestPort and hand it to External.startTask.
 */
import java.io.IOException;

/**
 * <P>
 * A set of preferences for the detective applet.
 */
public class Prefs {
	/**
	 * Hosts and ports used by the network tests. The two test servers' addresses may be set by
	 * system properties named like their fields; the rest are fixed at compile time.
	 */
	public static final String detectiveAbileneServer = System.getProperty(
			"detectiveAbileneServer", "203.0.113.10");

	public static final String detectiveAbileneServerName = "probe-host.example";

	public static final String bandwidthServer = "bandwidth-host.example";

	public static final String ip6Server = System.getProperty("ip6Server",
			"2001:db8::10");

	/**
	 * 7 is the standard echo service port.
	 */
	public static final int echoServerPort = 7;

	public static final int bandwidthTestPort = 5001;

	public static final int ip6TestPort = 8889;

	public static final int directConnectionPort = 6666;

	public static final int cmdPort = 6667;

	public static final int bandwidthTestDelay = 3;

	public static final String windowsIperf = "iperfs-1.7.0/windows/iperf.exe";

	public static final String linuxIperf = "iperfs-1.7.0/linux-kernel-2.3/iperf";

	public static final String macosXIperf = "iperfs-1.7.0/osx-powerpc-apple-darwin6.4/iperf";

	// Per-OS offsets, picked by iperfOffSetSelect()
	public static final int macOffset = 9;

	public static final int winOffset = 8;

	public static final int linuxOffset = 9;

	public static final String allowMsg = "Allowing Connections";

	public static final String replyMsg = "make";

	/**
	 * Mac OS X and Linux must match exactly and Windows only by prefix; any other name, such as
	 * FreeBSD, returns null.
	 */
	public static String iperfSelect() {
		String iperf = null;

		if (System.getProperty("os.name").equals("Mac OS X")) {
			iperf = macosXIperf;
		} else if (System.getProperty("os.name").equals("Linux")) {
			iperf = linuxIperf;
		} else if (System.getProperty("os.name").startsWith(
				"Windows")) {
			iperf = windowsIperf;
		}

		return iperf;
	}

	public static int iperfOffSetSelect() {
		// Starts at winOffset, so an unmatched OS gets 8, the Windows value.
		int iperfOffset = winOffset;

		if (System.getProperty("os.name").equals("Mac OS X")) {
			iperfOffset = macOffset;
		} else if (System.getProperty("os.name").equals("Linux")) {
			iperfOffset = linuxOffset;
		} else if (System.getProperty("os.name").startsWith(
				"Windows")) {
			iperfOffset = winOffset;
		}

		return iperfOffset;
	}

	public static void udpStreamMode() {
		try {
			// On Linux this gives "iperfs-1.7.0/linux-kernel-2.3/iperf -s -u -p 5001"; an
			// IOException is only printed, so callers get no failure signal.
			External.startTask(iperfSelect() + " " + "-s -u -p "
					+ bandwidthTestPort);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public static void tcpStreamMode() {
		try {
			// Same as the UDP case without -u, so iperf serves TCP on 5001.
			External.startTask(iperfSelect() + " " + "-s -p "
					+ bandwidthTestPort);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}
}
