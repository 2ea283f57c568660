/*
 * Reads photocard prices from a config file kept at PHOTOCARD_DOWNLOAD_DIR plus "config.asp",
 * copied from the server's photocard_s1 config path. Each method has two modes. With isDown true
 * it only downloads the file to that path and returns an empty result. With isDown false it parses
 * the local copy with DOM and walks from the root into one named section. A download, or another
 * class writing the same file, must therefore come first; otherwise the parse finds no file,
 * prints the stack trace and returns the empty result.
 */
package fenralix.app.photocard;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import fenralix.app.utils.GlobalConst;
import fenralix.app.utils.Utils;

public class PhotoCardServerXML {
	/**
	 * Collects the text of every sale_price element under each product element, in document order.
	 * A product with two sale_price children adds two entries, and one with none adds nothing, so
	 * list positions need not match product positions.
	 */
	public static ArrayList<String> getProductPrice(Context context, boolean isDown) {
		ArrayList<String> priceList =  new ArrayList<String>();
		
		String url_xml = Utils.getServer(context) + "/download/photocard_s1/config.asp";
		String filename = GlobalConst.PHOTOCARD_DOWNLOAD_DIR + "config.asp";
		
		if(isDown) {
			Utils.downloadFile(url_xml, filename);
			return priceList;
		}
		
		try (FileInputStream fis = new FileInputStream(filename)) {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(fis);
			Element root = doc.getDocumentElement();
					
			NodeList tmpList = root.getChildNodes();
			
			// Replacing tmpList with the first matching section's children and breaking makes the
			// next loop scan that section. If no section matches, the next loop scans the root's
			// own children instead.
			for(int i = 0; i < tmpList.getLength(); i++) {
				if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if(tmpList.item(i).getNodeName().equals("fenralix_product_list")) {
						tmpList = tmpList.item(i).getChildNodes();
						break;
					}
				}
			}
			
			for(int i = 0; i < tmpList.getLength(); i++) {
				if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if(tmpList.item(i).getNodeName().equals("product")) {
						NodeList curNode = tmpList.item(i).getChildNodes();
						
						for(int j = 0; j < curNode.getLength(); j++) {
							Node node = curNode.item(j);
							
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								if(node.getNodeName().equals("sale_price")) {	
									priceList.add(node.getTextContent());
								}
							}
						}
					}
				}
			}
	    	
		} catch (IOException | ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		}
		return priceList;
	}
	
	/**
	 * Returns the price attribute of the option_info element, under option_coating in
	 * fenralix_product_option, whose code attribute equals code. If several match, the last one
	 * wins; with no match the result stays the empty string.
	 */
	public static String getCoatingPrice(Context context, boolean isDown, String code) {
		String price = "";
		
		String url_xml = Utils.getServer(context) + "/download/photocard_s1/config.asp";
		String filename = GlobalConst.PHOTOCARD_DOWNLOAD_DIR + "config.asp";
		
		if(isDown) {
			Utils.downloadFile(url_xml, filename);
			return "";
		}
		
		try (FileInputStream fis = new FileInputStream(filename)) {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(fis);
			Element root = doc.getDocumentElement();
					
			NodeList tmpList = root.getChildNodes();
			
			for(int i = 0; i < tmpList.getLength(); i++) {
				if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if(tmpList.item(i).getNodeName().equals("fenralix_product_option")) {
						tmpList = tmpList.item(i).getChildNodes();
						break;
					}
				}
			}
			
			for(int i = 0; i < tmpList.getLength(); i++) {
				if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if(tmpList.item(i).getNodeName().equals("option_coating")) {
						NodeList curNode = tmpList.item(i).getChildNodes();
						
						for(int j = 0; j < curNode.getLength(); j++) {
							Node node = curNode.item(j);
							
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								if(node.getNodeName().equals("option_info")) {	
									if(node.getAttributes().getNamedItem("code").getNodeValue().equals(code)) {
										price = node.getAttributes().getNamedItem("price").getNodeValue();
									}
								}
							}
						}
					}
				}
			}
	    	
		} catch (IOException | ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		}
		return price;
	}
}
