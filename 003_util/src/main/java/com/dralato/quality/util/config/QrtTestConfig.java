/*
 * Holds one immutable qrt test configuration and converts it to and from XML: an environment,
 * product, module and feature lists, and optional browser and result-mailing settings. Callers
 * either fill the nested Builder, whose build() runs every value through the private constructor's
 * checks, or call parseConfigFile, which validates a file against an XSD, reads it with a StAX
 * reader and then goes through that same Builder. The constructor and the getters copy lists and
 * nested objects, so a caller never holds a list or nested object that is stored inside an
 * instance. Writing is the reverse path: toString(XMLStreamWriter) emits the same element names
 * that parseConfigFile reads, and Browser and EmailQrtLoadResults each write their own element.
 */
package com.dralato.quality.util.config;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * <code>{@link QrtTestConfig}</code> represents a qrt test configuration document.
 */
@SuppressWarnings("WeakerAccess")
public final class QrtTestConfig
{
    /**
     * The system property that holds the URL of the schema config files are validated against.
     */
    public static final String SCHEMA_URL_PROPERTY = "qrtTestConfig.schemaUrl";

    /**
     * A builder class for building a <code>{@link QrtTestConfig}</code> object.
     */
    public static class Builder
    {
        /**
         * The three required values are not checked when set; null or empty input fails only when
         * build() runs.
         */
        private final String environmentUnderTest;
        private final List<String> productsUnderTest;
        private final List<String> modulesUnderTest;

        /**
         * Optional values left null become an empty feature list, or no browser or mail element,
         * in the built config.
         */
        private List<String> featuresUnderTest = null;
        private Browser browser = null;
        private EmailQrtLoadResults emailQrtLoadResults = null;


        /**
         * The lists are held by reference until build() copies them, so edits the caller makes to
         * them before build() still reach the config.
         */
        public Builder(String environmentUnderTest, List<String> productsUnderTest, List<String> modulesUnderTest)
        {
            this.environmentUnderTest = environmentUnderTest;
            this.productsUnderTest = productsUnderTest;
            this.modulesUnderTest = modulesUnderTest;
        }


        public Builder featuresUnderTest(List<String> featuresUnderTest)
        {
            this.featuresUnderTest = featuresUnderTest;

            return this;
        }


        public Builder browser(Browser browser)
        {
            this.browser = browser;

            return this;
        }


        public Builder emailQrtLoadResults(EmailQrtLoadResults emailQrtLoadResults)
        {
            this.emailQrtLoadResults = emailQrtLoadResults;

            return this;
        }


        /**
         * Each call creates a new, independent QrtTestConfig from the builder's current state, so
         * one builder can produce several configs.
         */
        public QrtTestConfig build()
        {
            try
            {
                return new QrtTestConfig(this);
            }
            catch(NullPointerException npe)
            {
                // Constructor validation failures are rethrown as IllegalStateException carrying
                // only the original message, so callers of build() see one exception type for any
                // bad builder state.
                throw new IllegalStateException("NullPointerException encountered during construction of a QrtTestConfig: "+npe.getMessage());
            }
            catch(IllegalArgumentException iae)
            {
                throw new IllegalStateException("IllegalArgumentException encountered during construction of a QrtTestConfig: "+iae.getMessage());
            }
        }
    }

    /**
     * These lists are private copies that are never returned directly, which keeps an instance
     * unchanged after construction.
     */
    private final String environmentUnderTest;
    private final List<String> productsUnderTest;
    private final List<String> modulesUnderTest;
    private final List<String> featuresUnderTest;
    private final Browser browser;
    private final EmailQrtLoadResults emailQrtLoadResults;


    /**
     * Null checks run before the blank and empty checks so that trim() and isEmpty() are never
     * called on null. Only the lists themselves are checked, so a products list holding one blank
     * string is accepted.
     */
    private QrtTestConfig(Builder builder)
    {
        //check for required and non-null params
        if(builder.environmentUnderTest == null)
        {
            throw new NullPointerException("Environment Under Test cannot be null.");
        }
        if(builder.productsUnderTest == null)
        {
            throw new NullPointerException("Products Under Test cannot be null.");
        }
        if(builder.modulesUnderTest == null)
        {
            throw new NullPointerException("Modules Under Test cannot be null.");
        }

        //check for required and non-blank/non-empty params
        if(builder.environmentUnderTest.trim().isEmpty())
        {
            throw new IllegalArgumentException("Environment Under Test cannot be an empty or blank string.");
        }
        if(builder.productsUnderTest.isEmpty())
        {
            throw new IllegalArgumentException("Products Under Test cannot be empty.");
        }
        if(builder.modulesUnderTest.isEmpty())
        {
            throw new IllegalArgumentException("Modules Under Test cannot be empty.");
        }

        //everything valid from the builder, now just set fields
        environmentUnderTest = builder.environmentUnderTest;
        productsUnderTest = new ArrayList<>(builder.productsUnderTest);
        modulesUnderTest = new ArrayList<>(builder.modulesUnderTest);
        // A null feature list is stored as an empty list, so a config built without features
        // equals one built with an empty list, and neither prints a featuresUnderTest element.
        featuresUnderTest = (builder.featuresUnderTest == null ? new ArrayList<>() : new ArrayList<>(builder.featuresUnderTest));
        // The nested values are rebuilt from their getters instead of being shared, and their
        // constructors run their own checks again on the copied values.
        browser = (builder.browser == null ? null : new Browser(builder.browser.getName(), builder.browser.getVersion()));
        emailQrtLoadResults = (builder.emailQrtLoadResults == null ? null : new EmailQrtLoadResults(builder.emailQrtLoadResults.getValue(), builder.emailQrtLoadResults.isOnlyOnFailure()));
    }


    @Override
    public boolean equals(Object aThat)
    {
        if(this == aThat)
        {
            return true;
        }
        else if(!(aThat instanceof QrtTestConfig))
        {
            return false;
        }
        else
        {
            QrtTestConfig that = (QrtTestConfig) aThat;

            // The same six fields that hashCode folds in, in the same order, take part here, so
            // configs that are equal also get equal hash codes.
            return(EqualsUtils.areEqual(this.environmentUnderTest,that.environmentUnderTest)
                   && EqualsUtils.areEqual(this.productsUnderTest,that.productsUnderTest)
                   && EqualsUtils.areEqual(this.modulesUnderTest,that.modulesUnderTest)
                   && EqualsUtils.areEqual(this.featuresUnderTest,that.featuresUnderTest)
                   && EqualsUtils.areEqual(this.browser,that.browser)
                   && EqualsUtils.areEqual(this.emailQrtLoadResults,that.emailQrtLoadResults));
        }
    }


    @Override
    public int hashCode()
    {
        // Starts from a seed of 23 and passes each field through HashCodeUtils.hash, each step's
        // result being the next step's input.
        int result = 23;

        result = HashCodeUtils.hash(result,environmentUnderTest);
        result = HashCodeUtils.hash(result,productsUnderTest);
        result = HashCodeUtils.hash(result,modulesUnderTest);
        result = HashCodeUtils.hash(result,featuresUnderTest);
        result = HashCodeUtils.hash(result,browser);
        result = HashCodeUtils.hash(result,emailQrtLoadResults);

        return result;
    }


    /**
     * Writes one qrtTestConfig element into a writer the caller has already opened, without
     * starting or ending a document, so it can be embedded in larger output. Children appear in
     * the order environment, products, modules, then the optional features, browser and mail
     * settings.
     */
    public void toString(XMLStreamWriter xmlStreamWriter)
    throws XMLStreamException
    {
        if(xmlStreamWriter == null)
        {
            throw new NullPointerException("XMLStreamWriter has not been initialized or has been provided as null.");
        }

        xmlStreamWriter.writeStartElement("qrtTestConfig");

        xmlStreamWriter.writeStartElement("environmentUnderTest");
        xmlStreamWriter.writeCharacters(environmentUnderTest);
        xmlStreamWriter.writeEndElement();

        // Each product gets its own product child in list order; parseConfigFile collects these by
        // child name alone.
        xmlStreamWriter.writeStartElement("productsUnderTest");
        for(String product:productsUnderTest)
        {
            xmlStreamWriter.writeStartElement("product");
            xmlStreamWriter.writeCharacters(product);
            xmlStreamWriter.writeEndElement();
        }
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeStartElement("modulesUnderTest");
        for(String module:modulesUnderTest)
        {
            xmlStreamWriter.writeStartElement("module");
            xmlStreamWriter.writeCharacters(module);
            xmlStreamWriter.writeEndElement();
        }
        xmlStreamWriter.writeEndElement();

        // An empty feature list omits the whole wrapper rather than writing an empty one.
        if(!featuresUnderTest.isEmpty())
        {
            xmlStreamWriter.writeStartElement("featuresUnderTest");
            for(String feature:featuresUnderTest)
            {
                xmlStreamWriter.writeStartElement("feature");
                xmlStreamWriter.writeCharacters(feature);
                xmlStreamWriter.writeEndElement();
            }
            xmlStreamWriter.writeEndElement();
        }

        // An absent browser or mail setting writes nothing, so parsing this output leaves those
        // values null again.
        if(browser != null)
        {
            browser.toString(xmlStreamWriter);
        }

        if(emailQrtLoadResults != null)
        {
            emailQrtLoadResults.toString(xmlStreamWriter);
        }

        xmlStreamWriter.writeEndElement();
    }


    /**
     * Wraps toString(XMLStreamWriter) in a complete XML document with a declaration, for logging
     * or saving a config as a file.
     */
    @Override
    public String toString()
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The writer encodes into bytes as UTF-8 and the return statement decodes those bytes
            // with the same charset, so non-ASCII text comes back unchanged.
            XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(byteArrayOutputStream,"UTF-8");
            xmlStreamWriter.writeStartDocument("utf-8","1.0");

            this.toString(xmlStreamWriter);

            xmlStreamWriter.writeEndDocument();
            // Flushing before reading the byte array ensures no buffered output is missing from
            // the returned string.
            xmlStreamWriter.flush();
            xmlStreamWriter.close();

            return byteArrayOutputStream.toString("UTF-8");
        }
        catch(XMLStreamException xmlse)
        {
            // toString() cannot declare checked exceptions, so they become RuntimeException
            // keeping only the cause's message.
            throw new RuntimeException("A XMLStreamException occurred during construction of the object's string representation.\n"+xmlse.getMessage());
        }
        catch(UnsupportedEncodingException uee)
        {
            throw new RuntimeException("An UnsupportedEncodingException occurred during construction of the object's string representation.\n"+uee.getMessage());
        }
    }


    /**
     * Reads a config in two passes over the same path: the whole file is first validated against
     * the schema, and only a file that passes is read again with a StAX reader. A file that fails
     * validation surfaces as SAXException from this method.
     */
    public static QrtTestConfig parseConfigFile(String qrtTestConfigFilePath)
    throws IOException,
           FileNotFoundException,
           XMLStreamException,
           SAXException,
           URISyntaxException
    {
        if(qrtTestConfigFilePath == null)
        {
            throw new NullPointerException("QRT Test Config File Path cannot be null.");
        }
        if(qrtTestConfigFilePath.trim().isEmpty())
        {
            throw new IllegalArgumentException("QRT Test Config File Path cannot be empty or blank.");
        }


        // The schema location comes from the SCHEMA_URL_PROPERTY system property when set,
        // otherwise from the built-in default, and the schema is loaded again on every call.
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new URL(System.getProperty(SCHEMA_URL_PROPERTY, "http://config-schemas.example/QrtTestConfigSchema/QrtTestConfig.xsd")));
        Validator validator = schema.newValidator();
        //no external DTDs may be fetched while validating the config file
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        // StreamSource takes the string as a system identifier, while the FileInputStream below
        // opens the same string as a file path.
        validator.validate(new StreamSource(qrtTestConfigFilePath));

        // Values are only gathered here; the Builder checks them at the end, and
        // environmentUnderTest stays null if no such element appears.
        String environmentUnderTest = null;
        List<String> productsUnderTest = new ArrayList<String>();
        List<String> modulesUnderTest = new ArrayList<String>();
        List<String> featuresUnderTest = new ArrayList<String>();
        Browser browser = null;
        EmailQrtLoadResults emailQrtLoadResults = null;

        //DTDs and external entities are not processed while parsing the config file
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        FileInputStream qrtTestConfigFileInputStream = new FileInputStream(qrtTestConfigFilePath);
        XMLStreamReader xmlStreamReaderForParsing = xmlInputFactory.createXMLStreamReader(qrtTestConfigFileInputStream);

        String value;
        // Holds the local name of the most recent start element, used only by the branch chain
        // below.
        String elementName = null;
        while(xmlStreamReaderForParsing.hasNext())
        {
            //get next parsing event
            int currentEvent = xmlStreamReaderForParsing.next();
            // Only start elements are handled; text, end elements and wrappers such as
            // productsUnderTest match no branch and are passed over.
            if(currentEvent == XMLStreamConstants.START_ELEMENT)
            {
                // Matching uses the local name alone, so a product element is collected at any
                // depth and under any namespace.
                elementName = xmlStreamReaderForParsing.getLocalName();
                if(elementName.equals("environmentUnderTest"))
                {
                    // getElementText returns the text content and leaves the reader on the
                    // matching end element, so the next next() moves past it. A second
                    // environmentUnderTest element would overwrite this value.
                    environmentUnderTest = xmlStreamReaderForParsing.getElementText();
                }
                else if(elementName.equals("product"))
                {
                    productsUnderTest.add(xmlStreamReaderForParsing.getElementText());
                }
                else if(elementName.equals("module"))
                {
                    modulesUnderTest.add(xmlStreamReaderForParsing.getElementText());
                }
                else if(elementName.equals("feature"))
                {
                    featuresUnderTest.add(xmlStreamReaderForParsing.getElementText());
                }
                else if(elementName.equals("browser"))
                {
                    // The attribute is read before getElementText because that call moves the
                    // reader to the end element. A missing or non-numeric version throws
                    // NumberFormatException straight out of this method, and a version of 0 parses
                    // but makes the Browser constructor throw IllegalArgumentException, neither
                    // passing through build().
                    Integer version = Integer.parseInt(xmlStreamReaderForParsing.getAttributeValue(null,"version"));
                    value = xmlStreamReaderForParsing.getElementText();

                    browser = new Browser(value,version);
                }
                else if(elementName.equals("emailQrtLoadResults"))
                {
                    // parseBoolean yields true only for "true" in any letter case; "yes", "1" or a
                    // missing attribute all give false.
                    boolean onlyOnFailure = Boolean.parseBoolean(xmlStreamReaderForParsing.getAttributeValue(null,"onlyOnFailure"));
                    value = xmlStreamReaderForParsing.getElementText();

                    emailQrtLoadResults = new EmailQrtLoadResults(value,onlyOnFailure);
                }
            }
        }
        // Closing a StAX reader does not close its underlying input, so the stream is closed
        // separately.
        xmlStreamReaderForParsing.close();
        qrtTestConfigFileInputStream.close();

        // Missing required values end here; for example a file without module elements gives an
        // IllegalStateException whose message ends with "Modules Under Test cannot be empty."
        return(new QrtTestConfig.Builder(environmentUnderTest,productsUnderTest,modulesUnderTest).featuresUnderTest(featuresUnderTest).browser(browser).emailQrtLoadResults(emailQrtLoadResults).build());
    }


    public String getEnvironmentUnderTest()
    {
        return environmentUnderTest;
    }


    /**
     * A fresh list is returned on each call, so changing it leaves the config untouched; the other
     * list getters work the same way.
     */
    public List<String> getProductsUnderTest()
    {
        return new ArrayList<String>(productsUnderTest);
    }


    public List<String> getModulesUnderTest()
    {
        return new ArrayList<String>(modulesUnderTest);
    }


    public List<String> getFeaturesUnderTest()
    {
        return new ArrayList<String>(featuresUnderTest);
    }


    /**
     * Returns a new, equal Browser rather than the stored one, or null when none was set.
     */
    public Browser getBrowser()
    {
        return(browser == null ? null : new Browser(browser.getName(),browser.getVersion()));
    }


    public EmailQrtLoadResults getEmailQrtLoadResults()
    {
        return(emailQrtLoadResults == null ? null : new EmailQrtLoadResults(emailQrtLoadResults.getValue(),emailQrtLoadResults.isOnlyOnFailure()));
    }


    /**
     * A browser name that must not be blank and a version of at least 1, written as a browser
     * element with the version as an attribute and the name as text.
     */
    public static final class Browser
    {
        private final String name;
        private final int version;

        /**
         * Checks run in order null, blank name, version; for example ("  ", 0) fails on the blank
         * name before the version is looked at.
         */
        public Browser(String name,int version)
        {
            if(name == null)
            {
                throw new NullPointerException("Name cannot be null.");
            }
            else if(name.trim().isEmpty())
            {
                throw new IllegalArgumentException("Name cannot be empty or blank.");
            }
            else if(version < 1)
            {
                throw new IllegalArgumentException("Browser version cannot be less than one.");
            }
            else
            {
                this.name = name;
                this.version = version;
            }
        }


        @Override
        public boolean equals(Object aThat)
        {
            if(this == aThat)
            {
                return true;
            }
            else if(!(aThat instanceof Browser))
            {
                return false;
            }
            else
            {
                Browser that = (Browser)aThat;
                return(EqualsUtils.areEqual(this.name,that.name) && EqualsUtils.areEqual(this.version,that.version));
            }
        }


        @Override
        public int hashCode()
        {
            int result = 23;

            result = HashCodeUtils.hash(result,name);
            result = HashCodeUtils.hash(result,version);

            return result;
        }


        /**
         * Writes only the browser element into an already open writer; name "firefox" with version
         * 52 gives <browser version="52">firefox</browser>.
         */
        public void toString(XMLStreamWriter xmlStreamWriter)
        throws XMLStreamException
        {
            if(xmlStreamWriter == null)
            {
                throw new NullPointerException("XMLStreamWriter has not been initialized or has been provided as null.");
            }

            xmlStreamWriter.writeStartElement("browser");
            xmlStreamWriter.writeAttribute("version",Integer.toString(version));
            xmlStreamWriter.writeCharacters(name);
            xmlStreamWriter.writeEndElement();
        }


        /**
         * Writes to a StringWriter with the no-argument document start, producing a standalone
         * document that holds just the browser element.
         */
        @Override
        public String toString()
        {
            try
            {
                Writer writer = new StringWriter();
                XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
                xmlStreamWriter.writeStartDocument();

                this.toString(xmlStreamWriter);

                xmlStreamWriter.writeEndDocument();
                xmlStreamWriter.flush();
                xmlStreamWriter.close();

                return writer.toString();
            }
            catch(XMLStreamException xmlse)
            {
                throw new RuntimeException("A XMLStreamException occurred during construction of the object's string representation.\n"+xmlse.getMessage());
            }
        }


        public String getName()
        {
            return name;
        }


        /**
         * The stored int is boxed on return, so the result is never null.
         */
        public Integer getVersion()
        {
            return version;
        }
    }


    /**
     * Holds a non-blank text value, written as the emailQrtLoadResults element's text, and a flag
     * written as its onlyOnFailure attribute; the text is stored as given and never split or
     * checked.
     */
    public static final class EmailQrtLoadResults
    {
        private final String emailAddresses;
        private final boolean onlyOnFailure;

        /**
         * Only the text is validated; the flag may take either value.
         */
        public EmailQrtLoadResults(String emailAddresses,boolean onlyOnFailure)
        {
            if(emailAddresses == null)
            {
                throw new NullPointerException("Email Addresses cannot be null.");
            }
            else if(emailAddresses.trim().isEmpty())
            {
                throw new IllegalArgumentException("Value cannot be empty or blank.");
            }
            else
            {
                this.emailAddresses = emailAddresses;
                this.onlyOnFailure = onlyOnFailure;
            }
        }


        @Override
        public boolean equals(Object aThat)
        {
            if(this == aThat)
            {
                return true;
            }
            else if(!(aThat instanceof EmailQrtLoadResults))
            {
                return false;
            }
            else
            {
                EmailQrtLoadResults that = (EmailQrtLoadResults)aThat;
                return(EqualsUtils.areEqual(this.emailAddresses,that.emailAddresses) && EqualsUtils.areEqual(this.onlyOnFailure,that.onlyOnFailure));
            }
        }


        @Override
        public int hashCode()
        {
            int result = 23;

            result = HashCodeUtils.hash(result,emailAddresses);
            result = HashCodeUtils.hash(result,onlyOnFailure);

            return result;
        }


        public void toString(XMLStreamWriter xmlStreamWriter)
        throws XMLStreamException
        {
            if(xmlStreamWriter == null)
            {
                throw new NullPointerException("XMLStreamWriter has not been initialized or has been provided as null.");
            }

            xmlStreamWriter.writeStartElement("emailQrtLoadResults");
            // The flag is written as "true" or "false", which parseConfigFile reads back through
            // parseBoolean to the same value.
            xmlStreamWriter.writeAttribute("onlyOnFailure",Boolean.toString(onlyOnFailure));
            xmlStreamWriter.writeCharacters(emailAddresses);
            xmlStreamWriter.writeEndElement();
        }


        /**
         * Follows the same pattern as Browser.toString, producing a standalone document with just
         * this element.
         */
        @Override
        public String toString()
        {
            try
            {
                Writer writer = new StringWriter();
                XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
                xmlStreamWriter.writeStartDocument();

                this.toString(xmlStreamWriter);

                xmlStreamWriter.writeEndDocument();
                xmlStreamWriter.flush();
                xmlStreamWriter.close();

                return writer.toString();
            }
            catch(XMLStreamException xmlse)
            {
                throw new RuntimeException("A XMLStreamException occurred during construction of the object's string representation.\n"+xmlse.getMessage());
            }
        }


        /**
         * Returns the text stored in emailAddresses; the outer class uses this getter to rebuild
         * copies.
         */
        public String getValue()
        {
            return emailAddresses;
        }


        public boolean isOnlyOnFailure()
        {
            return onlyOnFailure;
        }
    }
}
