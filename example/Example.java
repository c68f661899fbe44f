/*
 * Every .wsdl file under the input folder reaches the anonymous onFile callback through
 * FileTraversal. That callback parses the file, reports each binding attribute through the
 * URIGetter helpers, and then writes the parsed document into the output folder. The output folder
 * is a final local captured by the callback, so it must exist before the traversal starts.
 * Properties are written only after the whole traversal has returned.
 */
import java.io.File;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.normetia.proxygeneratorapi.Defaults;
import pl.normetia.proxygeneratorapi.URIGetter;
import pl.normetia.proxygeneratorapi.support.FileTraversal;
import pl.normetia.proxygeneratorapi.support.IOSupport;
import pl.normetia.proxygeneratorapi.support.SimpleXmlParser;

/**
 * Example caller: walks an input folder for WSDL files, prints what URIGetter makes of each
 * binding, and saves every document and the default endpoints into an output folder.
 * Arguments: input folder, output folder.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        final File outputDir = new File(args[1]);
        // The folder is created up front so every saveToFile call inside the callback has a
        // target; the boolean result is ignored, so an existing folder is fine.
        outputDir.mkdirs();

        new FileTraversal() {
            @Override
            public void onFile(File f) {
                try {
                    Document doc = SimpleXmlParser.parse(f);
                    Element root = doc.getDocumentElement();
                    // The expression selects every attribute named binding at any depth; its name
                    // has no prefix, so no namespace context is passed.
                    NodeList bindings = SimpleXmlParser.evaluate("//@binding", root, null);
                    for (int i = 0; i < bindings.getLength(); i++) {
                        String value = bindings.item(i).getNodeValue();
                        String uri = URIGetter.getURI(root, value);
                        System.out.println(value + "\t" + uri + "\t" + URIGetter.getQname(root, value)
                                + "\t" + URIGetter.getUriEndingKey(uri));
                    }
                    IOSupport.saveToFile(doc, outputDir, f.getName());
                } catch (Exception ex) {
                    // onFile declares no checked exceptions, so parse, XPath and save failures are
                    // rethrown unchecked.
                    throw new RuntimeException(ex);
                }
            }
        }.traverse(new File(args[0]), f -> f.getName().endsWith(".wsdl"));

        // The file holds the two default endpoints under the keys listenUri and outputUri, and
        // saveToFile replaces any file already at that name.
        Properties properties = new Properties();
        properties.setProperty("listenUri", Defaults.listenUri);
        properties.setProperty("outputUri", Defaults.outputUri);
        IOSupport.saveToFile(properties, outputDir, Defaults.propertiesFile);
    }
}
