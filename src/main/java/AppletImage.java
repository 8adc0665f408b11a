import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.InputStream;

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
        InputStream resource = this.getClass().getResourceAsStream(imagePath);
        BufferedInputStream imgStream = 
            resource == null ? null : new BufferedInputStream(resource);
        
        if (imgStream != null) {
            // The whole resource is read, and the icon is built from it.
            byte buff[] ;
            int count = 0 ;
            try {
                //read the image in to the buffer
                buff = imgStream.readAllBytes();
                count = buff.length;
                imgStream.close();
            }
            catch (java.io.IOException ioe) {
                System.err.println("Couldn't read stream from file: " 
                                   + imagePath);
                return null;
            }
            // A count of 0 means no image bytes arrived, so no icon is built.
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
