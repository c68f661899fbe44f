/*
 * Turns prefixed names found in a DOM into dotted service keys and qualified names. getURI
 * resolves the prefix through the matching xmlns attribute on the given node, rewrites that
 * namespace via parseLocationURI into reversed-host form, appends the local part and turns slashes
 * into dots. getUriEndingKey takes the last segment of such a key, and getQname resolves a prefix
 * the same way into a QName.
 */
package pl.normetia.proxygeneratorapi;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class URIGetter {

    /**
     * Used with find(), so only the first prefix:local pair counts; in a:b:c that is a and b.
     */
    private static final Pattern namespacePrefixPattern = Pattern.compile("(\\w+):(\\w+)");

    private static final Pattern uriEndingPattern = Pattern.compile("(.+\\.)*(.+)");

    private static final Logger logger = Logger.getLogger(URIGetter.class.getName());

    public static String getURI(Node inDomRoot, String serviceName) {
        String result = null;
        Matcher serviceMatcher = namespacePrefixPattern.matcher(serviceName);
        String serviceNamespacePrefix = null;
        String serviceNamePart = null;

        if (serviceMatcher.find()) {
            serviceNamespacePrefix = serviceMatcher.group(1);
            serviceNamePart = serviceMatcher.group(2);
            // The prefix is looked up as an xmlns attribute on inDomRoot; an undeclared prefix
            // falls back to the empty namespace, as a name without a prefix does.
            Node namespaceNode = inDomRoot.getAttributes().getNamedItem("xmlns:" + serviceNamespacePrefix);
            result = namespaceNode == null ? "emptyNamespace" : parseLocationURI(namespaceNode.getNodeValue());
        } else {
            logger.warn("Improper service name: " + serviceName);
            result = "emptyNamespace." + serviceName;
        }

        // Only a trailing .www is removed, which happens when the namespace had no path.
        result = result.replaceAll("\\.www$", "");  //hard-coded
        if (serviceNamePart != null) {
            result += "/" + serviceNamePart;
        }
        result = result.replace("/", ".");
        return result;
    }

    public static QName getQname(Node inDomRoot, String prefixedName) {
        Matcher serviceMatcher = namespacePrefixPattern.matcher(prefixedName);
        String prefix = null;
        String localPart = null;
        String namespaceUri = null;
        QName result;
        if (serviceMatcher.find()) {
            prefix = serviceMatcher.group(1);
            localPart = serviceMatcher.group(2);
            Node namespaceNode = inDomRoot.getAttributes().getNamedItem("xmlns:" + prefix);
            // An undeclared prefix leaves namespaceUri null, which QName takes as the empty namespace.
            namespaceUri = namespaceNode == null ? null : namespaceNode.getNodeValue();
            result = new QName(namespaceUri, localPart);
        } else {
            result = new QName(prefixedName);
        }
        return result;
    }

    private static String parseLocationURI(String locationURI) {
        String locationString = null;

        try {
            URI tmpURI = new URI(locationURI);
            if (tmpURI.getAuthority() == null) {
                throw new URISyntaxException(locationURI, "No authority");
            }
            List<String> authority = Arrays.asList(tmpURI.getAuthority().split("\\."));
            String rotatedAuthority = null;
            if (authority.size() > 0) {
                Collections.rotate(authority, authority.size());
                for (String part : authority) {
                    if (rotatedAuthority == null) {
                        rotatedAuthority = part;
                        continue;
                    }
                    rotatedAuthority = part + "." + rotatedAuthority;
                }
            } else {
                rotatedAuthority = tmpURI.getAuthority();
            }

            tmpURI = new URI("http", rotatedAuthority, tmpURI.getPath(), tmpURI.getQuery(), tmpURI.getFragment());
            locationString = tmpURI.toString().replace("http://", "");
        } catch (URISyntaxException ex) {
            // URIs that fail to parse or have no authority, such as urn:a:b, fall back to the raw
            // text with every character other than letters, digits and dots replaced, giving
            // urn_a_b.
            locationString = locationURI.replaceAll("[^a-zA-Z0-9\\.]", "_");
        }

        return locationString;
    }

    /**
     * The greedy optional group leaves group 2 as the text after the last dot, so
     * com.example.Service gives Service; an empty string does not match and gives null.
     */
    public static String getUriEndingKey(String uri) {
        String result = null;
        Matcher serviceMatcher = uriEndingPattern.matcher(uri);

        if (serviceMatcher.matches()) {
            result = serviceMatcher.group(2);
        }
        return result;
    }
}
