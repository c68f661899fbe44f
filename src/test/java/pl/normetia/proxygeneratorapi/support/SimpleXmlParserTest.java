/*
 * These tests cover SimpleXmlParser, and the class also provides the stream, parse and ORDERS
 * helpers that the other test classes reuse. The checks show that the one-argument parse is
 * namespace-aware and the false flag turns that off. They also show that an external DTD or
 * external entity is not loaded. evaluate is checked over a Node, a File and a stream, with and
 * without a NamespaceContext.
 */
package pl.normetia.proxygeneratorapi.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SimpleXmlParserTest {

    /**
     * ORDERS has no whitespace between elements, so child counts and text content are exact: a
     * root in urn:orders with two order elements holding 1 and 2.
     */
    static final String ORDERS = "<tns:orders xmlns:tns=\"urn:orders\"><tns:order>1</tns:order><tns:order>2</tns:order></tns:orders>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The text is encoded as UTF-8 bytes so the parser reads back the same characters.
     */
    public static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Document parse(String xml) throws Exception {
        return SimpleXmlParser.parse(stream(xml));
    }

    @Test
    public void parseIsNamespaceAwareOrNot() throws Exception {
        Element aware = parse(ORDERS).getDocumentElement();
        assertEquals("urn:orders", aware.getNamespaceURI());
        assertEquals("orders", aware.getLocalName());

        // With namespace processing off, the root has no namespace URI or local name, only its raw
        // prefixed name.
        Element plain = SimpleXmlParser.parse(stream(ORDERS), false).getDocumentElement();
        assertNull(plain.getNamespaceURI());
        assertNull(plain.getLocalName());
        assertEquals("tns:orders", plain.getNodeName());
    }

    @Test
    public void parseLoadsNoExternalDtdOrEntity() throws Exception {
        // The entity points at this file; missing.dtd is never created, so the parse would fail if
        // it tried to load the DTD.
        File secret = folder.newFile("secret.txt");
        Files.write(secret.toPath(), "SECRET".getBytes(StandardCharsets.UTF_8));
        File missingDtd = new File(folder.getRoot(), "missing.dtd");
        File xml = folder.newFile("doc.xml");
        Files.write(xml.toPath(), ("<!DOCTYPE r SYSTEM \"" + missingDtd.toURI() + "\" [<!ENTITY e SYSTEM \""
                + secret.toURI() + "\">]><r>&e;</r>").getBytes(StandardCharsets.UTF_8));

        Document doc = SimpleXmlParser.parse(xml);
        assertEquals("r", doc.getDocumentElement().getNodeName());
        // The entity reference is not expanded from the file, so its text never reaches the
        // document.
        assertFalse(doc.getDocumentElement().getTextContent().contains("SECRET"));
    }

    @Test
    public void evaluateOverNode() throws Exception {
        // local-name() ignores namespaces, so a null context is enough to count both order
        // elements.
        assertEquals(2, SimpleXmlParser.evaluate("//*[local-name()='order']", parse(ORDERS), null).getLength());
    }

    @Test
    public void evaluateOverFileWithoutContextSeesPrefixedNames() throws Exception {
        File xml = folder.newFile("orders.xml");
        Files.write(xml.toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        // name() compares against the prefixed name, so the expression matches without a context.
        NodeList orders = SimpleXmlParser.evaluate("//*[name()='tns:order']", xml, null);
        assertEquals(2, orders.getLength());
        assertEquals("2", orders.item(1).getTextContent());
    }

    @Test
    public void evaluateOverStreamWithContextUsesItsPrefix() throws Exception {
        NamespaceContext context = new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                // Only the prefix o maps to urn:orders, and every other prefix resolves to no
                // namespace.
                return "o".equals(prefix) ? "urn:orders" : XMLConstants.NULL_NS_URI;
            }

            public String getPrefix(String namespaceURI) {
                return null;
            }

            public Iterator<String> getPrefixes(String namespaceURI) {
                return Collections.emptyIterator();
            }
        };
        // The expression's prefix o differs from the document's tns; XPath matches by namespace
        // URI, so both order elements are found.
        assertEquals(2, SimpleXmlParser.evaluate("/o:orders/o:order", stream(ORDERS), context).getLength());
    }
}
