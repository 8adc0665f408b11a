import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs an iperf UDP test to the IPv6 host in Prefs and falls back to ping6. answer and
 * iperfServer hold the outcome of the last run.
 */
public class IPv6Test {
    /* Performs a IPv6 test which includes an iperf reflector */

    boolean answer = false;
    String iperfPath = "";
    String iperfcmd = "";
    String ping6cmd = "";
    /**
     * Number of tokens after "Server" at which iperf prints the rate. It is 9 on Mac OS X and
     * Linux and 8 on Windows, and stays 7 on any other OS.
     */
    int offSet;
    URL currentDir;
    private boolean iperfServer = true;

    public IPv6Test() {
        offSet = 7;
        currentDir = null;
    }

    public boolean test() {
        // The bundled binary is copied into a new temp directory of this user's own and run from
        // there. On an OS not matched below, iperfcmd stays that directory and nothing is copied.
        try {
            iperfcmd = Files.createTempDirectory("iperf").toString();
        } catch (IOException e) {
            return false;
        }
        new File(iperfcmd).deleteOnExit();

        if (System.getProperty("os.name").equals("Mac OS X")) {
            iperfPath = "iperfs-1.7.0/osx-powerpc-apple-darwin6.4/iperf";
            offSet = Prefs.macOffset;
            iperfcmd += "/iperf";
            ping6cmd = "ping6 -c 5 " + Prefs.ip6Server;
            if (!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }
            // chmod 755 gives the copied file the execute bit so it can be launched.
            External.launch("chmod", "755", iperfcmd);
        } else if (System.getProperty("os.name").equals("Linux")) {
            iperfPath = "iperfs-1.7.0/linux-kernel-2.3/iperf";
            offSet = Prefs.linuxOffset;
            iperfcmd += "/iperf";
            ping6cmd = "ping6 -c 5 " + Prefs.ip6Server;
            if (!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }
            External.launch("chmod", "755", iperfcmd);
        } else if (System.getProperty("os.name").startsWith("Windows")) {
            iperfPath = "iperfs-1.7.0/windows/iperf.exe";
            offSet = Prefs.winOffset;
            iperfcmd += "\\iperf.exe";
            ping6cmd = "ping6 -n 5 " + Prefs.ip6Server;
            if (!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }
        }
        /* Output some information about what is about to be run */
        System.out.println(iperfcmd + " -c " + Prefs.ip6Server + " -p " + Prefs.ip6TestPort + " -t " + Prefs.bandwidthTestDelay + " -u -b 10K -V -l 1450");
        // Sends UDP (-u) at 10 Kbit/s for 3 seconds over IPv6 (-V) to ip6TestPort with 1450-byte
        // datagrams.
        String iperfResult = External.launch(iperfcmd, "-c", Prefs.ip6Server, "-p", "" + Prefs.ip6TestPort, "-t", "" + Prefs.bandwidthTestDelay, "-u", "-b", "10K", "-V", "-l", "1450");
        System.out.println(iperfResult);
        /*
        Parse out the results of iperf test, removing all whitespace.
         */
        Vector values = new Vector();
        // Splitting on whitespace makes each field of the iperf report one token, so fields can be
        // found by offset.
        StringTokenizer parse = new StringTokenizer(iperfResult);
        while (parse.hasMoreTokens()) {
            values.add(parse.nextToken());
        }

        /*
        Check the outcome of the test and return a true if everything went fine.
         */
        if (values.indexOf("Server") > -1) {
            iperfServer = true;
            // Too few tokens or a non-numeric value throws out of test. A unit starting with M
            // scales by 1000, so "1.2 Mbits/sec" counts as 1200. Any positive rate passes.
            double iperfReturnValue = Double.parseDouble(values.elementAt(values.indexOf("Server") + offSet).toString());
            if (values.elementAt(values.indexOf("Server") + offSet + 1).toString().substring(0, 1).equals("M")) {
                iperfReturnValue = iperfReturnValue * 1000;
            }
            if (iperfReturnValue > 0) {
                answer = true;
            }
        } else if (ping6Test()) {
            iperfServer = true;
            answer = true;
        } else {
            iperfServer = false;
            answer = false;
        }
        return answer;
    }

    public boolean ping6Test() {
        try {
            String result = External.launch(ping6cmd.split(" "));
            result = result.replaceAll("[\n\r\f]", "");
            // Line terminators are removed because . does not match them, which lets .* span the
            // whole output. The figure starts at a word boundary, so 0-59% loss passes and 100%
            // fails.
            if (result.matches(".*\\b[0-5]?[0-9]%( packet)? loss.*")) {
                System.out.println("ping6 passed");
                return true;
            } else {
                System.out.println("ping6 failed");
                return false;
            }
        } catch (Exception e) {
            System.out.println("Cannot run ping6.");
            return false;
        }
    }

    public boolean isIperfServer() {
        return iperfServer;
    }

    /**
     * Copies the bundled resource at path to the file cmd. Returns false if the resource is
     * missing, unreadable or empty. At most MAX_SIZE bytes are copied.
     */
    private boolean loadIperf(String path, String cmd) {
        final int MAX_SIZE = 150000;   //  Max size of binary
        BufferedInputStream stream = null;
        int count = 0;

        InputStream resource = getClass().getResourceAsStream(path);
        if (resource != null) {
            stream = new BufferedInputStream(resource);
        }

        if (stream != null) {
            byte[] buf = new byte[MAX_SIZE];

            try {
                count = stream.readNBytes(buf, 0, MAX_SIZE);
                stream.close();
            } catch (IOException ioe) {
                System.err.println("Couldn't read stream from file: " + path);
                return false;
            }

            if (count <= 0) {
                System.err.println("Empty file: " + path);
                return false;
            }

            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cmd));
                new File(cmd).deleteOnExit();
                out.write(buf, 0, count);
                out.close();
                return true;
            } catch (FileNotFoundException e) {
                System.out.println("Could not open iperf file.");
                return false;
            } catch (IOException e) {
                System.out.println("Could not write iperf file.");
                return false;
            }
        } else {
            System.err.println("Couldn't find file: " + path);
            return false;
        }
    }
}
