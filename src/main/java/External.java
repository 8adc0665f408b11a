/*
 * Runs external programs and collects what they print. launch starts a process from an argument
 * array, reads its standard output line by line to end of stream, then reads its standard error,
 * and returns the trimmed standard output, or an empty string if an I/O error occurs. startTask
 * only starts a process from one command string and keeps it in the shared static field, reading
 * nothing. Both methods are synchronized on the class, so only one runs at a time.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * for executing external processes
 *
 */
public class External
{
	static Process p = null;
	
	public static synchronized void startTask(String cmd) throws IOException
	{
		p = Runtime.getRuntime().exec(cmd);
	}
	
	public static synchronized String launch(String... cmd)
	{
		StringBuffer result = new StringBuffer();
		
		try
		{
			// Each element is one argument, passed as is, with no shell.
			Process p = Runtime.getRuntime().exec(cmd);
    
			System.out.println("Finished executing command");

            InputStream pin = p.getInputStream();
            InputStreamReader cin = new InputStreamReader(pin);
            BufferedReader in = new BufferedReader(cin);   
            
            InputStream perr = p.getErrorStream();
			InputStreamReader errIn = new InputStreamReader(perr);
			BufferedReader err = new BufferedReader(errIn);
            
            // Because temp starts empty, the first pass appends a lone newline, which the final
            // trim removes.
            String temp = "";
            
            boolean done = false;
            while (!done)
            {      
            	System.out.println("still waiting for all the output...");
            	System.out.println(temp);
            	if (temp == null)
            	{
            		done = true;
            	}   
            	else
            	{
	            	result.append(temp + "\n");
	            }
                
                // readLine returns null at end of stream, which ends the loop on the next pass.
                temp = in.readLine();
            }
            
            in.close();
            System.out.println("Finished reading good output from external");
            
            // Standard error is read only after standard output has reached end of stream.
            temp = "";
            StringBuffer errorBuffer = new StringBuffer();
            
            boolean done1 = false;
            while(!done1)
            {
            	
            	if(temp == null)
            	{
            		done1 = true;
            	}   
            	else
            	{
	            	errorBuffer.append("\n");
	            	errorBuffer.append(temp);
	            }
                
                temp = err.readLine();
            }
			
			err.close();
			System.out.println("Finished reading error output from external");
            
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			// Callers receive no output when the process could not be started or read.
			return "";
		}
		
		// For output lines "a" and "b" the buffer holds "\na\nb\n", and trim returns "a\nb".
		return result.toString().trim();
	}
}
