/*
 * Shows the photocard paper choice screen with its prices and leads on to image selection. On
 * create, an AsyncTask downloads the shared config file and fills designInfo from the product
 * section in the background. Only after that pass has read the file does initView wire the clicks
 * and show prices; when it fails, the screen says so and closes. The paper dialog updates
 * paperType and the preview, then setPrice redraws the prices. The make button opens the gallery,
 * and a successful result forwards paperType to PhotoCardMakeProductActivity.
 */
package fenralix.app.photocard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.WebViewActivity;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.dialog.PhotocardOptionDlg;
import fenralix.app.dicabook.DesignInfo;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.utils.GlobalConst;
import fenralix.app.utils.Utils;

public class PhotocardOptionActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Selected paper, 0, 1 or 2, taken from the dialog. For price lookups, initView maps 2 to
	 * coating code SP, 1 to GP and anything else to MP. It starts at 0.
	 */
	private int paperType = 0;
	/**
	 * Filled by GetDesignData on a background thread and read on the UI thread only after
	 * onPostExecute. Until then its fields hold whatever a new DesignInfo starts with.
	 */
	DesignInfo designInfo = new DesignInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photocard_option);
		
		new GetDesignData().execute();
	}
	
	/**
	 * Called once, from onPostExecute, after the config file has been downloaded. Because of that,
	 * getCoatingPrice with isDown false reads the copy just fetched.
	 */
	private void initView() {	
		findViewById(R.id.imageBack).setOnClickListener(this);
		findViewById(R.id.imageInfo).setOnClickListener(this);
		findViewById(R.id.btnMake).setOnClickListener(this);
		findViewById(R.id.imagePaper).setOnClickListener(this);
		findViewById(R.id.txtPaper).setOnClickListener(this);
			
		// The coating surcharge is added to both the sale and the original price. For example,
		// sale_price 5000 and origin_price 7000 with a coating price of 500 show 5,500 and a
		// struck-through 7,500, grouped by the default locale.
		int addPrice = 0;
		if(paperType == 2) {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "SP"));			
		}
		else if(paperType == 1) {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "GP"));				
		}
		else {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "MP"));				
		}
		
		
		((TextView)findViewById(R.id.txtDiscountPrice)).setText(String.format("%,d원", designInfo.sale_price+ addPrice));
		((TextView)findViewById(R.id.txtSellingPrice)).setText(String.format("%,d원", designInfo.origin_price+ addPrice));
		((TextView)findViewById(R.id.txtSellingPrice)).setPaintFlags(((TextView)findViewById(R.id.txtSellingPrice)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	/**
	 * Like initView, this adds the chosen paper's coating price: SP for paperType 2, GP for 1 and
	 * MP for anything else.
	 */
	private void setPrice() {
		int addPrice = 0;
		
		if(paperType == 2) {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "SP"));
		}
		else if(paperType == 1) {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "GP"));
		}
		else {
			addPrice = Integer.parseInt(PhotoCardServerXML.getCoatingPrice(this, false, "MP"));
		}

		((TextView)findViewById(R.id.txtDiscountPrice)).setText(String.format("%,d원", designInfo.sale_price+ addPrice));
		((TextView)findViewById(R.id.txtSellingPrice)).setText(String.format("%,d원", designInfo.origin_price+ addPrice));
		((TextView)findViewById(R.id.txtSellingPrice)).setPaintFlags(((TextView)findViewById(R.id.txtSellingPrice)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()) {
		case R.id.imageBack:
			finish();
			break;
		case R.id.imageInfo:
			intent = new Intent(PhotocardOptionActivity.this, WebViewActivity.class);
			intent.putExtra("TITLE", "상품안내");
			intent.putExtra("URL", Utils.getServer(this) + "/service/menu/main/detail/detail_photocard.asp");
			startActivity(intent);
			break;
		case R.id.imagePaper:
		case R.id.txtPaper:
			PhotocardOptionDlg photocardDlg = new PhotocardOptionDlg(this, paperType);
			// The listener reads the dialog's paperType whenever it closes, so the preview, label
			// and prices are redrawn even if the choice did not change.
			photocardDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PhotocardOptionDlg photocardDlg = (PhotocardOptionDlg) dialog;

					paperType = photocardDlg.paperType;
					
					// Any value other than 0 or 1 is shown as the third coating.
					if(paperType == 0) {
						((ImageView)findViewById(R.id.imagePreview)).setImageResource(R.drawable.mate_coating);
						((TextView)findViewById(R.id.txtPaper)).setText("무광");
					}
					else if(paperType == 1) {
						((ImageView)findViewById(R.id.imagePreview)).setImageResource(R.drawable.gloss_coating);
						((TextView)findViewById(R.id.txtPaper)).setText("유광");
					}
					else {
						((ImageView)findViewById(R.id.imagePreview)).setImageResource(R.drawable.sparkle_coating);
						((TextView)findViewById(R.id.txtPaper)).setText("스파클");
					}
					
					setPrice();
				}
			});
			photocardDlg.show();
			break;
		case R.id.btnMake:
			intent = new Intent(PhotocardOptionActivity.this, GalleryActivity.class);
			intent.putExtra("TYPE", 26);
			startActivityForResult(intent, 0);
			// startActivityForResult only queues the launch, so this clear runs before the gallery
			// activity is created, and the gallery starts with an empty shared selection.
			PhotoImageContents.selectedThumbIds.clear();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This screen finishes on every result; only RESULT_OK forwards paperType to the make
		// screen.
		if(resultCode == RESULT_OK) {
			Intent intent = new Intent(PhotocardOptionActivity.this, PhotoCardMakeProductActivity.class);
			intent.putExtra("paperType", paperType);
			startActivity(intent);
			finish();
		}
		else {
			finish();
		}
	}
	
	/**
	 * Runs the download and the product parse off the UI thread. onPostExecute runs on the UI
	 * thread, so initView touches views only after designInfo has been filled.
	 */
	private class GetDesignData extends AsyncTask<Void, Integer, Void> {
		private boolean isSuccessed = false;
		
		@Override
		protected void onPreExecute() {}	
		
		@Override
		protected Void doInBackground(Void... params) {
			String url_xml = Utils.getServer(PhotocardOptionActivity.this) + "/download/photocard_s1/config.asp";
			Log.i("url_xml", url_xml);
	    	String filename = GlobalConst.PHOTOCARD_DOWNLOAD_DIR + "config.asp";
	    	// The download runs synchronously before parsing, so the parse below reads this run's
	    	// copy. PhotoCardServerXML.getCoatingPrice later reads the same file.
	    	Utils.downloadFile(url_xml, filename);
	    	
	    	try (FileInputStream fis = new FileInputStream(filename)) {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = builder.parse(fis);
				Element root = doc.getDocumentElement();
						
				NodeList tmpList = root.getChildNodes();
				
				for(int i = 0; i < tmpList.getLength(); i++) {
					if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						if(tmpList.item(i).getNodeName().equals("fenralix_product_list")) {
							tmpList = tmpList.item(i).getChildNodes();
							break;
						}
					}
				}
				
				// Every product's children write the same designInfo fields. With several
				// products, the last value of each field remains, while item entries accumulate
				// across all of them.
				for(int i = 0; i < tmpList.getLength(); i++) {
					if(tmpList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						if(tmpList.item(i).getNodeName().equals("product")) {
							NodeList curNode = tmpList.item(i).getChildNodes();
							
							for(int j = 0; j < curNode.getLength(); j++) {
								Node node = curNode.item(j);
								
								if(node.getNodeType() == Node.ELEMENT_NODE) {
									if(node.getNodeName().equals("book_type")) {
										designInfo.book_type = node.getTextContent();
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("book_size")) {
										designInfo.book_size = node.getTextContent();
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("name")) {
										designInfo.name = node.getTextContent();								
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("size")) {
										// size is not used
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("version")) {
										designInfo.version =  Integer.parseInt(node.getTextContent());
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("origin_price")) {
										designInfo.origin_price =  Integer.parseInt(node.getTextContent());
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("book_content")) {
										designInfo.book_content = node.getTextContent();
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("sale_price")) {
										designInfo.sale_price =  Integer.parseInt(node.getTextContent());
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("need_img")) {
										designInfo.need_img = node.getTextContent();
									}
									else if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("item")) {
										// Each item element becomes a ConfigItemInfo holding its
										// xml and thumb attributes. getAttribute yields an empty
										// string when an attribute is absent.
										Element item = (Element) curNode.item(j);
										DesignInfo.ConfigItemInfo configItemInfo = new DesignInfo.ConfigItemInfo();
										
										configItemInfo.layout_xml = item.getAttribute("xml");
										configItemInfo.thumb = item.getAttribute("thumb");
										
										designInfo.items.add(configItemInfo);
									}
								}
							}
						}
					}
				}
				isSuccessed = true;
		    	
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
	    	// Errors are printed and leave isSuccessed false, so onPostExecute closes the screen in
	    	// place of showing prices.
	    	return null;
			
		}	
		
		@Override
		protected void onPostExecute(Void result) {
			if (isSuccessed) {
				initView();
			}
			else {
				Toast.makeText(PhotocardOptionActivity.this, "상품 정보를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
    }
}
