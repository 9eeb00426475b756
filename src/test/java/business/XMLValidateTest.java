/*
 * Drives XMLValidate through its main entry point and directly, capturing standard output in one
 * buffer. With an XML path and a schema path, the command-line mode prints a "Validating" line and
 * then a report. The report opens as valid or invalid, with error and warning counts. The piped
 * mode reads NUL-terminated input and answers with a length line followed by the report.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXParseException;

public class XMLValidateTest {
	private static final String DATA = "src/test/resources/";
	private final PrintStream out = System.out;
	private final InputStream in = System.in;
	/**
	 * The buffer is shared by every run in a test, and run() resets it so each returned string
	 * holds only that call's output.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(this.buffer, true));
	}

	@After
	public void restore() {
		System.setOut(this.out);
		System.setIn(this.in);
	}

	private String run(String... args) throws Exception {
		this.buffer.reset();
		XMLValidate.main(args);
		return this.buffer.toString();
	}

	@Test
	public void commandLineReportsValidInvalidAndFatal() throws Exception {
		String valid = this.run(DATA + "good.xml", DATA + "order.xsd");
		assertTrue(valid, valid.startsWith("Validating " + DATA + "good.xml against " + DATA + "order.xsd\nFile is valid (0 warnings):\n"));
		String invalid = this.run(DATA + "bad.xml", DATA + "order.xsd");
		assertTrue(invalid, invalid.contains("File is invalid (2 errors, 0 warnings):\nERROR : cvc-datatype-valid"));
		String broken = this.run(DATA + "broken.xml", DATA + "order.xsd");
		// A document that is not well-formed gives one FATAL entry, which is counted among the
		// errors.
		assertTrue(broken, broken.contains("File is invalid (1 errors, 0 warnings):\nFATAL : "));
		String warned = this.run(DATA + "good.xml", DATA + "warned.xsd");
		assertTrue(warned, warned.contains("File is valid (1 warnings):\nWARNING : schema_reference.4"));
		String missing = this.run(DATA + "missing.xml", DATA + "order.xsd");
		// A nonexistent XML file still yields an invalid report with no entries counted.
		assertTrue(missing, missing.contains("File is invalid (0 errors, 0 warnings):\n"));
	}

	@Test
	public void fewerThanTwoArgumentsPrintsUsage() throws Exception {
		assertTrue(this.run().startsWith("Usage: XMLValidate [xmlFilePath] [xsdFilePath]\n"));
	}

	private String piped(String input) throws Exception {
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		// The single argument "piped" makes main read the XML text and schema path from standard
		// input.
		String reply = this.run("piped");
		int newline = reply.indexOf('\n');
		String text = reply.substring(newline + 1);
		// The first line must equal the character count of everything after it.
		assertEquals(Integer.parseInt(reply.substring(0, newline)), text.length());
		return text;
	}

	@Test
	public void pipedAnswersLengthAndReport() throws Exception {
		String report = this.piped("<order><item>pen</item><qty>x</qty></order>\0" + DATA + "order.xsd\0");
		assertTrue(report, report.startsWith("File is invalid (2 errors, 0 warnings):\nERROR : "));
		// Input that is not XML produces an exception message instead of a report.
		assertTrue(this.piped("not xml\0" + DATA + "order.xsd\0").startsWith("Exception Validating : "));
	}

	@Test
	public void oneValidatorAccumulatesReportsCountingFatalAsErrors() throws Exception {
		XMLValidate validator = new XMLValidate();
		File xsd = new File(DATA + "order.xsd");
		// This call leaves bad.xml's two errors in the validator's handler, and the second call
		// adds to them.
		validator.validate(new File(DATA + "bad.xml"), xsd);
		try {
			validator.validate(new File(DATA + "broken.xml"), xsd);
			fail("a document that is not well-formed stops validation");
		} catch (SAXParseException e) {
		}
		String report = validator.errorHandler.toString();
		// Reports accumulate: two errors from bad.xml plus the fatal one from broken.xml make
		// three.
		assertTrue(report, report.startsWith("File is invalid (3 errors, 0 warnings):\nERROR : "));
		assertTrue(report, report.contains("\nFATAL : "));
	}

	@Test
	public void xpathExampleFindsNamespacedDescription() throws Exception {
		// XPathTest must print exactly one result line, and nothing else, for this assertion to
		// pass.
		XPathTest.main(new String[0]);
		assertEquals("XPath result is \"A bunch of stuff\"\n", this.buffer.toString());
	}
}
