/*
 * Writes hand-made config.asp files into PhotoCardServerXML's download directory and checks which
 * elements its two readers pick. Each test overwrites or deletes that file first.
 */
package fenralix.app.photocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fenralix.app.utils.GlobalConst;

public class PhotoCardServerXMLTest extends PhotocardTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File config = new File(GlobalConst.PHOTOCARD_DOWNLOAD_DIR + "config.asp");

	private void writeConfig(String body) throws Exception {
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), ("<config>" + body + "</config>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void productPricesAreEverySalePriceInTheProductList() throws Exception {
		// Only sale_price elements inside fenralix_product_list count. The 9 under other and the
		// origin_price of 5 are skipped, a product with two sale prices gives both, and the empty
		// product gives none, leaving 1, 2, 3.
		writeConfig("<other><product><sale_price>9</sale_price></product></other><fenralix_product_list>"
				+ "<product><origin_price>5</origin_price><sale_price>1</sale_price><sale_price>2</sale_price></product>"
				+ "<product/><product><sale_price>3</sale_price></product></fenralix_product_list>");

		assertEquals(Arrays.asList("1", "2", "3"), PhotoCardServerXML.getProductPrice(context, false));
	}

	@Test
	public void coatingPriceIsTheLastMatchInTheOptionSection() throws Exception {
		// The GP 9 sits outside fenralix_product_option and is ignored. SP appears twice inside
		// it, and the later 200 wins over 100. MP has no entry and gives an empty string.
		writeConfig("<option_coating><option_info code=\"GP\" price=\"9\"/></option_coating><fenralix_product_option><option_coating>"
				+ "<option_info code=\"SP\" price=\"100\"/><option_info code=\"GP\" price=\"50\"/><option_info code=\"SP\" price=\"200\"/>"
				+ "</option_coating></fenralix_product_option>");

		assertEquals("200", PhotoCardServerXML.getCoatingPrice(context, false, "SP"));
		assertEquals("50", PhotoCardServerXML.getCoatingPrice(context, false, "GP"));
		assertEquals("", PhotoCardServerXML.getCoatingPrice(context, false, "MP"));
	}

	@Test
	public void downloadModeOnlyFetchesAndParsingNeedsTheCopy() {
		config.delete();
		assertEquals("", PhotoCardServerXML.getCoatingPrice(context, false, "SP"));
		// With the copy deleted, parsing finds nothing and download mode returns an empty list.
		// The next call without download mode reads the copy just fetched from the server, whose
		// only sale price is 1000.
		assertTrue(PhotoCardServerXML.getProductPrice(context, true).isEmpty());

		assertEquals(Arrays.asList("1000"), PhotoCardServerXML.getProductPrice(context, false));
	}
}
