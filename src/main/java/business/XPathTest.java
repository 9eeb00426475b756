/*
 * Parses a small namespaced XML sample into a DOM and selects an element's text with an XPath
 * expression whose prefixes are resolved through a fixed NamespaceContext. Matching works by
 * namespace URI, not by prefix text: the expression's ord prefix maps to the same URI the sample
 * declares on its Order element, so the steps find that element.
 */
package business;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XPathTest {

	public static NamespaceContext ctx = new NamespaceContext() {

	    @Override
	    public String getNamespaceURI(String prefix) {
	        String uri;
	        // Only the two prefixes used by the sample are known; any other prefix resolves to
	        // null, so an expression using it cannot select namespaced elements.
	        if (prefix.equals("ord"))
	            uri = "http://www.sales-demo.example/order-format";
	        else if (prefix.equals("sal"))
	            uri = "http://www.sales-demo.example/sales-format";
	        else
	            uri = null;
	        return uri;
	    }

	    // Dummy implementation - not used!
	    @Override
	    public Iterator getPrefixes(String val) {
	        return null;
	    }

	    // Dummy implementation - not used!
	    @Override
	    public String getPrefix(String uri) {
	        return null;
	    }
	};

	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {

		String xmlStr =
		"<?xml version=\"1.0\" ?>\n"+
		"<Sales xmlns=\"http://www.sales-demo.example/sales-format\">\n"+
		" <Customer name=\"CostCo, Inc.\">\n"+
		"<ord:Order xmlns:ord=\"http://www.sales-demo.example/order-format\" price=\"12000\">\n"+
		"<ord:Description>A bunch of stuff</ord:Description>\n"+
		"</ord:Order>\n"+
		"</Customer>\n"+
		"</Sales>\n";

		// Parse passed document into Document object
		DocumentBuilderFactory xmlFact = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the parsed nodes carry no namespace URIs, and the prefixed
		// XPath steps would select nothing.
		xmlFact.setNamespaceAware(true);
		DocumentBuilder builder = xmlFact.newDocumentBuilder();
		InputStream xmlInputStream = new ByteArrayInputStream(xmlStr.getBytes());
		Document doc = builder.parse(xmlInputStream);

		// Use XPath to extract portion
		String xpathStr =  "//ord:Order/ord:Description";
		XPathFactory xpathFact = XPathFactory.newInstance();
		XPath xpath = xpathFact.newXPath();
		xpath.setNamespaceContext(ctx);
		// Evaluating without a requested return type yields the string value of the first matching
		// node, here the Description text.
		String result = xpath.evaluate(xpathStr, doc);
		System.out.println("XPath result is \"" + result + "\"");
	}
}
