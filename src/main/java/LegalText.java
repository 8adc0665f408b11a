/*
 * Supplies the fixed about and change log texts and shows any text in its own Swing window. The
 * two getters are instance methods that use no state and return literal strings. showText is
 * static, so a caller can pass either text, or any other, without making an instance first. Each
 * showText call builds a fresh frame, so two calls give two independent windows, and nothing links
 * an open window back to this class.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Supplies the fixed texts for the about and change log displays.
 */
public class LegalText {
	/**
	 * Joins literal pieces with +. Because every operand is a string literal, the whole expression
	 * is a constant expression in the Java language, so each call returns the same fixed string
	 * rather than rebuilding it. The text is laid out as sections, each a heading over a line of =
	 * signs, with sections separated by runs of \n.
	 */
	public String getAboutText() {
		return "The Internet2 Detective is a small, easy to install and use application that is available for both the Microsoft Windows (R) and Apple OS X operating systems.  This is an Applet version of that program that should work on most major browsers and operating systems although results may vary. It lets you know:\n\n+If a computer can access an Internet2 backbone network.\n+How much bandwidth is available.\n+Whether or not you can receive multicast streaming media.\n+Whether you are running on an IPv6 enabled network.\n\nFor more information, please see:\nhttp://www.project.example/\n\n\n"
		+ "Acknowledgements and Credits\n======================\nThe Internet2 Detective builds on, and would not be possible without, Iperf and the Multicast Beacon developed by the National Science Foundation-funded NLANR Distributed Applications Support Team.\n\nIperf is bundled with (but not incorporated into) the Detective to determine available bandwidth. The Detective listens for Beacon packets to determine multicast reception capability.\n\nFor more information, see:\n\u00a0\u00a0 NSF: http://www.nsf.gov/\n\u00a0\u00a0 DAST: http://dast.nlanr.net/\n\u00a0\u00a0 Iperf: http://dast.nlanr.net/Projects/Iperf/\n\u00a0\u00a0 Mcast Beacon: http://dast.nlanr.net/Projects/Beacon/\n\nDetective Team\n============\n\u00a0\u00a0 Alex Sample, Management\n\u00a0\u00a0 Casey Sample, Implementation\n\u00a0\u00a0 Drew Sample, Cheerleading\n\nApplet Team\n============\n\u00a0\u00a0 Morgan Example, Programming\n\u00a0\u00a0 Jordan Example, Subversion Administrator\n\u00a0\u00a0 Taylor Example, Programming\n\u00a0\u00a0 Riley Example, Programming\n\u00a0\u00a0 Quinn Example, Programming \n\nSpecial thanks to Sam Placeholder of Microsoft Research for his significant contributions to the development of the Internet2 Detective.\n\nProtocol and Port Information\n=====================\nAbilene Test: UDP(p7777)\nBandwidth Test: UDP(p8888)\nMulticast Test: NLANR Multicast Beacon\n\nInformation Collection Notice\n=====================\nSimilar to most Web servers, the \"Abilene Access\" server maintains a log of IP addresses, access dates and times. "
		+ "\nCurrently, this information is entirely confidential, and users will be notified of any changes in that status."
		+ "\n\nLegal Information\n=============="
		+ "\nThis software is a prototype and is released without support.  The servers to which it connects may be removed at any time. Feedback is collected at feedback@project.example in case a future decision is made to support and/or enhance the Internet2 Detective.\n\nThe Internet2 Detective License, Version 1\n============================"
		+ "\nCopyright (c) 2002, University Corporation for Advanced Internet Development, Inc. \u00a0All rights reserved.\n\nRedistribution and use in source and binary forms, with or without modification, are permitted provided that the following conditions are met:"
		+ "\n\u00a0\u00a0 \u00a0* Redistributions of source code must retain the above copyright notice, this list of conditions and the following disclaimer."
		+ "\n\u00a0\u00a0 \u00a0* Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following disclaimer in the documentation and/or other materials provided with the distribution, if any, must include the following acknowledgment:"
		+ "\n\u00a0\u00a0 \u00a0 \u00a0\"This product includes software developed by the University Corporation for Advanced Internet Development, http://www.organization.example, Internet2 Project.\""
		+ "\n\u00a0\u00a0 \u00a0 \u00a0Alternately, this acknowledgement may appear in the software itself, if and wherever such third-party acknowledgments normally appear.\n\u00a0\u00a0 \u00a0* Neither the name of Internet2 Detective nor the names of its contributors, nor Internet2, nor the University Corporation for Advanced Internet Development, Inc., nor UCAID may be used to endorse or promote products derived from this software without specific prior written permission. \u00a0For written permission, please contact \npermissions@project.example."
		+ "\n\u00a0\u00a0 \u00a0* Products derived from this software may not be called Internet2 Detective, Internet2, UCAID, or the University Corporation for Advanced Internet Development, nor may Internet2 Detective appear in their name, without prior written permission of the University Corporation for \nAdvanced Internet Development."
		+ "\n\u00a0\u00a0 \u00a0* THIS SOFTWARE IS PROVIDED BY THE\nCOPYRIGHT HOLDERS AND CONTRIBUTORS\n\"AS IS\" AND WITH ALL FAULTS. \u00a0ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, AND NON-INFRINGEMENT ARE DISCLAIMED AND THE ENTIRE RISK OF SATISFACTORY QUALITY, PERFORMANCE, ACCURACY, AND EFFORT IS WITH LICENSEE. IN NO EVENT SHALL THE COPYRIGHT OWNER, CONTRIBUTORS OR THE UNIVERSITY CORPORATION FOR ADVANCED INTERNET DEVELOPMENT, INC. BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED "
		+ " TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR " + " PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE."
		+ "\n\n\n\nIperf Copyright\n=============\nCopyright (c) 1999,2000,2001,2002, The Board of Trustees of the University of Illinois.  All Rights Reserved.\n\nIperf Performance Test\n================\nKim Author\nLee Author\nRobin Author\nTerry Author\nJamie Author\nNational Laboratory for Applied Network Research\nNational Center for Supercomputing Applications\nUniversity of Illinois at Urbana-Champaign\nhttp://www.ncsa.uiuc.edu\n\nPermission is hereby granted, free of charge, to any person obtaining a copy of this software (Iperf) and associated documentation files (the \"Software\"), to deal in the Software without restriction, including without limitation the rights to use, copy, modify, merge, publish, distribute, sublicense, and/or sell copies of the Software, and to permit persons to whom the Software is furnished to do so, subject to the following conditions:"
		+ "\n\u00a0\u00a0 \u00a0* Redistributions of source code must retain the above copyright notice, this list of conditions and the following disclaimers.\n\u00a0\u00a0 \u00a0* Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following disclaimers in the documentation and/or other materials provided with the distribution.\n\u00a0\u00a0 \u00a0* Neither the names of the University of Illinois, NCSA, nor the names of its contributors may be used to endorse or promote products derived from this Software without specific prior written permission.\n\nTHE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT.  IN NO EVENT SHALL THE CONTIBUTORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE."
		;
	}
	
	/**
	 * Returns the change log with the newest version first. Each version is a heading, a line of =
	 * signs and items that start with "- ", and each block is split from the one below by a
	 * trailing \n\n. Putting a new version at the top keeps that order.
	 */
	public String getLogText(){
		// Built from literals joined with +, so like the about text it is a constant expression;
		// it ends with a single \n.
		return "I2 Detective Applet v1.1\n" +
				"=========================\n" +
				"- Tests now run in separate threads improving performance and usability\n" +
				"- Added progress bar graphic\n" + 
				"- Updated bandwidth test to run against iperf 1.7 server\n" +
				"- IPv6 test now functional\n" +
				"*Current version is stateless and does not store result of tests.\n\n"  + 
				"I2 Detective Applet v1.0\n" +
				"=========================\n" +
				"- Working as an applet\n" +
				"- Signed Applet\n" +
				"- Updated interface with tabs and graphics\n";
	}

	/**
	 * Shows one of the texts in its own window, in a read-only, scrolling text area.
	 */
	public static void showText(String title, String text) {
		// The area holds the whole text at once and grows to fit it; the scroll pane added below
		// supplies the scrolling.
		JTextArea area = new JTextArea(text);
		// Read-only so the shown texts cannot be altered in the window, while selecting and
		// copying still work.
		area.setEditable(false);
		// Wrapping is needed because the texts hold long paragraphs with no breaks; without it
		// each paragraph would run off to the side.
		area.setLineWrap(true);
		// Breaks lines at word boundaries rather than at any character, so words are not split
		// across lines.
		area.setWrapStyleWord(true);
		JFrame frame = new JFrame(title);
		// DISPOSE_ON_CLOSE frees only this window when it is closed; HIDE_ON_CLOSE, the default,
		// would keep it alive, and EXIT_ON_CLOSE would end the whole program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// With line wrap on, the area follows the viewport width, so only vertical scrolling is
		// needed.
		frame.getContentPane().add(new JScrollPane(area));
		// Starts at 500 by 400 pixels; the frame stays resizable, and wrapping reflows the text to
		// the new width.
		frame.setSize(500, 400);
		// Shown last, after the content is added, so the window appears complete.
		frame.setVisible(true);
	}
}
