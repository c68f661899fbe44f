/*
 * Holds the default listen and output service URIs and the properties file name as constants.
 */
package pl.normetia.proxygeneratorapi;

public interface Defaults {

    public final static String listenUri = "http://0.0.0.0:8090/service/";
    public final static String outputUri = "http://localhost:8089/mock/";
    public final static String propertiesFile = "http.uri.properties";
}
