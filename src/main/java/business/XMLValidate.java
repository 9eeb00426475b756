package business;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xerces.jaxp.validation.XMLSchemaFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Simple program to validate a given XML file against a given XSD schema file (on the file system)
 * Output is the set of errors found.
 *
 */
public class XMLValidate {
	public enum Factory {
	       XERCES1, XERCES2
	}

	/**
	 * The handler accumulates across calls, so reusing one instance merges the reports of several
	 * validations.
	 */
	public ErrorHandler errorHandler = new ErrorHandler();
	private Factory factoryToUse;
	private boolean fullSchemaChecking;

	public XMLValidate() {
		factoryToUse = Factory.XERCES1;
		fullSchemaChecking = true;
	}

	public XMLValidate(Factory factoryToUse, boolean fullSchemaChecking) {
		this.factoryToUse = factoryToUse;
		this.fullSchemaChecking = fullSchemaChecking;
	}

	/**
	 * Validate the given xml Source against the given XSD Source
	 * Output is accumulated using the member errorHandler
	 * @param xmlSource
	 * @param xsdSource
	 * @throws SAXException
	 * @throws IOException
	 */
	public void validate(Source xmlSource, Source xsdSource) throws SAXException, IOException {
		SchemaFactory factory;
		// XERCES2 builds the Xerces factory directly because the full-checking feature is
		// Xerces-specific; XERCES1 takes whatever JAXP finds for W3C XML Schema.
		if (this.factoryToUse == Factory.XERCES1)
			factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		else {
			factory = new XMLSchemaFactory();
			factory.setFeature("http://apache.org/xml/features/validation/schema-full-checking", this.fullSchemaChecking);
		}
		// Schema-compilation problems go to the same handler, so they appear in the same report as
		// document problems.
		factory.setErrorHandler(this.errorHandler);
		Schema schema = factory.newSchema(xsdSource);
		Validator validator = schema.newValidator();
		validator.setErrorHandler(this.errorHandler);
		validator.validate(xmlSource);
	}

	// Used only by command-line version
	public void validate(File xmlFile, File xsdFile) throws SAXException, IOException {
		Source xmlSource = new StreamSource(xmlFile);
		Source xsdSource = new StreamSource(xsdFile);
		this.validate(xmlSource, xsdSource);
	}

	/**
	 * Used only by the piped version
	 * @param xmlData
	 * @param xsdFilePath
	 * @throws SAXException
	 * @throws IOException
	 */
	public void validate(String xmlData, String xsdFilePath) throws SAXException, IOException {
		// The XML text is parsed by the reader from createReader rather than a default one, so its
		// entity and DTD settings apply.
		Source xmlSource = new SAXSource(this.createReader(), new InputSource(new StringReader(xmlData)));
		Source xsdSource = new StreamSource(new File(xsdFilePath));
		this.validate(xmlSource, xsdSource);
	}

	private XMLReader createReader() throws SAXException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		try {
			// External general and parameter entities and external DTD loading are switched off
			// for the piped XML input.
			parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = parserFactory.newSAXParser().getXMLReader();
			reader.setErrorHandler(this.errorHandler);
			return reader;
		} catch (ParserConfigurationException e) {
			// Wrapped so callers only deal with SAXException and IOException.
			throw new SAXException(e);
		}
	}

	/**
	 * Main program
	 * @param args can either be just the word "piped", indicating the inputs should be given by the protocol we devised (XML string, XSD schema filepath), or the literal inputs [xmlFilePath][xsdFilePath]
	 * @throws IOException
	 * @throws SAXException
	 */
	public static void main(String[] args) throws IOException, SAXException {

		// Only an exact first argument "piped" selects the piped protocol; any further arguments
		// are then ignored.
		if ((args.length >= 1) && args[0].equals("piped"))
			mainPiped();
		else
			mainCommandLine(args);
	}

	/**
	 * Main method to execute the piped version
	 */
	public static void mainPiped() {
		IOHandler ioHandler = new IOHandler();
		// Both entry points use XERCES2 without full checking, unlike the no-argument constructor.
		XMLValidate validator = new XMLValidate(XMLValidate.Factory.XERCES2, false);

		try {
			ioHandler.read();
			validator.validate(ioHandler.getXmlString(), ioHandler.getXsdFilePath());
			// Exactly one reply is written whether validation succeeds or throws; a failure to
			// write it is dropped.
			ioHandler.write(validator.errorHandler.toString());
		} catch (NumberFormatException e) {
			try { ioHandler.write("Exception Validating : " + e.getMessage()); } catch (IOException e1) { }
		} catch (IOException e) {
			try { ioHandler.write("Exception Validating : " + e.getMessage()); } catch (IOException e1) { }
		} catch (SAXException e) {
			try { ioHandler.write("Exception Validating : " + e.getMessage()); } catch (IOException e1) { }
		}
	}

	/**
	 * Main method to execute the command-line version
	 * @param args
	 */
	public static void mainCommandLine(String[] args) {
		XMLValidate validator = new XMLValidate(Factory.XERCES2, false);

		String xmlFileToValidate;
		String xsdSchemaFile;
		try {
			xmlFileToValidate = args[0];
			xsdSchemaFile = args[1];
		} catch (ArrayIndexOutOfBoundsException e1) {
			// With fewer than two arguments this prints usage but still validates, using fixed
			// default paths.
			System.out.println("Usage: XMLValidate [xmlFilePath] [xsdFilePath]");
			// Default values for command-line arguments
			xmlFileToValidate = "C:\\data\\projects\\python\\ZMetadata\\etc\\SampleFile_19115.xml";
			xsdSchemaFile = "C:\\data\\projects\\python\\ZMetadata\\etc\\iso19115\\schema.xsd";
		}
		try {
			System.out.println("Validating " + xmlFileToValidate + " against " + xsdSchemaFile);
			File xmlFile = new File(xmlFileToValidate);
			File xsdFile = new File(xsdSchemaFile);
			validator.validate(xmlFile, xsdFile);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			validator.errorHandler.valid = false;
			e.printStackTrace();
		}
		// Printed even after an exception, showing whatever the handler collected before it.
		System.out.println(validator.errorHandler);

	}
}
