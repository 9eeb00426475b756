/*
 * Collects SAX parse problems into counters and a message list without rethrowing, so the parser
 * can keep going past bad input and every problem can be reported together afterwards as one text.
 */
package business;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ErrorHandler implements org.xml.sax.ErrorHandler {

	public int errors = 0;
	public int fatalErrors = 0;
	public int warnings = 0;
	/**
	 * Messages keep the order in which the parser reported them, each prefixed with its severity.
	 */
	private ArrayList<String> messages = new ArrayList<String>();

	/**
	 * Errors and fatal errors clear this flag, warnings don't; no callback rethrows, so the parser
	 * decides whether to continue.
	 */
	public boolean valid = true;

	@Override
	public void error(SAXParseException exception) throws SAXException {
		this.errors++;
		this.messages.add("ERROR : " + exception.getMessage());
		this.valid = false;
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		this.fatalErrors++;
		this.messages.add("FATAL : " + exception.getMessage());
		this.valid = false;
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		this.warnings++;
		this.messages.add("WARNING : " + exception.getMessage());
	}

	@Override
	public String toString() {
		// A valid result reports only warnings; otherwise errors and fatal errors are summed, so 2
		// errors and 1 fatal error print as 3 errors.
		String message = (this.valid) ? String.format("File is valid (%s warnings):\n", this.warnings) : String.format("File is invalid (%s errors, %s warnings):\n", (this.errors+this.fatalErrors), this.warnings);
		for (String aMessage : this.messages)
			message += aMessage + "\n";

		return message;
	}
}
