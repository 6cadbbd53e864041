/*
 * Checks that the QrtTestConfig builder refuses missing required parts, and that a config writes
 * itself as XML that parses back into an equal object. Validation during parsing uses the XSD
 * bundled on the classpath, found through a system property set once for the class. A single
 * temporary file is rewritten for every parse, including the variants that break the schema.
 */
package com.dralato.quality.util.config;

import static org.junit.Assert.*;

import com.dralato.quality.util.config.QrtTestConfig.Browser;
import com.dralato.quality.util.config.QrtTestConfig.Builder;
import com.dralato.quality.util.config.QrtTestConfig.EmailQrtLoadResults;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class QrtTestConfigTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void useShippedSchema()
    {
        // Must be set before any parse, because parseConfigFile finds the schema to validate
        // against through this property.
        System.setProperty(QrtTestConfig.SCHEMA_URL_PROPERTY, QrtTestConfig.class.getResource("/QrtTestConfig.xsd").toString());
    }

    @Test
    public void builderTurnsNullBlankAndEmptyInputsIntoIllegalStateException()
    {
        // Builder arguments are environment, products and modules; each must be non-null, and a
        // blank or empty value is also refused.
        List<String> one = Arrays.asList("x");
        List<String> none = Collections.emptyList();
        for(Builder builder:Arrays.asList(new Builder(null,one,one),new Builder(" ",one,one),new Builder("QA",null,one),
                                          new Builder("QA",none,one),new Builder("QA",one,null),new Builder("QA",one,none)))
        {
            // build wraps any IllegalArgumentException from construction in an
            // IllegalStateException, as the message checked below shows.
            assertThrows(IllegalStateException.class,builder::build);
        }
        assertEquals("IllegalArgumentException encountered during construction of a QrtTestConfig: Modules Under Test cannot be empty.",
                     assertThrows(IllegalStateException.class,new Builder("QA",one,none)::build).getMessage());
    }

    @Test
    public void writesXmlThatParsesBackAndRejectsFilesThatBreakTheSchema() throws Exception
    {
        // featuresUnderTest, browser and emailQrtLoadResults are optional and are added after the
        // three required parts.
        QrtTestConfig config = new Builder("QA",Arrays.asList("P1","P2"),Arrays.asList("M")).featuresUnderTest(Arrays.asList("F"))
                .browser(new Browser("chrome",120)).emailQrtLoadResults(new EmailQrtLoadResults("qa@mail.example",true)).build();
        String xml = config.toString();
        // Elements come out in a fixed order, with the browser version and the onlyOnFailure flag
        // written as attributes.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><qrtTestConfig><environmentUnderTest>QA</environmentUnderTest>"
                     + "<productsUnderTest><product>P1</product><product>P2</product></productsUnderTest>"
                     + "<modulesUnderTest><module>M</module></modulesUnderTest><featuresUnderTest><feature>F</feature></featuresUnderTest>"
                     + "<browser version=\"120\">chrome</browser><emailQrtLoadResults onlyOnFailure=\"true\">qa@mail.example</emailQrtLoadResults>"
                     + "</qrtTestConfig>",xml);

        File file = folder.newFile("qrt.xml");
        Files.writeString(file.toPath(),xml);
        QrtTestConfig read = QrtTestConfig.parseConfigFile(file.getPath());
        // Round-tripping through the file must give an equal config with an equal hash.
        assertEquals(config,read);
        assertEquals(config.hashCode(),read.hashCode());
        assertEquals(new Browser("chrome",120),read.getBrowser());
        assertEquals(new EmailQrtLoadResults("qa@mail.example",true),read.getEmailQrtLoadResults());

        // With no browser or email set, those elements are left out and read back as null.
        QrtTestConfig minimal = new Builder("QA",Arrays.asList("P"),Arrays.asList("M")).build();
        Files.writeString(file.toPath(),minimal.toString());
        read = QrtTestConfig.parseConfigFile(file.getPath());
        assertEquals(minimal,read);
        assertNull(read.getBrowser());
        assertNull(read.getEmailQrtLoadResults());

        QrtTestConfig firefox = new Builder("QA",Arrays.asList("P1","P2"),Arrays.asList("M")).featuresUnderTest(Arrays.asList("F"))
                .browser(new Browser("firefox",120)).emailQrtLoadResults(new EmailQrtLoadResults("qa@mail.example",true)).build();
        // Changing only the browser name must break equality; the hash is also expected to differ
        // for this pair.
        assertNotEquals(config,firefox);
        assertNotEquals(config.hashCode(),firefox.hashCode());

        // Each variant breaks the schema in a different way: a missing module list, browser
        // version 0, a blank product, and features placed after the email element.
        for(String broken:Arrays.asList(xml.replace("<modulesUnderTest><module>M</module></modulesUnderTest>",""),
                                        xml.replace("version=\"120\"","version=\"0\""),
                                        xml.replace("<productsUnderTest>","<productsUnderTest><product> </product>"),
                                        xml.replace("<featuresUnderTest><feature>F</feature></featuresUnderTest>","")
                                           .replace("</emailQrtLoadResults>","</emailQrtLoadResults><featuresUnderTest><feature>F</feature></featuresUnderTest>")))
        {
            Files.writeString(file.toPath(),broken);
            assertThrows(broken,SAXException.class,() -> QrtTestConfig.parseConfigFile(file.getPath()));
        }
    }
}
