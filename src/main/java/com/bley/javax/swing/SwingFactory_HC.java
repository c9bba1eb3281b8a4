package com.bley.javax.swing;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * Gives the texts of the messages file (messages.xml on the class path) by XPath.
 */
public class SwingFactory_HC {

    private static final Logger logger = Logger.getLogger(SwingFactory_HC.class.getName());
    private static final SwingFactory_HC instance = new SwingFactory_HC();

    private Element messages;

    public static SwingFactory_HC getInstance() {
        return instance;
    }

    private SwingFactory_HC() {
        try (InputStream in = SwingFactory_HC.class.getResourceAsStream("/messages.xml")) {
            messages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * The text at the XPath below the root of the messages file, or "" when there is none.
     */
    public String createMessageNew(String xpath) {
        try {
            return XPathFactory.newInstance().newXPath().evaluate(xpath, messages);
        } catch (Exception e) {
            logger.log(Level.WARNING, xpath, e);
            return "";
        }
    }
}
