import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the bandwidth test that runs locally. It launches iperf and
 * parses the output.
 */
public class BandwidthTest  {

    boolean answer = false;

    //where to find this code
    String iperfPath = "";

//where to run this code
    String iperfcmd = "";

    String serverName;

    /**
     * Number of whitespace tokens from the "Server" token to the bandwidth figure in iperf's
     * server report; each OS branch below sets its own value, and the unit token is the one after
     * it.
     */
    int offSet= 7;

    URL currentDir = null;

    //if we were able to contact the iperf server, set to true
    private boolean iperfServer = true;

    //hold the value the iperf server returned
    private double testValue = 0; 

    /**
     * Constructor
     */
    public BandwidthTest() {  
    }
    
    /**
     * Does the bandwidth test with iperf
     *
     * @param testSpeed the selected required bandwidth
     * @param defaultServer the server to run the test with
     */
    public boolean test(int testSpeed, Object defaultServer) {
        
        //cast the server name object to a String
        serverName = (String) defaultServer;
        // Trimmed before validation so a name typed with surrounding spaces still passes.
        if (serverName != null) {
            serverName = serverName.trim();
        }

        //the server name is passed to iperf as a single argument
        if (!isValidServerName(serverName)) {
            // Reported as "no server" so the GUI shows the cannot-find message instead of a
            // measured rate.
            iperfServer = false;
            answer = false;
            return answer;
        }
        
        // A new directory of this user's own, so no other user can put a file where iperf goes.
        try {
            iperfcmd = Files.createTempDirectory("iperf").toString();
        } catch (IOException e) {
            return false;
        }
        new File(iperfcmd).deleteOnExit();
        
        // Each branch picks the bundled binary, the token offset and the file name in the temp
        // dir; on any other OS iperfcmd stays the bare temp dir.
        if (System.getProperty("os.name").equals("Mac OS X")) {
            iperfPath = "iperfs-1.7.0/osx-powerpc-apple-darwin6.4/iperf";
            offSet = Prefs.macOffset;
            iperfcmd += "/iperf";
            if(!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }

            // The copied file has to be made executable before iperf can be run.
            External.launch("chmod", "755", iperfcmd);

        } else if (System.getProperty("os.name").equals("Linux")) {
            iperfPath = "iperfs-1.7.0/linux-kernel-2.3/iperf";
            offSet = Prefs.linuxOffset;
            iperfcmd += "/iperf";
            if(!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }
            External.launch("chmod", "755", iperfcmd);

        } else if (System.getProperty("os.name").startsWith("Windows")) {
            iperfPath = "iperfs-1.7.0/windows/iperf.exe";
            offSet = Prefs.winOffset;
            iperfcmd += "\\iperf.exe";
            if(!loadIperf(iperfPath, iperfcmd)) {
                return false;
            }

        }

        // Sends 15% above the requested rate, e.g. 384 Kbps asks iperf for 441.6K.
        double bps = (testSpeed * 1.15); // we want a 15% allowance

        //The command to run
        String[] Command = {iperfcmd, "-c", serverName, "-p", "" + Prefs.bandwidthTestPort,
                "-t", "" + Prefs.bandwidthTestDelay, "-u", "-b", bps + "K"};
        System.out.println(String.join(" ", Command));

        //run the command
        String output = External.launch(Command);

        System.out.println(output);
        System.out.println(serverName);

        Vector Tokens = new Vector();
        StringTokenizer st = new StringTokenizer(output);

        while(st.hasMoreTokens()) {
            Tokens.add(st.nextToken());
        }

        // A "Server" token appears only when iperf got a report back from the server; without it
        // nothing was measured.
        if (Tokens.indexOf("Server") > -1) {
            //we are using the server report feature of iperf to get results
            iperfServer = true;
            
            //get the value the server reporte it got
            double sBps = Double.parseDouble(Tokens.elementAt(
                        Tokens.indexOf("Server") + offSet).toString());
            
            //throw away the 15% fuzz factor
            bps /= 1.15;
            
            //get the units the server is reporting for bandwidth
            String units = Tokens.elementAt(
                        Tokens.indexOf("Server") 
                        + offSet + 1).toString();
            
            //get first char and compare to M
            if (units.substring(0,1).equals("M")) {
                // Megabit figures are scaled to Kbps, e.g. 1.5 M becomes 1500, so the check
                // compares the same units.
                sBps = sBps * 1000;
            }
            
            // Kept even when too low, so getTestValue can show the measured rate.
            testValue = sBps;
            
            //is it enough?
            if (sBps >= bps ) {
                //we should be set
                answer = true;
            }
        } else { //there was not Server in the output
            iperfServer = false;
            answer = false;
        }
    
        // True only when the server report met the requested rate without the 15% margin.
        return answer;
    }
    
    /**
     *is the server running an iperf test
     *@return iperfServer boolean value indicating if the iperf server was contactable
     */
    public boolean isIperfServer() {
        return iperfServer;
    }

    /**
     *get the value returned by the iperf server in a processed form
     *If the value is over 1000Kbps then convert it to Mbps
     *@return String with appropriate units depending on the value
     */
    public String getTestValue() {
        // Example: 1500 gives "1.5 Mbps"; 768 is printed unformatted as "768.0 Kbps".
        double tv = this.testValue;
        
        String retValue = "";
        
        //Formatter for doubles
        DecimalFormat df = new DecimalFormat("###.#");
        
        //convert the value if needed
        if (tv >= 1000) {
            tv = tv / 1000;
            retValue = df.format(tv) + " Mbps";
        } else {
            retValue = tv + " Kbps";
        }
        
        return retValue;
    }

    //a server name must be one non-empty token that iperf does not read as an option
    private boolean isValidServerName(String name) {
        // A leading dash would make iperf read the name as an option.
        if (name == null || name.length() == 0 || name.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // A host name holds no whitespace or control characters.
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    //copy the bundled iperf binary to the tmp dir so it can be run from there
    private boolean loadIperf(String imagePath, String outPath) {
        // reads the iperf from the jar and writes it to a file

        int MAX_IPERF_SIZE = 200000;
        int count = 0 ;
        int totalcount = 0 ;

        System.out.println("Will get " + imagePath + " " + outPath);

        BufferedOutputStream outFile = null;
        BufferedInputStream iperfStream = null;

        try {
            outFile = new BufferedOutputStream(new FileOutputStream(outPath));
            new File(outPath).deleteOnExit();
        } catch(java.io.FileNotFoundException fnfe) {
            System.out.println("Could not open iperf file.");
            return false;
        } catch(IOException ioe) {
            System.out.println("Could not write iperf file.");    
            return false;
        }
            
            
        iperfStream = new BufferedInputStream(
                this.getClass().getResourceAsStream(imagePath));
            
        if (iperfStream != null) {
            // This is only the chunk size; the loop copies any total length.
            byte buff[] = new byte[MAX_IPERF_SIZE] ;

            try {
                //read the binary in chunks and write each one out
                int numread = 0;
                // read returns -1 at end of stream; each chunk writes only the numread bytes that
                // were filled.
                while ( (numread = iperfStream.read(buff)) != -1) {
                    System.out.println("read " + totalcount + " bytes");
                    totalcount += numread;
                    try {
                        outFile.write(buff, 0, numread);
                        System.out.println("wrote");
                    } catch(java.io.FileNotFoundException fnfe) {
                        System.out.println("Could not open iperf file.");
                        return false;
                    } catch(IOException ioe) {
                        System.out.println("Could not write iperf file.");    
                        return false;
                    }
                }
                
                System.out.println("Count is " + totalcount);

                iperfStream.close();
            } catch (java.io.IOException ioe) {
                System.err.println("Couldn't read stream from file: " 
                        + imagePath);
                return false;
            }

            // No bytes copied means the bundled resource was empty, so there is nothing to run.
            if (totalcount <= 0) {
                System.err.println("Empty file: " + imagePath);
                return false;
            }
            
            //finished copying, close the output file
            try {
                outFile.close();
            } catch(java.io.FileNotFoundException fnfe) {
                System.out.println("Could not open iperf file.");
                return false;
            } catch(IOException ioe) {
                System.out.println("Could not write iperf file.");    
                return false;
            }

           return true;
        } else {
            System.err.println("Couldn't find file: " + imagePath);
            return false;
        }
    }



}
