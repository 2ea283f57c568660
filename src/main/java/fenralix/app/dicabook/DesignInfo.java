/*
 * A product's design as the shop's config file describes it: its names, version, prices, the
 * images it needs and the layout items it is made of.
 */
package fenralix.app.dicabook;

import java.util.ArrayList;

public class DesignInfo {

	public String book_type;
	public String book_size;
	public String name;
	public int version;
	public int origin_price;
	public String book_content;
	public int sale_price;
	public String need_img;
	public ArrayList<ConfigItemInfo> items = new ArrayList<ConfigItemInfo>();

	/** One item of the product: its layout file and its thumbnail. */
	public static class ConfigItemInfo {
		public String layout_xml;
		public String thumb;
	}
}
