/*
 * Reads a piped request from standard input and writes a length-prefixed reply to standard output,
 * with optional tracing to a file. read() must run before the getters, because it fills both
 * fields: first the XML text, then the schema path, each ended by a '\0' character. write() sends
 * the reply length on its own line, then the reply itself.
 */
package business;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class IOHandler {
	private BufferedReader br;
	private BufferedWriter bw;
	private String xmlString;
	private String xsdFilePath;
	private FileWriter debugFile;

	public IOHandler() {
		this.br = new BufferedReader(new InputStreamReader(System.in));
		this.bw = new BufferedWriter(new OutputStreamWriter(System.out));
	}

	public void setDebugFile(String path) throws IOException {
		this.debugFile = new FileWriter(path);
	}

	/**
	 * Does nothing until setDebugFile has been called; each message is flushed at once so the
	 * trace survives an abrupt exit.
	 */
	private void debug(String message) throws IOException {
		if (this.debugFile != null) {
			this.debugFile.write(message + "\n");
			this.debugFile.flush();
		}
	}

	public void read() throws IOException {
		xmlString = this.readNextBlock();
		this.debug("xmlString length = " + xmlString.length());
		this.debug("xmlString: ");
		this.debug(xmlString);

		xsdFilePath = this.readNextBlock();
		this.debug("xsdFilePath = " + xsdFilePath);
	}

	/**
	 * Read a null ('\0') terminated string from stdin, which can have arbitrary characters
	 * @return the string (sans terminator)
	 * @throws IOException
	 */
	private String readNextBlock() throws IOException {
		// Reading one character per call means nothing past the terminator is taken, so the next
		// block stays intact in the reader.
		char[] c = new char[1];
		String s = "";
		do {
			// stop at end of stream even if no terminator arrived
			if (br.read(c, 0, 1) == -1)
				break;
			if (c[0] != '\0')
				s += c[0];
		} while (c[0] != '\0');
		return s;
	}

	private String readNextBlockTest() throws IOException {
		String s = "";
		char[] c = new char[1000];
		int i = 0;

		while (true) {
			if (br.read(c, i, 1) == -1)
				c[i] = '\0';
			if (c[i] == '\0') {
				s += new String(c, 0, i);
				return s;
			}
			if (++i >= 10) {
				s += new String(c, 0, i);
				i = 0;
			}
		}
	}

	ArrayList<String> blocks = new ArrayList<String>();
	String currentString = "";

	public void write(String output) throws IOException {
		this.debug("Writing string of length" + output.length());
		// The length is counted in Java chars, so the reader on the other end knows how much text
		// follows the first line; flushing pushes the reply out immediately.
		bw.write(output.length() + "\n");
		bw.write(output);
		bw.flush();
	}

	public String getXmlString() {
		return xmlString;
	}

	public String getXsdFilePath() {
		return xsdFilePath;
	}
}
