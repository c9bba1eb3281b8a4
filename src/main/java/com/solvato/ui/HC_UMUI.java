package com.solvato.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class HC_UMUI {

    /**
     * Draws the image, once it is loaded, into a new RGB image.
     */
    public static BufferedImage makeBufferedImage(Image image) {
        image = new ImageIcon(image).getImage();
        BufferedImage buff = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = buff.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buff;
    }
}
