import java.awt.Toolkit;
import java.io.BufferedInputStream;

import javax.swing.ImageIcon;

/**
 * Class for making the icons getImage
 */
public class AppletImage {
    
    //ImageIcon for image
    private ImageIcon pic ;
    
    /**
     * Constructor
     * Loads the image from file
     * @param imagePath the path to the image
     */
    public AppletImage(String imagePath) {
        // pic stays null when loading fails, so getImage then returns null and the label shows no
        // icon.
        pic = loadImage(imagePath) ;
    }
    
    /**
     * Load an image in as an icon
     */
    private ImageIcon loadImage(String imagePath) {
        // Returns the Image found in imgName.
        // The image must be in the same directory as the 
        // program.
        BufferedInputStream imgStream = 
            new BufferedInputStream(this.getClass().getResourceAsStream(imagePath));
        
        if (imgStream != null) {
            // A single read call takes at most 5000 bytes of the resource; the icon is built from
            // whatever that one call returned.
            byte buff[] = new byte[5000] ;
            int count = 0 ;
            try {
                //read the image in to the buffer
                count = imgStream.read(buff);
                imgStream.close();
            }
            catch (java.io.IOException ioe) {
                System.err.println("Couldn't read stream from file: " 
                                   + imagePath);
                return null;
            }
            // A count of -1 (end of stream) or 0 means no image bytes arrived, so no icon is
            // built.
            if (count <= 0) {
                System.err.println("Empty file: " + imagePath);
                return null;
            }
            //make the icon from the buffer
            return (new ImageIcon(
                            Toolkit.getDefaultToolkit().createImage(buff))) ;
        }
        else {
            // A resource that cannot be found is reported here and yields a null icon.
            System.err.println("Couldn't find file: " + imagePath);
            return null;
        }
    }//end loadImage
    
    /**
     * return the image
     */
    public ImageIcon getImage() {
        return pic;
    }
    
}//end class
