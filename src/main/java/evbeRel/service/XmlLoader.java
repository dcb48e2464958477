/*
 * Parses an XML template from the classpath with dom4j, through a singleton that keeps no state of
 * its own.
 */
package evbeRel.service;

import java.text.SimpleDateFormat;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

// Laedt XML-Vorlagen aus dem Klassenpfad
public final class XmlLoader {

    // Format von createdate und changedate im Export
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private static final XmlLoader INSTANCE = new XmlLoader();

    public static XmlLoader getInstance() {
        return INSTANCE;
    }

    public Document loadDocument(String templatePath) throws DocumentException {
        // A path starting with "/", such as "/export-template.xml", is resolved from the classpath
        // root rather than from this package.
        return new SAXReader().read(XmlLoader.class.getResource(templatePath));
    }
}
