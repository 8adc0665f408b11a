import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Panel to hold components showing info
* about the computer we are running our tool on
*
*/

public class ComputerInfoGUI extends JPanel
{

	/**
	 * Static so the IP test can reach them through the getters; each new instance replaces them.
	 */
	private static JLabel infoLabel;
    private static JLabel ipLabel;
    private static JLabel hostLabel;
    
    private JComboBox interfaceBox;
    
    private BandwidthTestGUI bandwidthTest = null;
    private IPv6TestGUI ipv6Test = null;
    private MulticastTestGUI multiTest = null;
    
    private AppletImage header;

    /**
    * Constructor
    */
    public ComputerInfoGUI()
    {
        initComponents();
    }
    
	/**
	* Setups all the main screen GUI components
	*/
    private void initComponents()
    {
    	try
    	{
			setLayout(null);		
			infoLabel = new JLabel();
			header = new AppletImage("icons/your_computer_head.gif");
			infoLabel.setIcon(header.getImage());
			add(infoLabel);
			infoLabel.setBounds(5, 22, 103, 20);
				
			try
			{
				ipLabel = new JLabel("Your IP Address: " + InetAddress.getLocalHost().getHostAddress());
				hostLabel = new JLabel("Host Name: " + InetAddress.getLocalHost().getHostName()); // this may get us in trouble on networks w/o DNS
			}
			catch(UnknownHostException uhe)
			{
				uhe.printStackTrace();
				// Without this computer's name the labels show no address, and the panel is still built.
				ipLabel = new JLabel("Your IP Address: ");
				hostLabel = new JLabel("Host Name: ");
			}
			
			interfaceBox = new JComboBox();
			interfaceBox.addItem("Automatic");
			
			interfaceBox.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									// "Automatic" clears the bound interface and shows the default
									// local host again.
									if(interfaceBox.getSelectedItem().toString().equals("Automatic"))
									{	
										AbileneTest.setAutomatic(true);
										AbileneTest.setBindInterface(null);
										
										try
										{
											ipLabel.setText("IP Address: " + InetAddress.getLocalHost().getHostAddress());
											hostLabel.setText("Hostname: " + InetAddress.getLocalHost().getHostName());
										}
										catch(java.net.UnknownHostException uhe)
										{
											ipLabel.setText("IP Address: ");
											hostLabel.setText("Hostname: ");
                    					}
										
										// Re-enables the test panels only when connected; this
										// needs the set*Components calls to have been made first.
										if(AbileneTestGUI.isConnectedToAbilene())
										{
											bandwidthTest.bandwidthTestReady();
											ipv6Test.ip6TestReady();
											multiTest.multicastTestReady();
										}
									}
									else
									{
										try
										{
											// The item is the address text without its leading
											// slash, so getByName parses it as a literal address.
											InetAddress addr = InetAddress.getByName((String)interfaceBox.getSelectedItem());
											AbileneTest.setAutomatic(false);
											AbileneTest.setBindInterface(NetworkInterface.getByInetAddress(addr));
	
											ipLabel.setText("IP Address: " + addr.getHostAddress());
											hostLabel.setText("Hostname: " + addr.getHostName());
										
										}
										catch(Exception ex)
										{
										}							
									}
								}
							});	
				
			
			Enumeration interfaceList = NetworkInterface.getNetworkInterfaces();
			
			while(interfaceList.hasMoreElements())
			{
				NetworkInterface temp = (NetworkInterface)interfaceList.nextElement();
				
				try
				{
					// Only each interface's first address is listed; an interface with no address
					// throws on nextElement and is skipped by the catch.
					InetAddress tempAddr = temp.getInetAddresses().nextElement();
				
					// InetAddress.toString gives "hostname/address", with an empty name when none
					// is known, so substring(1) drops the leading "/".
					if(tempAddr != null)
						interfaceBox.addItem(tempAddr.toString().substring(1));
				}
				catch(Exception e)
				{
				}
			}
    	}
    	catch(SocketException se)
    	{
    		se.printStackTrace();
		}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
			
		add(interfaceBox);
		interfaceBox.setBounds(0, 42, 165, 20);
		interfaceBox.setBackground(Color.white);
		interfaceBox.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));

		add(ipLabel);
		ipLabel.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));
		ipLabel.setForeground(new java.awt.Color(133, 133, 134));
		ipLabel.setBounds(0, 65, 300, 20);
		
		add(hostLabel);
		hostLabel.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));
		hostLabel.setForeground(new java.awt.Color(133, 133, 134));
		hostLabel.setBounds(0, 86, 300, 20);
		
		System.out.println(ipLabel.getText());
		System.out.println(hostLabel.getText());
		
        setBackground(Color.white);
		setVisible(true);
    }
  
    /**
    * override paintComponent to draw the little
    * black bar under the header
    */ 
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
       
        g.setColor(Color.black);
        g.fillRect(0,22,390,20);
    }
    
    /**
    * Sets the references to other GUI components
    * who's states will need to be changed
    */
    public void setBandwidthComponents(BandwidthTestGUI b)
    {
		bandwidthTest = b;
    }
    
    public void setIPv6Components(IPv6TestGUI i)
    {
		ipv6Test = i;
    }

    public void setMulticastComponents(MulticastTestGUI m)
    {
		multiTest = m;
	}
	
	
	/** 
	 * Method to allow the IP test to change the IP label
	 * which is a private static object within this class
	 */
	public static JLabel getIPLabel()
	{
		return ipLabel;
	}	
	
	/**
	* Similar to getIPLabel, gets the host name label so
	* it can be changed if the IP test gets a valid response
	*/
	public static JLabel getHostLabel()
	{
		return hostLabel;
	}
	
} // end class
