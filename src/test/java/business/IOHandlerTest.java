/*
 * Tests IOHandler, which reads an XML string and a schema path from standard input as
 * NUL-terminated fields and writes a length line followed by text to standard output. Each test
 * swaps System.in, and System.out where needed, for in-memory streams. After every test the
 * original console streams are put back.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class IOHandlerTest {
	/**
	 * These are captured when the test instance is created, before any test replaces the streams,
	 * so restore() can reinstate them.
	 */
	private final PrintStream out = System.out;
	private final InputStream in = System.in;

	@After
	public void restore() {
		System.setOut(this.out);
		System.setIn(this.in);
	}

	private IOHandler handler(String input) {
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		return new IOHandler();
	}

	@Test
	public void debugFileLogsWhatIsReadAndWritten() throws Exception {
		File log = File.createTempFile("iohandler", ".log");
		log.deleteOnExit();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		IOHandler handler = this.handler("<a/>\0x.xsd\0");
		handler.setDebugFile(log.getPath());
		handler.read();
		handler.write("hello");
		// write sends the text length, 5 for "hello", then a newline, then the text itself with no
		// trailing newline.
		assertEquals("5\nhello", buffer.toString());
		String logged = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logged, logged.contains("xmlString length = 4\n"));
		assertTrue(logged, logged.contains("\n<a/>\nxsdFilePath = x.xsd\n"));
		assertTrue(logged, logged.contains("Writing string of length5\n"));
	}

	@Test
	public void streamEndingWithoutTerminatorStillYieldsText() throws Exception {
		IOHandler handler = this.handler("<a/>");
		handler.read();
		assertEquals("<a/>", handler.getXmlString());
		// With no NUL terminator the whole input becomes the XML string, and the schema path stays
		// empty.
		assertEquals("", handler.getXsdFilePath());
	}
}
