/*
 * These tests check how URIGetter turns a prefixed name into a package-style URI, a QName or the
 * last dotted part. Each one builds a bare definitions element whose only attribute binds the
 * prefix tns to the namespace under test. The URI cases cover an http host with and without a
 * path, a urn, and an unprefixed name. The unprefixed case is also checked for the warning it
 * logs.
 */
package pl.normetia.proxygeneratorapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.w3c.dom.Node;

import pl.normetia.proxygeneratorapi.support.SimpleXmlParserTest;

public class URIGetterTest {

    /**
     * Prefixes are resolved against this element's xmlns:tns declaration, so the namespace
     * argument alone decides the package part.
     */
    private static Node root(String namespace) throws Exception {
        return SimpleXmlParserTest.parse("<definitions xmlns:tns=\"" + namespace + "\"/>").getDocumentElement();
    }

    @Test
    public void getURIReversesHostAndTurnsPathIntoPackage() throws Exception {
        assertEquals("com.example.OrderService", URIGetter.getURI(root("http://www.example.com"), "tns:OrderService"));
        // Path segments follow the reversed host in order: /orders/v1 adds .orders.v1.
        assertEquals("com.example.orders.v1.OrderService",
                URIGetter.getURI(root("http://example.com/orders/v1"), "tns:OrderService"));
    }

    @Test
    public void getURIReplacesOtherCharactersOfUrn() throws Exception {
        // In urn:example:orders each colon becomes an underscore, and the whole namespace stays
        // one package segment.
        assertEquals("urn_example_orders.OrderService", URIGetter.getURI(root("urn:example:orders"), "tns:OrderService"));
    }

    @Test
    public void getURIWarnsOfNameWithoutPrefix() throws Exception {
        StringWriter log = new StringWriter();
        // The appender captures log output in memory; SimpleLayout writes "LEVEL - message", which
        // the assertion matches.
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger logger = Logger.getLogger(URIGetter.class.getName());
        logger.addAppender(appender);
        try {
            assertEquals("emptyNamespace.OrderService", URIGetter.getURI(root("urn:x"), "OrderService"));
        } finally {
            // The appender is removed in finally so it does not stay on the shared static logger
            // when the assertion fails.
            logger.removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("WARN - Improper service name: OrderService"));
    }

    @Test
    public void getQnameResolvesPrefixOnRoot() throws Exception {
        Node root = root("http://www.example.com");
        assertEquals(new QName("http://www.example.com", "OrderService"), URIGetter.getQname(root, "tns:OrderService"));
        // A name without a prefix gets the empty namespace, not null.
        assertEquals(new QName("", "OrderService"), URIGetter.getQname(root, "OrderService"));
    }

    @Test
    public void getUriEndingKeyTakesLastDottedPart() {
        assertEquals("OrderService", URIGetter.getUriEndingKey("com.example.OrderService"));
        // Empty input gives null rather than an empty string.
        assertNull(URIGetter.getUriEndingKey(""));
    }
}
