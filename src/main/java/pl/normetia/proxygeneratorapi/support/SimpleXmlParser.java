/*
 * Parses XML from files or streams into DOM documents and evaluates XPath expressions to node
 * sets. Two DocumentBuilders, one namespace-aware and one not, are created on first use and kept
 * in static fields shared by all callers. External entities and external DTD loading are turned
 * off for both. Evaluating a stream picks the namespace-aware builder only when a NamespaceContext
 * is given.
 */
package pl.normetia.proxygeneratorapi.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SimpleXmlParser {

    protected static DocumentBuilder namespaceBuilder;
    protected static DocumentBuilder noNamespaceBuilder;
    protected static XPathFactory factory = XPathFactory.newInstance();

    /**
     * Evaluates against an already-parsed node; with a null context the XPath has no namespace
     * bindings, so prefixed names in the expression cannot be resolved.
     */
    public static NodeList evaluate(String xpathExpr, Node root, NamespaceContext context)
            throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        XPath xpath = factory.newXPath();
        if (context != null) {
            xpath.setNamespaceContext(context);
        }
        return (NodeList) xpath.evaluate(xpathExpr, root, XPathConstants.NODESET);
    }

    /**
     * Delegates to the stream variant, so a null context also selects the non-namespace-aware
     * parse.
     */
    public static NodeList evaluate(String xpathExpr, File file, NamespaceContext context)
            throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        return evaluate(xpathExpr, new FileInputStream(file), context);
    }

    /**
     * The expression runs against the first child of the parsed document. That is normally the
     * root element, since comments are dropped, but a leading processing instruction or doctype
     * would be taken instead.
     */
    public static NodeList evaluate(String xpathExpr, InputStream input, NamespaceContext context)
            throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {

        Node root;
        XPath xpath = factory.newXPath();

        if (context == null) {
            // Without namespace awareness, nodes carry no namespace URI, so unprefixed expressions
            // such as /a/b match elements whatever xmlns declarations surround them.
            root = parse(input, false).getFirstChild();
        } else {
            root = parse(input, true).getFirstChild();
            xpath.setNamespaceContext(context);
        }

        return (NodeList) xpath.evaluate(xpathExpr, root, XPathConstants.NODESET);
    }

    /**
     * Parses namespace-aware by default, like the stream overload.
     */
    public static Document parse(File file) throws ParserConfigurationException, SAXException, IOException {
        return parse(file, true);
    }

    public static Document parse(File file, boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException {
        return parse(new FileInputStream(file), namespaceAware);
    }

    public static Document parse(InputStream input) throws ParserConfigurationException, SAXException, IOException {
        return parse(input, true);
    }

    public static Document parse(InputStream input, boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException {
        // Both builders are created on the first call, and again if either field is null.
        if (namespaceBuilder == null || noNamespaceBuilder == null) {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // Keep external entities and DTDs from being resolved
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // One factory yields both builders, and only namespace awareness changes between them,
            // so both skip comments and share the entity and DTD settings.
            domFactory.setNamespaceAware(false);
            domFactory.setIgnoringComments(true);
            noNamespaceBuilder = domFactory.newDocumentBuilder();

            domFactory.setNamespaceAware(true);
            namespaceBuilder = domFactory.newDocumentBuilder();
        }

        DocumentBuilder builder;
        if (namespaceAware) {
            builder = namespaceBuilder;
        } else {
            builder = noNamespaceBuilder;
        }

        return builder.parse(input);
    }
}
