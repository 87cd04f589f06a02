/*
 * Parses an XML stream into a DOM with a default DocumentBuilderFactory. Parse and parser-setup
 * errors are wrapped as IOException with the original as the cause, so callers handle one checked
 * exception.
 */
package net.landenia;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XMLの読み込み
 */
public class XmlUtil {

	/**
	 * XMLを解析してDOMにします。解析エラーはIOExceptionとして返します。
	 *
	 * @param is XMLの入力
	 * @return DOM
	 */
	public static Document parseFile(InputStream is) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
