/*
 * Writes DOM documents and nodes to streams, strings and files, and Properties to files. Documents
 * are pretty-printed with the org.apache.xml.serialize XMLSerializer, while a single node goes
 * through an identity JAXP Transformer with default output settings. The stream methods log a
 * failure and rethrow it, and the string method logs it and returns null. Both saveToFile methods
 * delete any existing file first and wrap write failures in an IOException naming the file.
 */
package pl.normetia.proxygeneratorapi.support;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 *
 * General purpose class. Supports i/o and logging operations.
 */
public class IOSupport {

    private static final Logger log = Logger.getLogger(IOSupport.class);

    public static void printDoc(Document docToPrint, OutputStream oStream) throws IOException {
        try {
            OutputFormat format = new OutputFormat(docToPrint);
            // Indenting makes the serializer pretty-print nested elements on separate lines.
            format.setIndenting(true);

            // Serialize DOM
            XMLSerializer serializer = new XMLSerializer(oStream, format);

            // Serialization failures are logged and passed on to the caller.
            serializer.serialize(docToPrint);

        } catch (IOException ie) {
            log.error(ie.toString(), ie);
            throw ie;
        }
    }

    /**
     * newTransformer() with no stylesheet copies the node unchanged, so unlike printDoc the output
     * is not indented.
     */
    public static void printNode(Node nodeToPrint, OutputStream oStream) throws TransformerException {
        try {
            // Use a Transformer for output
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(nodeToPrint);
            StreamResult result = new StreamResult(oStream);
            transformer.transform(source, result);
        } catch (TransformerException ex) {
            log.error(ex.toString(), ex);
            throw ex;
        }
    }

    /**
     * Serializes into an in-memory buffer; an I/O failure is logged and yields null rather than an
     * exception, so callers must check the result.
     */
    public static String printDoc(Document docToWrite) throws TransformerConfigurationException, TransformerException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            OutputFormat format = new OutputFormat(docToWrite);
            format.setIndenting(true);

            // Serialize DOM
            XMLSerializer serializer = new XMLSerializer(byteArrayOutputStream, format);

            serializer.serialize(docToWrite);

            // Decodes the bytes with the charset they were written in.
            return byteArrayOutputStream.toString(format.getEncoding());

        } catch (IOException ie) {
            log.error(ie.toString(), ie);
        }
        return null;
    }

    /**
     * A file that exists but cannot be deleted stops the save with an IOException before anything
     * is written. Properties.store writes the comment default properties and a timestamp line
     * ahead of the entries.
     */
    public static void saveToFile(Properties properties, File outputDir, String fileName) throws IOException {
        log.info("Saving file: " + fileName + " in: " + outputDir.getPath());
        File propertiesFile = new File(outputDir, fileName);
        if (propertiesFile.exists()) {
            if (!propertiesFile.delete()) {
                throw new IOException("File [" + fileName + "] already exists and couldn't be deleted");
            }
        }
        try {
            propertiesFile.createNewFile();
            // try-with-resources closes the file even when store fails, and the failure then
            // reaches the wrapping catch below.
            try (OutputStream out = new FileOutputStream(propertiesFile)) {
                properties.store(out, "default properties");
            }
        } catch (IOException ie) {
            // The original exception is kept as the cause, and its text is put into the message
            // along with the file name.
            throw new IOException("File [" + fileName + "] couldn't be written: " + ie, ie);
        }
    }

    /**
     * Same replace-then-write order as the Properties variant, but the content is the indented
     * serialization of the document.
     */
    public static void saveToFile(Document localDoc, File outputDir, String fileName) throws IOException {
        log.info("Saving file: " + fileName + " in: " + outputDir.getPath());
        File documentFile = new File(outputDir, fileName);
        if (documentFile.exists()) {
            if (!documentFile.delete()) {
                throw new IOException("File [" + fileName + "] already exists and couldn't be deleted");
            }
        }
        try {
            documentFile.createNewFile();
            OutputFormat format = new OutputFormat(localDoc);
            format.setIndenting(true);
            // Serialize DOM
            try (OutputStream out = new FileOutputStream(documentFile)) {
                XMLSerializer serializer = new XMLSerializer(out, format);

                serializer.serialize(localDoc);
            }
        } catch (IOException ie) {
            throw new IOException("File [" + fileName + "] couldn't be written: " + ie, ie);
        }
    }
}
