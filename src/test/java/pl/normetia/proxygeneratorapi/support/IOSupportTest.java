/*
 * These tests check IOSupport output using documents built by the SimpleXmlParserTest helpers and
 * files in a temporary folder. Printing is checked as a string and as a stream, and for a single
 * node. Saving is checked as replacing an existing file with a document or properties, and as
 * failing with an IOException when the existing target cannot be deleted.
 */
package pl.normetia.proxygeneratorapi.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import pl.normetia.proxygeneratorapi.Defaults;

public class IOSupportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printDocIndentsAndParsesBack() throws Exception {
        Document doc = SimpleXmlParserTest.parse(SimpleXmlParserTest.ORDERS);
        String printed = IOSupport.printDoc(doc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOSupport.printDoc(doc, out);

        // The stream overload writes the same text as the string overload when read back as UTF-8.
        assertEquals(printed, out.toString(StandardCharsets.UTF_8.name()));
        // Each nested element goes on a new line indented four spaces.
        assertTrue(printed, printed.contains("\n    <tns:order>1</tns:order>"));
        Document back = SimpleXmlParserTest.parse(printed);
        assertEquals("urn:orders", back.getDocumentElement().getNamespaceURI());
        // Indentation adds whitespace text nodes, so all whitespace is stripped; what remains is
        // "1" then "2", giving "12".
        assertEquals("12", back.getDocumentElement().getTextContent().replaceAll("\\s", ""));
    }

    @Test
    public void printNodeWritesThatNodeOnly() throws Exception {
        Document doc = SimpleXmlParserTest.parse("<orders><order>1</order><order>2</order></orders>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input has no whitespace between elements, so the last child is the second order
        // element and not a text node.
        IOSupport.printNode(doc.getDocumentElement().getLastChild(), out);
        String printed = out.toString(StandardCharsets.UTF_8.name());
        assertTrue(printed, printed.endsWith("<order>2</order>"));
        // The parent's name is absent, so only the chosen node was written; "order" is not a
        // substring check for "orders".
        assertFalse(printed, printed.contains("orders"));
    }

    @Test
    public void saveDocumentReplacesExistingFile() throws Exception {
        // The old content "old" is not XML, so the parse below succeeds only if the file was fully
        // replaced.
        Files.write(folder.newFile("orders.wsdl").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        IOSupport.saveToFile(SimpleXmlParserTest.parse(SimpleXmlParserTest.ORDERS), folder.getRoot(), "orders.wsdl");
        Document back = SimpleXmlParser.parse(new File(folder.getRoot(), "orders.wsdl"));
        // The File overload of parse reports the node name with its prefix.
        assertEquals("tns:orders", back.getDocumentElement().getNodeName());
    }

    @Test
    public void saveDefaultPropertiesReplacesExistingFile() throws Exception {
        Files.write(folder.newFile(Defaults.propertiesFile).toPath(), "listenUri=old".getBytes(StandardCharsets.UTF_8));
        Properties properties = new Properties();
        properties.setProperty("listenUri", Defaults.listenUri);
        properties.setProperty("outputUri", Defaults.outputUri);
        IOSupport.saveToFile(properties, folder.getRoot(), Defaults.propertiesFile);

        Properties back = new Properties();
        try (InputStream in = new FileInputStream(new File(folder.getRoot(), Defaults.propertiesFile))) {
            back.load(in);
        }
        // Properties equality compares every entry, so a stale listenUri=old would fail it.
        assertEquals(properties, back);
    }

    @Test
    public void saveStopsWhenExistingFileCannotBeDeleted() throws Exception {
        // A non-empty folder is created under the target name, so deleting it fails and saveToFile
        // must raise an IOException saying it couldn't be deleted.
        folder.newFolder(Defaults.propertiesFile, "inside");
        try {
            IOSupport.saveToFile(new Properties(), folder.getRoot(), Defaults.propertiesFile);
            fail("saved over a folder");
        } catch (IOException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("couldn't be deleted"));
        }
    }
}
