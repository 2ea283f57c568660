/*
 * Lets the user fill a fixed set of photo slots from the device gallery or from a linked social
 * source, then moves on to the next screen. Clicking a folder or source fills arrFileIndexs.
 * MakeImageDataTask turns those indices into mData, a flat list of date headers and photo items,
 * and showGridView binds that list to a three-column grid. Taps, header taps and select-all
 * validate each photo, append a SelThumb to the static PhotoImageContents.selectedThumbIds, and
 * mark the first free slot in the inherited select_Image_status. Startup is chained: initActivity
 * builds the slots, loadPhotoHandler waits for the base loader, getWidHandler waits for layout,
 * and LoadDataInitGalleryTask then reloads the gallery and opens the first folder. The selection
 * is saved to a database row keyed by productType so it can be offered again on the next visit.
 */
package fenralix.app.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import fenralix.app.R;
import fenralix.app.adapter.SelectedPhotoAdapter;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.data.SNSContents;
import fenralix.app.db.PhotoSelectedDbAdapter;
import fenralix.app.dialog.AlertDlg;
import fenralix.app.dialog.Confirm2Dlg;
import fenralix.app.dialog.ConfirmPurpleDlg;
import fenralix.app.dialog.LoadingDialog;
import fenralix.app.dialog.PhotoCheckDlg;
import fenralix.app.dialog.PhotoCheckNewDlg;
import fenralix.app.dialog.SortTypeDlg;
import fenralix.app.dialog.TransPhotoCardGuideDlg;
import fenralix.app.facebook.FacebookLoginActivity;
import fenralix.app.google.GoogleSignInActivity;
import fenralix.app.instagram.InstagramLoginActivity;
import fenralix.app.instagram.InstagramRequest;
import fenralix.app.kakao.KakaoLoginActivity;
import fenralix.app.photoprint.GalleryBaseActivity;
import fenralix.app.photoprint.GalleryContents;
import fenralix.app.transparentphotocard.CardMakeProductActivity;
import fenralix.app.utils.FileManager;
import fenralix.app.utils.GlobalConst;
import fenralix.app.utils.GlobalFunction;
import fenralix.app.utils.HorizontalListView;
import fenralix.app.utils.Utils;

public class GalleryActivity extends GalleryBaseActivity implements View.OnClickListener
{
	public int no = 0;
	RelativeLayout btnUpDownPreview;
	/**
	 * Picks the refresh path after a selection changes: true calls setChangeGallery and
	 * setGalleryAdapter, false calls showSelInfo.
	 */
	boolean upDownStatus = true;
	ImageView imgView;
	RelativeLayout layoutSubPhone;
	public boolean allSkip = false;
	public boolean allow = false;
	public boolean dlgFlag = false;
	RecyclerView recyclerView;
	/**
	 * Directory picked in the folder sheet, found by its id in galleryList's click handlers.
	 */
	GalleryContents.GalleryDir curDir;
	int selCntInCurFolder;
	ScrollView galleryList;
	GridView imageGrid;
	RelativeLayout layoutImage;
	TextView txtDetailTitle;
	LinearLayout layoutList, selPhotoList, layoutBottom;
	RelativeLayout layoutPreview, layoutSNSBottom;
	/**
	 * Id of the folder currently shown; -1 is the "all photos" row, whose tag galleryList sets to
	 * -1.
	 */
	int selectedDirId;
	/**
	 * Page to show after a placement: the page just filled if it still has a free slot, otherwise
	 * the page after it.
	 */
	private int selPage;
	private boolean onTouch = true;

	/**
	 * Source indices used both as positions in PhotoImageContents.SNS and as values of fromSNS;
	 * SNS_PHONE (0) means the device gallery.
	 */
	private int SNS_PHONE = 0;
	private int SNS_KAKAO = 1;
	private int SNS_GOOGLE = 2;
	private int SNS_FACEBOOK = 3;
	private int SNS_INSTAGRAM = 4;

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them.
	 */
	private int REQUEST_CODE_FOR_IMAGE_ZOOM = 10;
	private int REQUEST_CODE_FOR_SNS_KAKAO = 21;
	private int REQUEST_CODE_FOR_SNS_GOOGLE = 22;
	private int REQUEST_CODE_FOR_SNS_FACEBOOK = 23;
	private int REQUEST_CODE_FOR_SNS_INSTAGRAM = 24;
	private int REQUEST_CODE_FOR_HELP_DLG = 30;

	/**
	 * Each flag starts true and is cleared after MakeImageDataTask first builds that source, so
	 * m_nSelectedCount of its files is reset to 0 only on the first build.
	 */
	private boolean isFirstGalleryLoad = true;
	private boolean isFirstKakaoLoad = true;
	private boolean isFirstGoogleLoad = true;
	private boolean isFirstFacebookLoad = true;
	private boolean isFirstInstagramLoad = true;
	/**
	 * Source shown in the grid right now; new SelThumb entries copy it into Type, so Type 0 means
	 * a gallery file and any other value is an SNS index.
	 */
	int fromSNS = SNS_PHONE;
	/**
	 * Read from the intent extra "TYPE". It picks the slot layout in setMinWidHet and the
	 * destination in goNext, and it is the key of the saved selection in the database.
	 */
	private int productType;


	/**
	 * Adapter list: headers have view type 1 and a dataList of the mData positions under them;
	 * items have view type 2, and their data is an index into galleryFiles or the current source's
	 * SNSFiles.
	 */
	List<PinnedHeaderEntity<Integer>> mData = new ArrayList<>();
	private BaseHeaderAdapter<PinnedHeaderEntity<Integer>> mAdapter;
	int sortType = 0;
	/**
	 * Source-list indices for the current folder or source. MakeImageDataTask sorts it in place,
	 * and select-all walks it in order.
	 */
	ArrayList<Integer> arrFileIndexs = new ArrayList<>();
	/**
	 * mData position of the header that select-all is filling right now, so its checkmark can be
	 * updated when the walk moves on; -1 means none yet.
	 */
	private int selectedHeaderIndex = -1;
	/**
	 * Position in arrFileIndexs where the next SelectAllPhotoTask run resumes after a
	 * low-resolution prompt breaks the walk.
	 */
	private int indexStartSelectAllPhoto;
	private boolean previewImageVisible;

	/**
	 * Laid out the same way as select_Image_status: for each page, for each slot, the recommended
	 * minimum width and height of a photo placed there.
	 */
	public ArrayList<ArrayList<MinWidthHeightInfo>> minWidHet = new ArrayList<>();

	/**
	 * While true, batch selection does not prompt for each low-resolution photo; it is set from
	 * the dialog's ALL_Select choice and reset when a batch ends.
	 */
	public boolean allApply = false;
	/**
	 * Set by the pinned-header click so that the next long-click on a photo item is ignored once.
	 */
	public boolean isHeaderClicked = false;

	/**
	 * Number of items under the clicked header still to process; counts down across chained
	 * SelectAllPhotoOfDayTask runs.
	 */
	private int dayPhotoCount = 0;
	private PinnedHeaderEntity<Integer> selectedHeaderEntity;

	/**
	 * Together with the flags below it, set only in setMinWidHet. allowLow is passed to the
	 * dialogs and viewers, fullPhotoCount makes Next require exactly MAX_COUNT photos,
	 * allowDuplicate lets one photo take several slots (tracked by m_nSelectedCount), and
	 * MAX_COUNT caps the selection size.
	 */
	private boolean allowLow = false;
	private boolean fullPhotoCount = false;
	private boolean allowDuplicate = false;
	private int pageCount;
	int MAX_COUNT;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initActivity must run before getSelectedPhotos, because restoring needs productType,
		// MAX_COUNT and the slot grid.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);
		initActivity();
		getSelectedPhotos();
	}

	@Override
	public void onTrimMemory(int level)
	{
		// When the UI goes to the background, the selection is written to the database unless the
		// auto-save preference was turned off; the preference defaults to true.
		if (level == TRIM_MEMORY_UI_HIDDEN)
		{
			boolean saveState = getSharedPreferences("fenralix_photo", MODE_PRIVATE).getBoolean("edit_auto_save_check", true);
			if (saveState)
			{
				saveSelectedPhotos();
			}
		}
	}

	/**
	 * Replaces the stored selection for this productType with the current list, opening and
	 * closing the database around the single call.
	 */
	public void saveSelectedPhotos()
	{
		PhotoSelectedDbAdapter db = new PhotoSelectedDbAdapter(this);
		db.open();
		db.UpdatePhotoSelectedInfo(PhotoImageContents.selectedThumbIds, productType);
		db.close();
	}

	/**
	 * Removes the stored selection for this productType. It runs once the selection has been
	 * handed on or dropped, so it is not offered again.
	 */
	public void deleteSelectedPhotos()
	{
		PhotoSelectedDbAdapter db = new PhotoSelectedDbAdapter(this);
		db.open();
		db.DeletePhotoSelectedInfo(productType);
		db.close();
	}

	/**
	 * If a saved selection exists, asks whether to restore it. On yes, each saved entry is matched
	 * by thumbnail id against the current gallery, checked again, and put into the first free
	 * slot. Entries whose gallery file is no longer found are skipped, and restoring stops once
	 * MAX_COUNT is reached.
	 */
	public void getSelectedPhotos()
	{
		PhotoSelectedDbAdapter db = new PhotoSelectedDbAdapter(this);
		db.open();
		final ArrayList<PhotoImageContents.SelThumb> aryThumbs = db.getPhotoIdList(productType);
		db.close();
		if (aryThumbs.size() > 0)
		{
			Confirm2Dlg confirm = new Confirm2Dlg(GalleryActivity.this, "사진 선택 후 편집하지 않은 내역이 있습니다.\n이전에 선택했었던 사진을 다시 선택할까요?\n단, 이동/삭제된 사진은 제외됩니다.", "예", "아니오");
			confirm.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					// mIsDirty is true only when the user confirmed the dialog.
					if (((Confirm2Dlg) dialogInterface).mIsDirty)
					{
						try
						{
							for (int i = 0; i < aryThumbs.size(); i++)
							{
								PhotoImageContents.SelThumb tempSelThumb = aryThumbs.get(i);
								PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
								selThumb.Type = tempSelThumb.Type;
								SNSContents.SNSImageFile imageFile = null;
								GalleryContents.GalleryFile galleryFile = null;

								// A linear scan over the whole gallery; if several files share the
								// id, the last match wins.
								if (tempSelThumb.Type == SNS_PHONE)
								{
									for (int j = 0; j < GalleryContents.galleryFiles.size(); j++)
									{
										if (GalleryContents.galleryFiles.get(j).m_lThumbnailId == tempSelThumb.ThumbIds)
										{
											galleryFile = GalleryContents.galleryFiles.elementAt(j);
											selThumb.ThumbIds = galleryFile.m_lThumbnailId;
										}
									}
									// The photo was moved or deleted since it was saved, so the
									// entry is dropped.
									if (galleryFile == null)
									{
										continue;
									}
								}
								else
								{
									for (int j = 0; j < PhotoImageContents.SNS.elementAt(tempSelThumb.Type).SNSFiles.size(); j++)
									{
										if (PhotoImageContents.SNS.elementAt(tempSelThumb.Type).SNSFiles.get(j).m_lThumbnailId == tempSelThumb.ThumbIds)
										{
											imageFile = PhotoImageContents.SNS.elementAt(tempSelThumb.Type).SNSFiles.elementAt(j);
											selThumb.ThumbIds = imageFile.m_lThumbnailId;
										}
									}
									if (imageFile == null)
									{
										continue;
									}
								}

								// With EXIF rotation 90 or 270, a stored landscape size is swapped
								// so the photo is measured upright: 4000x3000 with orientation 90
								// becomes width 3000, height 4000.
								// Social entries take their size from imageFile below.
								int width = 0;
								int height = 0;
								int orientation = 0;
								if (selThumb.Type == SNS_PHONE)
								{
									width = galleryFile.m_nWidth;
									height = galleryFile.m_nHeight;
									orientation = Utils.GetExifOrientation(galleryFile.m_strFullPath);
								}
								if (90 == orientation || 270 == orientation)
								{
									if (galleryFile.m_nWidth > galleryFile.m_nHeight)
									{
										width = galleryFile.m_nHeight;
										height = galleryFile.m_nWidth;
									}
								}

								String extension = null;
								long size = 0;
								if (selThumb.Type == SNS_PHONE)
								{
									// A zero dimension means the size was never read;
									// setImageSizeFromFile reads it from the file, and the photo
									// date is filled in at the same time.
									if (galleryFile.m_nWidth == 0 || galleryFile.m_nHeight == 0)
									{
										galleryFile.setImageSizeFromFile();
										galleryFile.m_strPhotoDate = GlobalFunction.getPhotoDate(galleryFile.m_strFullPath);
									}
									extension = galleryFile.m_strFileExtension;
									size = galleryFile.m_lSize;
								}
								else
								{
									width = imageFile.m_nWidth;
									height = imageFile.m_nHeight;
									extension = imageFile.m_strFileExtension;
									// SNS images get exactly the 30 MiB limit (31457280 bytes) as
									// their size, so the size check below always passes for them.
									size = 30 * 1024 * 1024;
								}

								// A negative dimension marks the file as "UNKNOWN", which the
								// format check then rejects.
								if (width < 0 || height < 0)
								{
									extension = "UNKNOWN";
								}

								// first empty slot
								boolean foundEmpty = false;
								// Row-major scan of pages, then slots; foundEmpty is set once a free
								// slot is found, and both loops stop there. If no slot is free,
								// page 0 and slot 0 stay as the target.
								int emptyPage = 0;
								int selImg = 0;
								for (int j = 0; j < select_Image_status.size(); j++)
								{
									for (int k = 0; k < select_Image_status.get(j).size(); k++)
									{
										if (!select_Image_status.get(j).get(k))
										{
											emptyPage = j;
											selImg = k;
											foundEmpty = true;
											break;
										}
									}
									if (foundEmpty)
									{
										break;
									}
								}
								// Minimums of that first free slot; both are 0 when no slot is
								// free.
								int recWidth = getMinWidth();
								int recHeight = getMinHeight();
								// The shorter side goes in width and the longer side in height, so
								// the check does not depend on orientation: 3000x2000 is compared
								// as 2000x3000.
								if (width > height)
								{
									int temp = width;
									width = height;
									height = temp;
								}
								// A restored photo must be jpg, jpeg, png, heic or heif, at most
								// 13000 px on each side and at most 30 MiB; anything else is
								// dropped without a prompt.
								if (extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpeg") || extension.toLowerCase().equals("png") || extension.toLowerCase().equals("heic") || extension.toLowerCase().equals("heif"))
								{
									if (width <= 13000 && height <= 13000)
									{
										if (size <= 30 * 1024 * 1024)
										{
											if (selThumb.Type == SNS_PHONE)
											{
												galleryFile.m_bSelected = true;
												galleryFile.m_nSelectedCount++;
											}
											else
											{
												imageFile.m_bSelected = true;
												imageFile.m_nSelectedCount++;
											}

											selThumb.PageNo = emptyPage;
											selThumb.ImageNo = selImg;
											// Photos under the slot's minimum are still restored
											// but carry IsLow.
											if (width < recWidth || height < recHeight)
												selThumb.IsLow = true;
											PhotoImageContents.selectedThumbIds.add(selThumb);
											select_Image_status.get(emptyPage).set(selImg, true);

											// hasFreeSlot is set when the page still has a free
											// slot; selPage then stays on that page, otherwise it
											// moves to the next one.
											boolean hasFreeSlot = false;
											for (int j = 0; j < select_Image_status.get(emptyPage).size(); j++)
											{
												if (!select_Image_status.get(emptyPage).get(j))
												{
													hasFreeSlot = true;
													break;
												}
											}
											if (hasFreeSlot)
											{
												selPage = emptyPage;
											}
											else
											{
												selPage = emptyPage + 1;
											}

											if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
											{
												break;
											}
										}
									}
								}
							}

							// Refresh once, after every saved entry has been handled.
							if (upDownStatus)
							{
								setChangeGallery(selPage);
								setGalleryAdapter();
							}
							else
							{
								showSelInfo();
							}

							// The grid shows the restored marks; the load chain that initActivity
							// started is not run again. mloadingImageHandler gets its message.
							showGridView();
							mloadingImageHandler.sendEmptyMessage(0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			confirm.show();
		}
	}

	private void initActivity()
	{
		// The extra defaults to 0. For any type other than 25 or 26, setMinWidHet builds no slots
		// and MAX_COUNT stays 0.
		productType = getIntent().getIntExtra("TYPE", 0);

		txtDetailTitle = findViewById(R.id.txtDetailTitle);

		layoutList = findViewById(R.id.layoutList);
		layoutSNSBottom = findViewById(R.id.layoutSNSBottom);
		layoutBottom = findViewById(R.id.layoutBottom);
		selPhotoList = findViewById(R.id.selPhotoList);

		layoutPreview = findViewById(R.id.layoutPreview);
		btnUpDownPreview = findViewById(R.id.btnUpDownPreview);

		galleryList = findViewById(R.id.GalleryList);
		imageGrid = findViewById(R.id.ImageGrid);
		layoutSubPhone = findViewById(R.id.layoutSubPhone);
		recyclerView = findViewById(R.id.recyclerView);

		layoutImage = findViewById(R.id.layoutImage);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnAllRemoveSelected).setOnClickListener(this);
		findViewById(R.id.btnAllSelect).setOnClickListener(this);
		findViewById(R.id.txtSortType).setOnClickListener(this);
		findViewById(R.id.btnSNSPhone).setOnClickListener(this);
		findViewById(R.id.layoutTitle).setOnClickListener(this);
		findViewById(R.id.btnSNSKakao).setOnClickListener(this);
		findViewById(R.id.btnSNSGoogle).setOnClickListener(this);
		findViewById(R.id.btnSNSFacebook).setOnClickListener(this);
		findViewById(R.id.btnSNSInstagram).setOnClickListener(this);

		btnUpDownPreview.setOnClickListener(this);
		layoutPreview.setVisibility(View.GONE);
		btnUpDownPreview.setVisibility(View.GONE);
		layoutImage.setVisibility(View.GONE);

		findViewById(R.id.txtLeftPageTitle).setVisibility(View.INVISIBLE);
		findViewById(R.id.txtRightPageTitle).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnGoPrevPage).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnGoNextPage).setVisibility(View.INVISIBLE);

		// Must run before the MAX_COUNT test below, because it is what sets MAX_COUNT.
		setMinWidHet();

		// With at most one slot, Next is hidden; otherwise the gallery and side panels are hidden
		// and imgView is shown.
		if (MAX_COUNT <= 1)
		{
			findViewById(R.id.btnNext).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.layoutLeftPanel).setVisibility(View.GONE);
			findViewById(R.id.layoutRightPanel).setVisibility(View.GONE);
			imgView = findViewById(R.id.imgView);
			imgView.setVisibility(View.VISIBLE);
		}

		showGridView();
		showSelInfo();

		if (previewImageVisible)
		{
			showPreviewImage();
		}

		// The screen opens on the photo grid with the folder and source sheets hidden;
		// loadPhotoHandler then starts the load chain.
		layoutSNSBottom.setVisibility(View.GONE);
		layoutSubPhone.setVisibility(View.GONE);
		layoutImage.setVisibility(View.VISIBLE);
		loadPhotoHandler.sendEmptyMessageDelayed(0, 50);
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.btnBack:
				onBackPressed();
				break;
			// Clears everything: per-file flags and counts, the header checkmarks, the selection
			// list and every slot.
			case R.id.btnAllRemoveSelected:
				for (PhotoImageContents.SelThumb selThumb : PhotoImageContents.selectedThumbIds)
				{
					if (selThumb.Type == SNS_PHONE)
					{
						GalleryContents.GalleryFile galleryFile = GalleryContents.getGalleryFileByThumbId(selThumb.ThumbIds);
						galleryFile.m_bSelected = false;
						galleryFile.m_nSelectedCount = 0;
					}
					else
					{
						// The SNS file is found by using ThumbIds as a position in SNSFiles. This
						// matches the list built in InstagramDownloadTask, where m_lThumbnailId is
						// set to the position.
						SNSContents.SNSImageFile imageFile = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue());
						imageFile.m_bSelected = false;
						imageFile.m_nSelectedCount = 0;
					}
				}

				for (int i = 0; i < mData.size(); i++)
				{
					if (mData.get(i).isAllSelect())
					{
						mData.get(i).setAllSelect(false);
					}
				}

				PhotoImageContents.selectedThumbIds.clear();
				for (int j = 0; j < select_Image_status.size(); j++)
				{
					for (int k = 0; k < select_Image_status.get(j).size(); k++)
					{
						select_Image_status.get(j).set(k, false);
					}
				}

				showGridView();
				showSelInfo();
				if (previewImageVisible)
				{
					showPreviewImage();
				}
				break;
			case R.id.btnAllSelect:
				// dirPhotoCount is set from the source's image count, or from the size of the
				// whole gallery or folder.
				if (fromSNS != SNS_PHONE)
				{
					dirPhotoCount = PhotoImageContents.SNS.elementAt(fromSNS).Image_count;
				}
				else
				{
					if(selectedDirId < 0)
						dirPhotoCount = GalleryContents.galleryFiles.size();
					else
						dirPhotoCount = GalleryContents.getFileCntInDir(selectedDirId);
				}
				selectedHeaderIndex = -1;
				// The select-all walk starts at the first position in arrFileIndexs and passes over
				// photos that are already picked.
				indexStartSelectAllPhoto = 0;
				new SelectAllPhotoTask(false).execute();
				break;
			case R.id.btnNext:

				// With fewer than MAX_COUNT photos, Next either refuses (fullPhotoCount) or asks
				// to continue; product type 26 also refuses when nothing is selected.
				if (PhotoImageContents.selectedThumbIds.size() < MAX_COUNT)
				{
					if (fullPhotoCount)
					{
						new AlertDlg(GalleryActivity.this, MAX_COUNT + "장의 사진을 선택해 주십시오.").show();
					}
					else
					{
						if (PhotoImageContents.selectedThumbIds.size() == 0 && productType == 26)
						{
							new AlertDlg(GalleryActivity.this, "사진을 선택해 주십시오.").show();
							return;
						}
						final ConfirmPurpleDlg cdlg = new ConfirmPurpleDlg(GalleryActivity.this, "사진이 전부 채워지지 않았습니다.\n편집 화면으로 이동하시겠습니까?");
						cdlg.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialogInterface)
							{
								if (cdlg.mIsDirty)
								{
									// For SNS picks not yet saved under PHOTO_FROM_SNS_DIR[type] +
									// name, the URL and target path are collected at the same
									// index. If any are missing, DownloadImage fetches them and
									// then calls goNext; otherwise goNext runs right away.
									final ArrayList<String> permanent_url_img = new ArrayList<>();
									final ArrayList<String> filepath = new ArrayList<>();
									for (int j = 0; j < PhotoImageContents.selectedThumbIds.size(); j++)
									{
										PhotoImageContents.SelThumb selThumb = PhotoImageContents.selectedThumbIds.get(j);
										if (selThumb.Type != SNS_PHONE)
										{
											SNSContents.SNSImageFile snsImageFile = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue());
											File currentFileInFenralix = new File(GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + snsImageFile.m_strName);

											if (!FileManager.isFileExist(currentFileInFenralix))
											{
												permanent_url_img.add(snsImageFile.m_strOriginalUrl);
												filepath.add(GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + snsImageFile.m_strName);
											}
										}
									}

									if (permanent_url_img.size() > 0)
									{
										DownloadImage downloadImage = new DownloadImage();
										downloadImage.url_List = permanent_url_img;
										downloadImage.filePath = filepath;
										downloadImage.execute();
									}
									else
									{
										goNext();
									}
								}
							}
						});
						cdlg.show();
					}
				}
				else
				{
					// Same download-then-continue step as the confirmed branch above, used when
					// all MAX_COUNT photos are chosen.
					final ArrayList<String> permanent_url_img = new ArrayList<>();
					final ArrayList<String> filepath = new ArrayList<>();
					for (int j = 0; j < PhotoImageContents.selectedThumbIds.size(); j++)
					{
						PhotoImageContents.SelThumb selThumb = PhotoImageContents.selectedThumbIds.get(j);
						if (selThumb.Type != SNS_PHONE)
						{
							SNSContents.SNSImageFile snsImageFile = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue());
							File currentFileInFenralix = new File(GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + snsImageFile.m_strName);
							if (!FileManager.isFileExist(currentFileInFenralix))
							{
								permanent_url_img.add(snsImageFile.m_strOriginalUrl);
								filepath.add(GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + snsImageFile.m_strName);
							}
						}
					}

					if (permanent_url_img.size() > 0)
					{
						DownloadImage downloadImage = new DownloadImage();
						downloadImage.url_List = permanent_url_img;
						downloadImage.filePath = filepath;
						downloadImage.execute();
					}
					else
					{
						goNext();
					}
				}
				break;

			case R.id.btnSNSPhone:
			case R.id.layoutTitle:
				// isFolder is true while the folder/source sheet is open. Clicking again closes it
				// by replaying the click that shows the current source; for the phone source,
				// galleryList rebuilds the folder list and reopens the current folder.
				if (isFolder)
				{
					isFolder = false;
					if (fromSNS == SNS_PHONE)
						galleryList();
					else if (fromSNS == SNS_KAKAO)
						onClick(findViewById(R.id.btnSNSKakao));
					else if (fromSNS == SNS_GOOGLE)
						onClick(findViewById(R.id.btnSNSGoogle));
					else if (fromSNS == SNS_FACEBOOK)
						onClick(findViewById(R.id.btnSNSFacebook));
					else if(fromSNS == SNS_INSTAGRAM)
						onClick(findViewById(R.id.btnSNSInstagram));
					break;
				}

				((TextView) findViewById(R.id.txtDetailTitle)).setText("모든 사진");
				layoutSubPhone.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_up);

				layoutImage.setVisibility(View.GONE);
				layoutSNSBottom.setVisibility(View.VISIBLE);
				isFolder = true;
				break;
			case R.id.btnSNSKakao:
				isFolder = false;
				// A source with no images yet starts its login activity; onActivityResult then
				// runs the same display steps on RESULT_OK. Otherwise the grid switches to that
				// source, sorting is hidden, and every file index 0..n-1 is listed in order.
				if (PhotoImageContents.SNS.elementAt(SNS_KAKAO).Image_count == 0)
				{
					startActivityForResult(new Intent(this, KakaoLoginActivity.class), REQUEST_CODE_FOR_SNS_KAKAO);
					overridePendingTransition(0, 0);
				}
				else
				{
					fromSNS = SNS_KAKAO;
					txtDetailTitle.setText("카카오스토리");
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.GONE);
					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutSNSBottom.setVisibility(View.GONE);

					arrFileIndexs.clear();
					for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
					{
						arrFileIndexs.add(i);
					}
					makeImageData(0);
				}
				break;
			case R.id.btnSNSGoogle:
				isFolder = false;
				// Same flow as the Kakao button, for SNS index 2.
				if (PhotoImageContents.SNS.elementAt(SNS_GOOGLE).Image_count == 0)
				{
					startActivityForResult(new Intent(this, GoogleSignInActivity.class), REQUEST_CODE_FOR_SNS_GOOGLE);
					overridePendingTransition(0, 0);
				}
				else
				{
					fromSNS = SNS_GOOGLE;
					txtDetailTitle.setText("구글드라이브");
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.GONE);
					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutSNSBottom.setVisibility(View.GONE);

					arrFileIndexs.clear();
					for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
					{
						arrFileIndexs.add(i);
					}
					makeImageData(0);
				}
				break;
			case R.id.btnSNSFacebook:
				isFolder = false;
				// Same flow as the Kakao button, for SNS index 3.
				if (PhotoImageContents.SNS.elementAt(SNS_FACEBOOK).Image_count == 0)
				{
					startActivityForResult(new Intent(this, FacebookLoginActivity.class), REQUEST_CODE_FOR_SNS_FACEBOOK);
					overridePendingTransition(0, 0);
				}
				else
				{
					fromSNS = SNS_FACEBOOK;
					txtDetailTitle.setText("페이스북");
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.GONE);
					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutSNSBottom.setVisibility(View.GONE);

					arrFileIndexs.clear();
					for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
					{
						arrFileIndexs.add(i);
					}
					makeImageData(0);
				}
				break;
			case R.id.btnSNSInstagram:
				isFolder = false;
				// Same flow as the Kakao button, for SNS index 4; later pages are loaded by the
				// scroll listener in showGridView.
				if(PhotoImageContents.SNS.elementAt(SNS_INSTAGRAM).Image_count == 0)
				{
					startActivityForResult(new Intent(this, InstagramLoginActivity.class), REQUEST_CODE_FOR_SNS_INSTAGRAM);
					overridePendingTransition(0, 0);
				}
				else
				{
					fromSNS = SNS_INSTAGRAM;
					txtDetailTitle.setText("인스타그램");
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.GONE);
					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutSNSBottom.setVisibility(View.GONE);

					arrFileIndexs.clear();
					for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
					{
						arrFileIndexs.add(i);
					}
					makeImageData(0);
				}
				break;
			case R.id.txtSortType:
				final SortTypeDlg sortTypeDlg = new SortTypeDlg(GalleryActivity.this);
				sortTypeDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						SortTypeDlg dlg = (SortTypeDlg) dialogInterface;
						// mSortType of -1 means the dialog was closed without a choice; otherwise
						// the choice is kept in sortType and reused when a folder is opened.
						if (dlg.mSortType != -1)
						{
							sortType = dlg.mSortType;
							makeImageData(sortType);
						}
					}
				});
				sortTypeDlg.show();
				break;
		}
	}

	private void showHelpActivity()
	{
		// The help screen shows while the "gallery_help" preference is true, which is its default.
		// The guide follows once that screen returns, or right away when help is off.
		if (getSharedPreferences("fenralix_photo", MODE_PRIVATE).getBoolean("gallery_help", true))
		{
			startActivityForResult(new Intent(getApplicationContext(), GalleryHelpActivity.class), REQUEST_CODE_FOR_HELP_DLG);
		}
		else
		{
			showGuideDlg();
		}
	}

	private void showGuideDlg()
	{
		// The guide dialog is only shown for product type 25, and only while its preference is
		// still false.
		if(productType == 25 && !getSharedPreferences("fenralix_photo", MODE_PRIVATE).getBoolean("pref_key_trans_photo_card_guide", false))
		{
			new TransPhotoCardGuideDlg(GalleryActivity.this).show();
		}
	}

	/**
	 * Fills the inherited select_Image_status and minWidHet with pageCount pages, all slots free,
	 * and sets the limits for the product type. Type 25 gives 17 pages of one slot and MAX_COUNT
	 * 17. Type 26 gives 17 pages of two slots (front and back of each card) and MAX_COUNT 34.
	 */
	private void setMinWidHet()
	{
		if (productType == 25)
		{
			allowLow = true;
			allowDuplicate = true;
			previewImageVisible = false;
			fullPhotoCount = false;
			pageCount = 17;
			MAX_COUNT = pageCount * 1;
			for (int i = 0; i < pageCount; i++)
			{
				ArrayList<Boolean> temp = new ArrayList<>();
				ArrayList<MinWidthHeightInfo> tempMinWidHet = new ArrayList<>();
				for (int j = 0; j < 1; j++)
				{
					MinWidthHeightInfo minWHInfo = new MinWidthHeightInfo();
					minWHInfo.MinWidth = GlobalFunction.getLimitWidthPX(150, 167, 252, "3x5", 167, 252, "3x5");
					minWHInfo.MinHeight = GlobalFunction.getLimitHeightPX(150, 167, 252, "3x5", 167, 252, "3x5");
					tempMinWidHet.add(minWHInfo);
					temp.add(false);
				}
				select_Image_status.add(temp);
				minWidHet.add(tempMinWidHet);
			}
		}
		else if (productType == 26)
		{
			allowLow = true;
			allowDuplicate = true;
			previewImageVisible = false;
			fullPhotoCount = false;
			pageCount = 17;
			MAX_COUNT = pageCount * 2;
			for (int i = 0; i < pageCount; i++)
			{
				ArrayList<Boolean> temp = new ArrayList<>();
				ArrayList<MinWidthHeightInfo> tempMinWidHet = new ArrayList<>();
				for (int j = 0; j < 2; j++)
				{
					MinWidthHeightInfo minWHInfo = new MinWidthHeightInfo();
					minWHInfo.MinWidth = GlobalFunction.getLimitWidthPX(150, 167, 252, "3x5", 167, 252, "3x5");
					minWHInfo.MinHeight = GlobalFunction.getLimitHeightPX(150, 167, 252, "3x5", 167, 252, "3x5");
					tempMinWidHet.add(minWHInfo);
					temp.add(false);
				}
				select_Image_status.add(temp);
				minWidHet.add(tempMinWidHet);
			}
		}

		((TextView) findViewById(R.id.txtMaxCount)).setText(String.valueOf(MAX_COUNT));
	}

	private int getPageNo()
	{
		// Finds the page of the first free slot in row-major order, and returns 0 when every slot
		// is taken. Example: page 0 full and page 1 free gives 1.
		for (int i = 0; i < select_Image_status.size(); i++)
		{
			for (int j = 0; j < select_Image_status.get(i).size(); j++)
			{
				if (!select_Image_status.get(i).get(j))
				{
					return i;
				}
			}
		}
		return 0;
	}

	private int getImageNo()
	{
		// Slot index of the same first free slot as getPageNo; with one slot per page this is
		// always 0.
		for (int i = 0; i < select_Image_status.size(); i++)
		{
			for (int j = 0; j < select_Image_status.get(i).size(); j++)
			{
				if (!select_Image_status.get(i).get(j))
				{
					return j;
				}
			}
		}
		return 0;
	}

	private int getMinWidth()
	{
		// Minimum width of the first free slot; 0 when none is free, so no photo then counts as
		// low.
		for (int i = 0; i < select_Image_status.size(); i++)
		{
			for (int j = 0; j < select_Image_status.get(i).size(); j++)
			{
				if (!select_Image_status.get(i).get(j))
				{
					return minWidHet.get(i).get(j).MinWidth;
				}
			}
		}
		return 0;
	}

	private int getMinHeight()
	{
		// Minimum height of the first free slot, found the same way; 0 when none is free.
		for (int i = 0; i < select_Image_status.size(); i++)
		{
			for (int j = 0; j < select_Image_status.get(i).size(); j++)
			{
				if (!select_Image_status.get(i).get(j))
				{
					return minWidHet.get(i).get(j).MinHeight;
				}
			}
		}
		return 0;
	}

	private void showPreviewImage()
	{

	}

	private void showGridView()
	{
		// The adapter, its listeners and the pinned-header decoration are set up only once; later
		// calls hand the adapter mData, which MakeImageDataTask may have replaced, and refresh it.
		if (mAdapter == null)
		{
			mAdapter = new BaseHeaderAdapter<PinnedHeaderEntity<Integer>>(mData)
			{
				@Override
				protected void addItemTypes()
				{
					// View type 1 is a pinned date header and type 2 is a photo cell; mData
					// entries carry these values.
					addItemType(1, R.layout.item_pinned_header);
					addItemType(2, R.layout.item_gallery_data);
				}

				@Override
				protected void convert(BaseViewHolder helper, PinnedHeaderEntity<Integer> item)
				{
					switch (helper.getItemViewType())
					{
						case 1:
							if (item.isAllSelect())
							{
								helper.setImageResource(R.id.imgAll, R.drawable.circle_check_on_new_1);
							}
							else
							{
								helper.setImageResource(R.id.imgAll, R.drawable.circle_check_off_new_1);
							}
							helper.setText(R.id.txt_header, item.getPinnedHeaderName());
							break;
						case 2:
							SNSContents.SNSImageFile imageFile = null;
							GalleryContents.GalleryFile galleryFile = null;
							String filePath;

							// The item's data is an index into the current source's list. The
							// SelThumb is built only to look the photo up in the selection.
							int rowId = item.getData();
							PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
							selThumb.Type = fromSNS;

							if (fromSNS == SNS_PHONE)
							{
								galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
								filePath = "file://" + galleryFile.m_strFullPath;
								selThumb.ThumbIds = galleryFile.m_lThumbnailId;
							}
							else
							{
								imageFile = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.elementAt(rowId);
								filePath = imageFile.m_strSmallUrl;
								selThumb.ThumbIds = imageFile.m_lThumbnailId;
							}


							// getContains returns the entry's position, or a negative value when
							// the photo is not selected. In duplicate mode a selected photo shows
							// a fill and a close button, plus a "+n" badge when it takes more than
							// one slot.
							if (allowDuplicate)
							{
								int count = PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb);
								if (count >= 0)
								{
									helper.setVisible(R.id.iv_close, true);
									helper.setVisible(R.id.iv_fill, true);
									helper.setVisible(R.id.tv_count, true);

									if (fromSNS == SNS_PHONE)
									{
										if (galleryFile.m_nSelectedCount > 1)
										{
											helper.setVisible(R.id.iv_close, true);
											helper.setText(R.id.tv_count, "+" + galleryFile.m_nSelectedCount);
										}
										else
										{
											helper.setVisible(R.id.tv_count, false);
										}
									}
									else
									{
										if (imageFile.m_nSelectedCount > 1)
										{
											helper.setVisible(R.id.iv_close, true);
											helper.setVisible(R.id.tv_count, true);
											helper.setText(R.id.tv_count, "+" + imageFile.m_nSelectedCount);
										}
										else
										{
											helper.setVisible(R.id.tv_count, false);
										}
									}
								}
								else
								{
									helper.setVisible(R.id.iv_close, false);
									helper.setVisible(R.id.tv_count, false);
									helper.setVisible(R.id.iv_fill, false);
								}
								helper.addOnClickListener(R.id.iv_close);
							}
							else
							{
								// Without duplicates, a single selected mark and fill are shown
								// instead.
								int count = PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb);
								if (count >= 0)
								{
									helper.setVisible(R.id.iv_selected, true);
									helper.setVisible(R.id.iv_fill, true);
								}
								else
								{
									helper.setVisible(R.id.iv_selected, false);
									helper.setVisible(R.id.iv_fill, false);
								}
							}

							ImageView imageView = helper.getView(R.id.iv_animal);
							imageLoader.displayImage(filePath, imageView, options, null);
							break;
					}
				}
			};
			// Three columns, vertical scrolling.
			recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
			recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener()
			{
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, final int position)
				{
					super.onItemClick(adapter, view, position);
					switch (adapter.getItemViewType(position))
					{
						case 2:
							// Position in mData is converted to the index in the source list.
							int rowId = mAdapter.getData().get(position).getData();
							GalleryContents.GalleryFile galleryFile = null;
							SNSContents.SNSImageFile imageFile = null;
							PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
							selThumb.Type = fromSNS;

							if (fromSNS == SNS_PHONE)
							{
								galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
								selThumb.ThumbIds = galleryFile.m_lThumbnailId;
							}
							else
							{
								imageFile = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.elementAt(rowId);
								selThumb.ThumbIds = imageFile.m_lThumbnailId;
							}

							// This reduces to allowDuplicate or "not yet selected": those taps add
							// the photo, and any other tap removes it.
							if (allowDuplicate || (!allowDuplicate && !PhotoImageContents.Contains(PhotoImageContents.selectedThumbIds, selThumb)))
							{
								// A full selection blocks the add with an alert.
								if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
								{
									ShowAlertDialog(MAX_COUNT + "장의 사진을 선택해 주십시오.");
									return;
								}

								// Final copies, so the dialog's dismiss listener can finish the
								// add later.
								final PhotoImageContents.SelThumb finalSelThumb = selThumb;
								final GalleryContents.GalleryFile finalGalleryFile = galleryFile;
								final SNSContents.SNSImageFile finalImage_File = imageFile;

								int width = 0;
								int height = 0;
								// Only gallery files get the EXIF swap; SNS sizes are taken as
								// stored in the branch below.
								if (galleryFile != null)
								{
									width = galleryFile.m_nWidth;
									height = galleryFile.m_nHeight;
									int orientation = Utils.GetExifOrientation(galleryFile.m_strFullPath);
									if (90 == orientation || 270 == orientation)
									{
										if (galleryFile.m_nWidth > galleryFile.m_nHeight)
										{
											width = galleryFile.m_nHeight;
											height = galleryFile.m_nWidth;
										}
									}
								}

								String extension = null;
								String filePath;
								long size = 0;
								if (selThumb.Type == SNS_PHONE)
								{
									if (galleryFile.m_nWidth == 0 || galleryFile.m_nHeight == 0)
									{
										galleryFile.setImageSizeFromFile();
										galleryFile.m_strPhotoDate = GlobalFunction.getPhotoDate(galleryFile.m_strFullPath);
									}
									extension = galleryFile.m_strFileExtension;
									filePath = galleryFile.m_strFullPath;
									size = galleryFile.m_lSize;
								}
								else
								{
									width = imageFile.m_nWidth;
									height = imageFile.m_nHeight;
									extension = imageFile.m_strFileExtension;
									filePath = imageFile.m_strOriginalUrl;
									size = 30 * 1024 * 1024;
								}

								if (width < 0 || height < 0)
								{
									extension = "UNKNOWN";
								}

								// The dialog is shown only when a check below fails. If the user
								// confirms, the photo is added anyway with IsLow set, whatever the
								// reason was, and its slot is the first one free at that moment.
								final PhotoCheckNewDlg photoCheckDlg = new PhotoCheckNewDlg(GalleryActivity.this);
								if (selThumb.Type == SNS_PHONE)
								{
									photoCheckDlg.mFromSNS = false;
								}
								else
								{
									photoCheckDlg.mFromSNS = true;
								}
								photoCheckDlg.recommand_width = getMinWidth();
								photoCheckDlg.recommand_height = getMinHeight();
								photoCheckDlg.photo_width = width;
								photoCheckDlg.photo_height = height;
								photoCheckDlg.ALLOW_LOW = allowLow;
								photoCheckDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public void onDismiss(DialogInterface dialogInterface)
									{
										PhotoCheckNewDlg dlg = (PhotoCheckNewDlg) dialogInterface;
										if (dlg.mIsDirty)
										{
											if (finalSelThumb.Type == SNS_PHONE)
											{
												finalGalleryFile.m_bSelected = true;
												finalGalleryFile.m_nSelectedCount++;
											}
											else
											{
												finalImage_File.m_bSelected = true;
												finalImage_File.m_nSelectedCount++;
											}
											finalSelThumb.PageNo = getPageNo();
											finalSelThumb.ImageNo = getImageNo();
											finalSelThumb.IsLow = true;
											PhotoImageContents.selectedThumbIds.add(finalSelThumb);
											select_Image_status.get(finalSelThumb.PageNo).set(finalSelThumb.ImageNo, true);

											// setMinWidHet sets previewImageVisible to false for
											// both product types, so those types take the else
											// branch.
											if (previewImageVisible)
											{
												boolean showEmptyImage = false;
												for (int j = 0; j < select_Image_status.get(finalSelThumb.PageNo).size(); j++)
												{
													if (!select_Image_status.get(finalSelThumb.PageNo).get(j))
													{
														showEmptyImage = true;
														break;
													}
												}
												if (showEmptyImage)
												{
													selPage = finalSelThumb.PageNo;
												}
												else
												{
													selPage = finalSelThumb.PageNo + 1;
												}

												checkAllSelected(mData.get(position).headerIndex);
												showGridView();
												if (upDownStatus)
												{
													setChangeGallery(selPage);
													setGalleryAdapter();
												}
												else
												{
													showSelInfo();
												}
											}
											else
											{
												checkAllSelected(mData.get(position).headerIndex);
												showGridView();
											}
										}
									}
								});

								// The checks run in order: format (any unsupported extension is
								// reported with reason "PNG"), more than 13000 px on a side, more
								// than 30 MiB, then below the slot minimum. The first failure
								// shows the dialog and leaves the switch, so the direct add and
								// the grid refresh below are skipped.
								if (!extension.toLowerCase().equals("jpg") && !extension.toLowerCase().equals("jpeg") && !extension.toLowerCase().equals("png") && !extension.toLowerCase().equals("heic") && !extension.toLowerCase().equals("heif"))
								{
									photoCheckDlg.mSelThumsArray.add(filePath);
									photoCheckDlg.mSelReasons.add("PNG");
									photoCheckDlg.selectOneMode = true;
									photoCheckDlg.show();
									break;
								}

								if (width > 13000 || height > 13000)
								{
									photoCheckDlg.mSelThumsArray.add(filePath);
									photoCheckDlg.mSelReasons.add("HIGH");
									photoCheckDlg.selectOneMode = true;
									photoCheckDlg.show();
									break;
								}

								if (size > 30 * 1024 * 1024)
								{
									photoCheckDlg.mSelThumsArray.add(filePath);
									photoCheckDlg.mSelReasons.add("SIZE");
									photoCheckDlg.selectOneMode = true;
									photoCheckDlg.show();
									break;
								}

								if (width < getMinWidth() || height < getMinHeight())
								{
									photoCheckDlg.mSelThumsArray.add(filePath);
									photoCheckDlg.mSelReasons.add("LOW");
									photoCheckDlg.selectOneMode = true;
									photoCheckDlg.show();
									break;
								}

								// All checks passed, so the photo is added directly without a
								// dialog.
								if (selThumb.Type == SNS_PHONE)
								{
									galleryFile.m_bSelected = true;
									galleryFile.m_nSelectedCount++;
								}
								else
								{
									imageFile.m_bSelected = true;
									imageFile.m_nSelectedCount++;
								}

								selThumb.PageNo = getPageNo();
								selThumb.ImageNo = getImageNo();
								PhotoImageContents.selectedThumbIds.add(selThumb);

								select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);

								if (previewImageVisible)
								{
									boolean showEmptyImage = false;
									for (int j = 0; j < select_Image_status.get(selThumb.PageNo).size(); j++)
									{
										if (!select_Image_status.get(selThumb.PageNo).get(j))
										{
											showEmptyImage = true;
											break;
										}
									}
									if (showEmptyImage)
									{
										selPage = selThumb.PageNo;
									}
									else
									{
										selPage = selThumb.PageNo + 1;
									}

									if (upDownStatus)
									{
										setChangeGallery(selPage);
										setGalleryAdapter();
									}
									else
									{
										showSelInfo();
									}
								}
								// The header at headerIndex may now have all of its photos
								// selected, so its checkmark is recomputed.
								checkAllSelected(mData.get(position).headerIndex);
							}
							else
							{
								// Reached only without duplicates, on a photo already selected:
								// the flag is cleared and the matching entry is removed.
								if (selThumb.Type == SNS_PHONE)
								{
									galleryFile.m_bSelected = false;
								}
								else
								{
									imageFile.m_bSelected = false;
								}
								PhotoImageContents.Remove(PhotoImageContents.selectedThumbIds, selThumb);
								checkAllSelected(mData.get(position).headerIndex);
							}
							showGridView();
							break;
						case 1:
							clickHeader(position);
							break;
					}
				}

				@Override
				public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position)
				{
					super.onItemLongClick(adapter, view, position);
					switch (adapter.getItemViewType(position))
					{
						case 2:
							// Skips the long-click that comes just after a pinned-header click,
							// then clears the flag.
							if (isHeaderClicked)
							{
								isHeaderClicked = false;
								break;
							}
							int rowId = mAdapter.getData().get(position).getData();
							final PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();

							if (fromSNS == SNS_PHONE)
							{
								GalleryContents.GalleryFile galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
								selThumb.ThumbIds = galleryFile.m_lThumbnailId;
								if (selThumb.Type == SNS_PHONE)
								{
									// The size is read from the file if still unknown, so the
									// viewer gets real dimensions.
									if (galleryFile.m_nWidth == 0 || galleryFile.m_nHeight == 0)
									{
										galleryFile.setImageSizeFromFile();
										galleryFile.m_strPhotoDate = GlobalFunction.getPhotoDate(galleryFile.m_strFullPath);
									}
								}
							}

							if (allowDuplicate)
							{
								// The duplicate viewer gets the slot status and minimum tables;
								// the other viewer gets the first free slot's minimums and
								// allowLow. Either viewer returns under
								// REQUEST_CODE_FOR_IMAGE_ZOOM, and the grid refreshes on RESULT_OK.
								Intent intent = new Intent(GalleryActivity.this, ImageZoomViewerDuplicationActivity.class);
								intent.putExtra("FromSNS", fromSNS);
								intent.putExtra("IMG_COUNT", MAX_COUNT);
								intent.putExtra("ImageList", arrFileIndexs);
								intent.putExtra("SelectStatus", select_Image_status);
								intent.putExtra("MinWidHet", minWidHet);
								intent.putExtra("Sel", rowId);
								startActivityForResult(intent, REQUEST_CODE_FOR_IMAGE_ZOOM);
							}
							else
							{
								Intent intent = new Intent(GalleryActivity.this, ImageZoomViewerAiroActivity.class);
								intent.putExtra("FromSNS", fromSNS);
								intent.putExtra("ImageList", arrFileIndexs);
								intent.putExtra("IMG_COUNT", MAX_COUNT);
								intent.putExtra("Sel", rowId);
								intent.putExtra("MIN_WIDTH", getMinWidth());
								intent.putExtra("MIN_HEIGHT", getMinHeight());
								intent.putExtra("ALLOW_EXCEPTION", allowLow);
								startActivityForResult(intent, REQUEST_CODE_FOR_IMAGE_ZOOM);
							}
							break;
						case 1:
							break;
					}
				}

				@Override
				public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position)
				{
					super.onItemChildClick(adapter, view, position);
					switch (view.getId())
					{
						case R.id.iv_close:
							// The close button removes the newest entry of this photo. Example: a
							// photo in slots 2 and 5 loses the entry added last, its count drops
							// from 2 to 1, and the badge hides.
							int rowId = mAdapter.getData().get(position).getData();
							final PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
							selThumb.Type = fromSNS;
							GalleryContents.GalleryFile galleryFile = null;
							SNSContents.SNSImageFile imageFile = null;

							if (fromSNS == SNS_PHONE)
							{
								galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
								selThumb.ThumbIds = galleryFile.m_lThumbnailId;
							}
							else
							{
								imageFile = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.elementAt(rowId);
								selThumb.ThumbIds = imageFile.m_lThumbnailId;
							}

							// The button is only visible while the photo is selected, so
							// getLastContains is expected to find an entry here.
							int count = PhotoImageContents.getLastContains(PhotoImageContents.selectedThumbIds, selThumb);
							PhotoImageContents.SelThumb delThumb = PhotoImageContents.selectedThumbIds.get(count);

							if (fromSNS == SNS_PHONE)
							{
								galleryFile.m_nSelectedCount--;
								if (galleryFile.m_nSelectedCount == 0)
								{
									galleryFile.m_bSelected = false;
								}
							}
							else
							{
								imageFile.m_nSelectedCount--;
								if (imageFile.m_nSelectedCount == 0)
								{
									imageFile.m_bSelected = false;
								}
							}

							PhotoImageContents.RemoveLast(PhotoImageContents.selectedThumbIds, delThumb);
							// The slot that entry occupied becomes free again.
							select_Image_status.get(delThumb.PageNo).set(delThumb.ImageNo, false);
							checkAllSelected(mData.get(position).headerIndex);
							showGridView();
							if (upDownStatus)
							{
								if (previewImageVisible)
								{
									setChangeGallery(delThumb.PageNo);
									setGalleryAdapter();
								}
							}
							else
							{
								showSelInfo();
							}

							break;
					}
				}

				@Override
				public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position)
				{

				}
			});
			OnHeaderClickListener onHeaderClickListener = new OnHeaderClickListener()
			{
				@Override
				public void onHeaderClick(View view, int id, final int position)
				{
					// Set so that the long-click following this header click is ignored once.
					isHeaderClicked = true;
					clickHeader(position);
				}

				@Override
				public void onHeaderLongClick(View view, int id, int position)
				{

				}
			};
			// Pins items whose view type is 1, the date headers.
			recyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1)
					.setDividerId(R.drawable.divider)
					.enableDivider(false)
					.setHeaderClickListener(onHeaderClickListener)
					.create());
			recyclerView.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.setNewData(mData);
		}
		showSelInfo();
		// Replaces the listener added by the previous call, so one stays.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged (RecyclerView view, int scrollState)
			{
				super.onScrollStateChanged(view, scrollState);

				// load more Instagram photos when the list hits the bottom
				if(!view.canScrollVertically(1))
				{
					if(fromSNS==SNS_INSTAGRAM)
					{
						// Loads more only once more than 23 indices are listed, using the session
						// from preferences and asking for the current count plus 100.
						if(arrFileIndexs.size()>23)
						{
							SharedPreferences pref = getSharedPreferences("fenralix_photo", MODE_PRIVATE);
							m_InstagramSession = pref.getString("account_instagram_session","");
							readMoreInstagramImages(arrFileIndexs.size());
						}
					}
				}
			}
		});
	}

	String m_InstagramSession = "";
	/**
	 * These lists run in parallel, one entry per photo, and persist across loads, so each load
	 * adds to them; idList and photoList are also used to spot items already loaded.
	 */
	ArrayList<String> idList = new ArrayList<>();
	ArrayList<String> photoList = new ArrayList<>();
	ArrayList<String> photothumb_List = new ArrayList<>();
	ArrayList<String> photoDateList = new ArrayList<>();
	ArrayList<Integer> heightList = new ArrayList<>();
	ArrayList<Integer> widthList = new ArrayList<>();
	/**
	 * Upper limit on photoList.size() for the current load; readMoreInstagramImages raises it.
	 */
	int limitCnt = 96;
	Vector<SNSContents.SNSImageFile> snsInstagramImageFileVector = new Vector<>();

	private void readMoreInstagramImages(int cnt)
	{
		// loadingFlag stops a second load from starting while one is running; it is cleared only
		// at the end of a successful onPostExecute.
		limitCnt = cnt + 100;
		if (!loadingFlag)
			new InstagramDownloadTask().execute();
	}

	Boolean loadingFlag = false;
	/**
	 * Runs in the background. It reads media_count from /me, then pages through /me/media 100 at a
	 * time. Each IMAGE item, and each IMAGE child of a CAROUSEL_ALBUM, is downloaded once so its
	 * size can be read. Loading stops at limitCnt, at media_count, or when paging has no "next".
	 */
	public class InstagramDownloadTask extends AsyncTask<URL, Integer, Long>
	{
		public boolean instagramStatus = true;
		public LoadingDialog m_dlgWait = null;

		@Override
		protected void onCancelled()
		{
		}

		@Override
		protected void onPreExecute()
		{
			loadingFlag = true;
			try
			{
				m_dlgWait = new LoadingDialog(GalleryActivity.this);
				m_dlgWait.show();
			}
			catch (Exception ignore)
			{
			}
		}

		@Override
		protected Long doInBackground(URL... urls)
		{
			long totalSize = 0;
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				InstagramRequest instagramRequest = new InstagramRequest(m_InstagramSession);
				params.add(new BasicNameValuePair("fields", "account_type,id,media_count,username"));

				String userInfo = instagramRequest.createRequest("GET", "/me", params);
				int media_count = 0;
				if (!userInfo.equals(""))
				{
					JSONObject response = (JSONObject) new JSONTokener(userInfo).nextValue();
					if(response.has("media_count"))
						media_count=response.getInt("media_count");
				}
				params.clear();
				params.add(new BasicNameValuePair("limit", String.valueOf(100)));
				params.add(new BasicNameValuePair("fields", "id,media_type,thumbnail_url,media_url,username,timestamp,children{id,media_url,media_type}"));
				InstagramRequest mediaRequest = new InstagramRequest(m_InstagramSession);
				String photoJSONData = mediaRequest.createRequest("GET", "/me/media", params);
				// Line breaks are removed before the JSON is tokenized.
				photoJSONData = photoJSONData.replace("\n", "").replace("\r", "");
				boolean bNextPage = false;
				do
				{
					if (!photoJSONData.equals(""))
					{
						photoJSONData = photoJSONData.replace("\n", "").replace("\r", "");

						JSONObject jsonObject = null;
						try
						{
							jsonObject = (JSONObject) new JSONTokener(photoJSONData).nextValue();
						}
						catch(Exception e)
						{
						}
						JSONObject pagingobject = null;
						if (jsonObject != null)
							pagingobject = jsonObject.getJSONObject("paging");
						// The next page is fetched now, before the current page is handled;
						// jsonObject still holds the current page.
						if (pagingobject != null && pagingobject.has("next"))
						{
							bNextPage = true;
							String nextUrl = pagingobject.getString("next");
							photoJSONData = Utils.getHttp(GalleryActivity.this, nextUrl);
						}
						else
						{
							bNextPage = false;
						}

						JSONArray jsonArray = null;
						int photoCount = 0;
						if (jsonObject != null)
						{
							jsonArray = jsonObject.getJSONArray("data");
							photoCount = jsonArray.length();
						}
						if ((photoList.size() < limitCnt) && jsonArray != null)
						{
							for (int i = 0; i < photoCount; i++)
							{
								// Once the cap is reached, the remaining items on the page are
								// passed over without being handled.
								if (photoList.size() < limitCnt)
								{
									String id = jsonArray.getJSONObject(i).getString("id");
									// The first id already in idList ends handling of this page.
									if (idList.contains(id))
									{
										break;
									}
									else
									{
										JSONObject jsonDataObject = jsonArray.getJSONObject(i);
										if (jsonDataObject.getString("media_type").equals("IMAGE"))
										{
											String mediaURL = jsonDataObject.getString("media_url");
											if (photoList.contains(mediaURL))
											{
												break;
											}
											else
											{
												photoList.add(mediaURL);
												// Each full image is downloaded and decoded only to
												// learn its width and height; any failure ends the
												// whole load through the outer catch.
												URL url = new URL(mediaURL);
												URLConnection conn = url.openConnection();
												InputStream is = conn.getInputStream();
												Bitmap bmp = BitmapFactory.decodeStream(is);

												int width = bmp.getWidth();
												widthList.add(width);

												int height = bmp.getHeight();
												heightList.add(height);

												photothumb_List.add(mediaURL);

												String timeStamp = jsonDataObject.getString("timestamp");
												// The timestamp is parsed with
												// "yyyy-MM-dd'T'HH:mm:ssZ" and kept as "yyyy.MM.dd".
												Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(timeStamp);
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
												String dateFormatted = simpleDateFormat.format(date);
												photoDateList.add(dateFormatted);

												idList.add(id);
											}

										}
										else if (jsonDataObject.getString("media_type").equals("CAROUSEL_ALBUM"))
										{
											String timeStamp = jsonDataObject.getString("timestamp");
											Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(timeStamp);
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
											String dateFormatted = simpleDateFormat.format(date);
											photoDateList.add(dateFormatted);
											String albumId = jsonDataObject.getString("id");
											if (jsonDataObject.has("children"))
											{
												JSONArray childArray = jsonDataObject.getJSONObject("children").getJSONArray("data");
												int childCount = childArray.length();

												for (int j = 0; j < childCount; j++)
												{
													if (photoList.size() >= limitCnt)
														break;
													JSONObject object = childArray.getJSONObject(j);
													object.getString("id");
													if (object.getString("media_type").equals("IMAGE"))
													{
														String mediaURL = object.getString("media_url");
														if (photoList.contains(mediaURL))
														{
															break;
														}
														else
														{
															photoList.add(mediaURL);
															URL url = new URL(mediaURL);
															URLConnection conn = url.openConnection();
															InputStream is = conn.getInputStream();
															Bitmap bmp = BitmapFactory.decodeStream(is);
															int width = bmp.getWidth();
															widthList.add(width);
															int height = bmp.getHeight();
															heightList.add(height);
															photothumb_List.add(mediaURL);
															photoDateList.add(dateFormatted);
															// The suffix builds up across the children: the
															// first child's id is the album id plus "_0", the
															// second adds "_1" to that, and so on.
															albumId = albumId +"_"+ j;
															idList.add(albumId);
														}

													}
												}
											}
										}
									}
								}
							}
						}
					}

					// Paging also stops once the number of loaded photos reaches the account's
					// media_count.
					if (photoList.size() >= limitCnt)
						break;
					if (photoList.size() >= media_count)
						bNextPage = false;
				}
				while (bNextPage);
			}
			catch (Exception ex)
			{
				// Any failure sets instagramStatus to false; onPostExecute then shows a toast and
				// closes the activity.
				instagramStatus=false;
				ex.printStackTrace();
			}

			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}

		@Override
		protected void onPostExecute(Long result)
		{
			try
			{
				if (m_dlgWait != null)
					m_dlgWait.dismiss();
				if(!instagramStatus)
				{
					Toast.makeText(GalleryActivity.this, "인스타그램 로그인에 문제가 있습니다. 인스타그램에서  로그인 정보를 확인해주시기 바랍니다", Toast.LENGTH_SHORT).show();
					GalleryActivity.this.finish();
					return;
				}
				// photoList is set when the field is created, so the list-building branch is the
				// one that runs.
				if (photoList == null)
					Log.d("Instagram", "No Photos Available");
				else
				{
					// SNS entry 4 is rebuilt from all accumulated lists. Each file's
					// m_lThumbnailId is its position, which is how other code indexes SNSFiles by
					// ThumbIds.
					PhotoImageContents.SNS.elementAt(SNS_INSTAGRAM).SNSFiles.clear();
					PhotoImageContents.SNS.elementAt(SNS_INSTAGRAM).Image_count = photoList.size();
					for (int i = 0; i < photoList.size(); i++)
					{
						Log.d("Instagram", "URL:" + photoList.get(i));
						SNSContents.SNSImageFile tmpSFile = new SNSContents.SNSImageFile();
						tmpSFile.m_lThumbnailId = i;
						tmpSFile.m_sId = idList.get(i);
						tmpSFile.m_strOriginalUrl = photoList.get(i);
						tmpSFile.m_strMediumUrl = photothumb_List.get(i);
						tmpSFile.m_strSmallUrl = photothumb_List.get(i);
						tmpSFile.m_strName = tmpSFile.m_strOriginalUrl.split("\\?")[0].substring(7).replace("/", "_");
						tmpSFile.m_strFileExtension = tmpSFile.m_strOriginalUrl.split("\\?")[0].substring(tmpSFile.m_strOriginalUrl.split("\\?")[0].lastIndexOf(".") + 1);
						tmpSFile.m_nWidth = widthList.get(i);
						tmpSFile.m_nHeight = heightList.get(i);
						tmpSFile.m_strTakenDate = photoDateList.get(i);
						PhotoImageContents.SNS.elementAt(SNS_INSTAGRAM).SNSFiles.add(tmpSFile);
					}
					arrFileIndexs.clear();
					// The list is rebuilt from fromSNS, which is Instagram when the scroll
					// listener started the load.
					for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
					{
						arrFileIndexs.add(i);
					}
					makeImageData(0);
					loadingFlag=false;
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Runs on a background thread. It walks arrFileIndexs from indexStartSelectAllPhoto, saving
	 * the position as it goes, and adds photos that are not yet selected and pass the checks. A
	 * low-resolution gallery photo, when a prompt is needed, is stored in photoCheckDlg and the
	 * walk returns; the task shows the dialog and starts a new run when it closes.
	 */
	private void selectAllPhoto(PhotoCheckDlg photoCheckDlg, boolean isFromPhotoCheckDlg)
	{
		if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
			return;
		// Also stops when the selection count equals dirPhotoCount, the number of photos in the
		// shown folder or source.
		if (PhotoImageContents.selectedThumbIds.size() == dirPhotoCount)
			return;

		for (int i = indexStartSelectAllPhoto; i < arrFileIndexs.size(); i++)
		{
			indexStartSelectAllPhoto = i;
			SNSContents.SNSImageFile imageFile = null;
			int width = 0;
			int height = 0;
			if (fromSNS == SNS_PHONE)
			{
				GalleryContents.GalleryFile galleryFile = GalleryContents.galleryFiles.elementAt(arrFileIndexs.get(i));

				// When the walk crosses into a new date section, the previous header's checkmark
				// is finished. m_nGridPosition leads from the file back to its mData item.
				if (selectedHeaderIndex != mData.get(galleryFile.m_nGridPosition).headerIndex)
				{
					if (selectedHeaderIndex != -1)
						checkAllSelected(selectedHeaderIndex);
					selectedHeaderIndex = mData.get(galleryFile.m_nGridPosition).headerIndex;
				}

				PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
				selThumb.Type = fromSNS;
				selThumb.ThumbIds = galleryFile.m_lThumbnailId;
				if (PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb) < 0)
				{
					if (galleryFile.m_nWidth == 0 || galleryFile.m_nHeight == 0)
					{
						galleryFile.setImageSizeFromFile();
						galleryFile.m_strPhotoDate = GlobalFunction.getPhotoDate(galleryFile.m_strFullPath);
					}

					width = galleryFile.m_nWidth;
					height = galleryFile.m_nHeight;
					String extension = galleryFile.m_strFileExtension;
					String filePath = galleryFile.m_strFullPath;
					long size = galleryFile.m_lSize;
					if (width < 0 || height < 0)
					{
						extension = "UNKNOWN";
					}
					// Batch selection accepts only jpg, jpeg and png, not heic or heif.
					if (extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpeg") || extension.toLowerCase().equals("png"))
					{
						if (width <= 13000 && height <= 13000)
						{
							if (size <= 30 * 1024 * 1024)
							{
								if (width < getMinWidth() || height < getMinHeight())
								{
									// On a first pass, allApply skips low photos without asking;
									// on a pass started after a confirmed dialog, allApply adds
									// them flagged as low. Otherwise the walk stops to prompt.
									if (!isFromPhotoCheckDlg)
									{
										if (allApply)
										{
											continue;
										}
										else
										{
											photoCheckDlg.galleryFile = galleryFile;
											photoCheckDlg.photo_width = width;
											photoCheckDlg.photo_height = height;
											photoCheckDlg.mSelThumsArray.add(filePath);
											photoCheckDlg.mSelReasons.add("LOW");
											return;
										}
									}
									else
									{
										if (!allApply)
										{
											photoCheckDlg.galleryFile = galleryFile;
											photoCheckDlg.photo_width = width;
											photoCheckDlg.photo_height = height;
											photoCheckDlg.mSelThumsArray.add(filePath);
											photoCheckDlg.mSelReasons.add("LOW");
											return;
										}
									}
								}

								galleryFile.m_bSelected = true;
								galleryFile.m_nSelectedCount++;
								if (width < getMinWidth() || height < getMinHeight())
									selThumb.IsLow = true;
								selThumb.PageNo = getPageNo();
								selThumb.ImageNo = getImageNo();
								PhotoImageContents.selectedThumbIds.add(selThumb);
								select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);

								if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
								{
									break;
								}
							}
						}
					}
				}
			}
			else
			{
				// For SNS sources, i is used as the SNSFiles position directly, because the index
				// list there is 0..n-1 in order; there is no file-size check and no low-resolution
				// prompt.
				imageFile = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.get(i);
				PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
				selThumb.Type = fromSNS;
				selThumb.ThumbIds = imageFile.m_lThumbnailId;
				if (PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb) < 0)
				{
					width = imageFile.m_nWidth;
					height = imageFile.m_nHeight;
					String extension = imageFile.m_strFileExtension;
					String filePath = GlobalConst.PHOTO_FROM_SNS_DIR[selThumb.Type] + imageFile.m_strName;
					if (width < 0 || height < 0)
					{
						extension = "UNKNOWN";
					}

					if (extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpeg") || extension.toLowerCase().equals("png"))
					{
						if (width <= 13000 && height <= 13000)
						{
							imageFile.m_bSelected = true;
							imageFile.m_nSelectedCount++;
							if (width < getMinWidth() || height < getMinHeight())
								selThumb.IsLow = true;
							selThumb.PageNo = getPageNo();
							selThumb.ImageNo = getImageNo();
							PhotoImageContents.selectedThumbIds.add(selThumb);
							select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);

							if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
							{
								break;
							}
						}
					}
				}
			}
		}
	}

	private void goNext()
	{
		// Type 25 opens the card editor, and type 26 returns RESULT_OK to its caller. For every
		// type the saved record is then deleted, since the selection has been handed on.
		if (productType == 25)
		{
			startActivity(new Intent(this, CardMakeProductActivity.class));
			finish();
			overridePendingTransition(0, 0);
		}
		else if (productType == 26)
		{
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, 0);
		}

		deleteSelectedPhotos();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Every branch acts only on RESULT_OK. A successful social login switches the grid to
			// that source, in the same way as its button.
			if (requestCode == REQUEST_CODE_FOR_IMAGE_ZOOM)
			{
				showGridView();
			}
			else if (requestCode == REQUEST_CODE_FOR_SNS_KAKAO)
			{
				fromSNS = SNS_KAKAO;
				txtDetailTitle.setText("카카오스토리");
				layoutImage.setVisibility(View.VISIBLE);
				findViewById(R.id.txtSortType).setVisibility(View.GONE);
				layoutSubPhone.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
				layoutSNSBottom.setVisibility(View.GONE);

				arrFileIndexs.clear();
				for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
				{
					arrFileIndexs.add(i);
				}
				makeImageData(0);
			}
			else if (requestCode == REQUEST_CODE_FOR_SNS_GOOGLE)
			{
				fromSNS = SNS_GOOGLE;
				txtDetailTitle.setText("구글드라이브");
				layoutImage.setVisibility(View.VISIBLE);
				findViewById(R.id.txtSortType).setVisibility(View.GONE);
				layoutSubPhone.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
				layoutSNSBottom.setVisibility(View.GONE);

				arrFileIndexs.clear();
				for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
				{
					arrFileIndexs.add(i);
				}
				makeImageData(0);
			}
			else if (requestCode == REQUEST_CODE_FOR_SNS_FACEBOOK)
			{
				fromSNS = SNS_FACEBOOK;
				txtDetailTitle.setText("페이스북");
				layoutImage.setVisibility(View.VISIBLE);
				findViewById(R.id.txtSortType).setVisibility(View.GONE);
				layoutSubPhone.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
				layoutSNSBottom.setVisibility(View.GONE);

				arrFileIndexs.clear();
				for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
				{
					arrFileIndexs.add(i);
				}
				makeImageData(0);
			}
			else if (requestCode == REQUEST_CODE_FOR_SNS_INSTAGRAM)
			{
				fromSNS = SNS_INSTAGRAM;
				txtDetailTitle.setText("인스타그램");
				layoutImage.setVisibility(View.VISIBLE);
				findViewById(R.id.txtSortType).setVisibility(View.GONE);
				layoutSubPhone.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
				layoutSNSBottom.setVisibility(View.GONE);

				arrFileIndexs.clear();
				for (int i = 0; i < PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.size(); i++)
				{
					arrFileIndexs.add(i);
				}
				makeImageData(0);
			}
			else if (requestCode == REQUEST_CODE_FOR_HELP_DLG)
			{
				showGuideDlg();
			}
		}
		else
		{
			// This condition reduces to requestCode == REQUEST_CODE_FOR_HELP_DLG, so the guide also
			// follows a help screen closed without RESULT_OK.
			if (requestCode != REQUEST_CODE_FOR_SNS_KAKAO && requestCode != REQUEST_CODE_FOR_SNS_GOOGLE && requestCode != REQUEST_CODE_FOR_SNS_FACEBOOK && requestCode != REQUEST_CODE_FOR_SNS_INSTAGRAM && requestCode == REQUEST_CODE_FOR_HELP_DLG)
			{
				showGuideDlg();
			}
		}
	}

	private void setChangeGallery(int gallery)
	{

	}

	private void setGalleryAdapter()
	{

	}

	/**
	 * Rebuilds mData behind a loading dialog that cannot be cancelled, then refreshes the grid.
	 * Gallery indices are sorted and grouped under date headers; SNS sources get a flat list with
	 * no headers.
	 */
	private class MakeImageDataTask extends AsyncTask<Void, Void, Void>
	{
		private final LoadingDialog loadingDialog;
		private final int sort;

		public MakeImageDataTask(Context context, int sort)
		{
			this.sort = sort;
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Built in a new list, so the grid keeps reading the shown one until showGridView
			// hands this one to the adapter.
			mData = new ArrayList<>();
			if (fromSNS == SNS_PHONE)
			{
				// Sort 0 orders by m_lCreateDate newest first and 1 oldest first; sort 2 orders by
				// the m_strCreateDate string in descending order, and any other value in ascending
				// order.
				if (sort == 0)
				{
					Collections.sort(arrFileIndexs, new Comparator<Integer>()
					{
						@Override
						public int compare(Integer lhs, Integer rhs)
						{
							return GalleryContents.galleryFiles.elementAt(rhs).m_lCreateDate.compareTo(GalleryContents.galleryFiles.elementAt(lhs).m_lCreateDate);
						}
					});
				}
				else if (sort == 1)
				{
					Collections.sort(arrFileIndexs, new Comparator<Integer>()
					{
						@Override
						public int compare(Integer lhs, Integer rhs)
						{
							return GalleryContents.galleryFiles.elementAt(lhs).m_lCreateDate.compareTo(GalleryContents.galleryFiles.elementAt(rhs).m_lCreateDate);
						}
					});
				}
				else if (sort == 2)
				{
					Collections.sort(arrFileIndexs, new Comparator<Integer>()
					{
						@Override
						public int compare(Integer lhs, Integer rhs)
						{
							return GalleryContents.galleryFiles.elementAt(rhs).m_strCreateDate.compareTo(GalleryContents.galleryFiles.elementAt(lhs).m_strCreateDate);
						}
					});
				}
				else
				{
					Collections.sort(arrFileIndexs, new Comparator<Integer>()
					{
						@Override
						public int compare(Integer lhs, Integer rhs)
						{
							return GalleryContents.galleryFiles.elementAt(lhs).m_strCreateDate.compareTo(GalleryContents.galleryFiles.elementAt(rhs).m_strCreateDate);
						}
					});
				}

				// A header starts whenever an item's date string differs from the previous item's,
				// so each header covers one run of the same date.
				String lastSection = "-1";
				String lastHeaderTitle = "";
				int lastHeaderIndex = -1;
				int lastYear = 0;
				PinnedHeaderEntity<Integer> header = null;
				for (int i = 0; i < arrFileIndexs.size(); i++)
				{
					if (isFirstGalleryLoad)
					{
						GalleryContents.galleryFiles.elementAt(arrFileIndexs.get(i)).m_nSelectedCount = 0;
					}

					String newSection = GalleryContents.galleryFiles.elementAt(arrFileIndexs.get(i)).m_strCreateDate;
					if (!lastSection.equals(newSection))
					{
						lastSection = newSection;
						// This title stays for an empty date or 1970.1.1, and when the date cannot
						// be split into at least three parts by "." or by "-".
						lastHeaderTitle = "촬영일 없음";
						if (!newSection.equals("") && !newSection.equals("1970.1.1"))
						{
							String[] sections = newSection.split("\\.");
							if (sections.length < 3)
							{
								sections = newSection.split("-");
							}

							if (sections.length >= 3)
							{
								int year = Integer.parseInt(sections[0]);
								int month = Integer.parseInt(sections[1]);
								int day = Integer.parseInt(sections[2]);
								String dayOfWeek = GlobalFunction.DayofDate(year, month, day) + "요일";

								// Only the first header of each year shows the year; later headers
								// of the same year show month, day and weekday.
								if (lastYear == year)
								{
									lastHeaderTitle = String.format("%d월 %d일 %s", month, day, dayOfWeek);
								}
								else
								{
									lastYear = year;
									lastHeaderTitle = String.format("%d년 %d월 %d일 %s", year, month, day, dayOfWeek);
								}
							}
						}

						// Today's and yesterday's dates replace the formatted title.
						if (newSection.equals(GlobalFunction.getTodayStr()))
							lastHeaderTitle = "오늘";
						else if (newSection.equals(GlobalFunction.getYesterdayStr()))
							lastHeaderTitle = "어제";

						// Before a new header opens, the previous one's dataList is complete, so
						// its checkmark can be computed.
						if (lastHeaderIndex != -1)
						{
							checkAllSelected(lastHeaderIndex);
						}
						header = new PinnedHeaderEntity<Integer>(0, 1, lastHeaderTitle);
						mData.add(header);
						lastHeaderIndex = mData.size() - 1;
					}

					// Each item stores its header's mData position, and the file stores its own
					// mData position in m_nGridPosition for reverse lookups.
					mData.add(new PinnedHeaderEntity<Integer>(arrFileIndexs.get(i), 2, lastHeaderTitle, lastHeaderIndex));
					GalleryContents.galleryFiles.elementAt(arrFileIndexs.get(i)).m_nGridPosition = mData.size() - 1;
					// The title is never null, so every item joins its header's dataList.
					if (lastHeaderTitle != null)
						header.dataList.add(mData.size() - 1);
				}
				isFirstGalleryLoad = false;
			}
			else
			{
				// On a source's first build, the counts of its files are reset; the files are
				// addressed by i, which matches the 0..n-1 index list.
				for (int i = 0; i < arrFileIndexs.size(); i++)
				{
					if (isFirstKakaoLoad && fromSNS == SNS_KAKAO)
					{
						PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.get(i).m_nSelectedCount = 0;
					}
					else if (isFirstGoogleLoad && fromSNS == SNS_GOOGLE)
					{
						PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.get(i).m_nSelectedCount = 0;
					}
					else if (isFirstFacebookLoad && fromSNS == SNS_FACEBOOK)
					{
						PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.get(i).m_nSelectedCount = 0;
					}
					else if (isFirstInstagramLoad && fromSNS == SNS_INSTAGRAM)
					{
						PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.get(i).m_nSelectedCount = 0;
					}
					mData.add(new PinnedHeaderEntity<Integer>(arrFileIndexs.get(i), 2, ""));
				}

				if (fromSNS == SNS_KAKAO)
				{
					isFirstKakaoLoad = false;
				}
				else if (fromSNS == SNS_GOOGLE)
				{
					isFirstGoogleLoad = false;
				}
				else if (fromSNS == SNS_FACEBOOK)
				{
					isFirstFacebookLoad = false;
				}
				else if (fromSNS == SNS_INSTAGRAM)
				{
					isFirstInstagramLoad = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			loadingDialog.dismiss();

			// Afterwards the preview panel is laid out; previewImageVisible is false for both
			// product types set in setMinWidHet.
			showGridView();

			if (previewImageVisible)
			{
				if (upDownStatus)
				{
					layoutPreview.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.GONE);
					btnUpDownPreview.setBackgroundResource(R.drawable.btn_up);
					btnUpDownPreview.setVisibility(View.VISIBLE);
					setGalleryAdapter();
				}
				else
				{
					layoutPreview.setVisibility(View.GONE);
					layoutBottom.setVisibility(View.VISIBLE);
					btnUpDownPreview.setBackgroundResource(R.drawable.btn_down);
					btnUpDownPreview.setVisibility(View.VISIBLE);
					showSelInfo();
				}
			}
		}
	}

	private void makeImageData(int sort)
	{
		// Uses the thread pool executor, so it can run at the same time as other tasks started
		// here.
		new MakeImageDataTask(GalleryActivity.this, sort).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void checkAllSelected(int headerIndex)
	{
		// The checkmark is set when every item under the header is in the selection; the loop
		// stops at the first item that is missing, and a header with no items counts as all
		// selected.
		PinnedHeaderEntity<Integer> header = mData.get(headerIndex);
		int i;
		for (i = 0; i < header.dataList.size(); i++)
		{
			int rowId = mData.get(header.dataList.get(i)).getData();
			GalleryContents.GalleryFile galleryFile;
			SNSContents.SNSImageFile imageFile;
			PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
			selThumb.Type = fromSNS;

			if (fromSNS == SNS_PHONE)
			{
				galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
				selThumb.ThumbIds = galleryFile.m_lThumbnailId;
			}
			else
			{
				imageFile = PhotoImageContents.SNS.elementAt(fromSNS).SNSFiles.elementAt(rowId);
				selThumb.ThumbIds = imageFile.m_lThumbnailId;
			}

			if (PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb) < 0)
			{
				break;
			}
		}

		if (i == header.dataList.size())
		{
			header.setAllSelect(true);
		}
		else
		{
			header.setAllSelect(false);
		}
	}

	private void clickHeader(int position)
	{
		final PinnedHeaderEntity<Integer> header = mAdapter.getData().get(position);
		// A header with no items is ignored.
		if (header.dataList.size() == 0)
		{
			return;
		}
		if (header.isAllSelect())
		{
			header.setAllSelect(false);
			// Items are read at position+1 through position+n, which relies on a header's items
			// coming right after it in mData. Each selected file has its flag and count reset, and
			// every entry of it is removed, freeing the slot that entry held.
			for (int i = 1; i <= header.dataList.size(); i++)
			{
				int rowId = mAdapter.getData().get(position + i).getData();
				PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
				selThumb.Type = fromSNS;

				GalleryContents.GalleryFile galleryFile = GalleryContents.galleryFiles.elementAt(rowId);
				selThumb.ThumbIds = galleryFile.m_lThumbnailId;

				int count;
				while ((count = PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb)) >= 0)
				{
					PhotoImageContents.SelThumb delThumb = PhotoImageContents.selectedThumbIds.get(count);

					galleryFile.m_bSelected = false;
					galleryFile.m_nSelectedCount = 0;

					PhotoImageContents.selectedThumbIds.remove(count);
					select_Image_status.get(delThumb.PageNo).set(delThumb.ImageNo, false);
				}
			}
			showGridView();
		}
		else
		{
			// Otherwise the items under the header are added one by one through
			// SelectAllPhotoOfDayTask, counting down from the item total.
			selectedHeaderEntity = header;
			dayPhotoCount = header.dataList.size();
			new SelectAllPhotoOfDayTask().execute();
		}
	}

	/**
	 * One run selects items under a header until a low-resolution photo needs a prompt. The
	 * dialog's dismiss listener records the answer, counts that photo as handled, and starts the
	 * next run. The chain ends when the countdown reaches 0 or the selection is full.
	 */
	private class SelectAllPhotoOfDayTask extends AsyncTask<Void, Void, Void>
	{
		private PhotoCheckDlg photoCheckDlg;

		@Override
		protected void onPreExecute()
		{
			if (waitDlg != null && (!waitDlg.isShowing()))
				waitDlg.show();


			photoCheckDlg = new PhotoCheckDlg(GalleryActivity.this);
			photoCheckDlg.mFromSNS = false;
			photoCheckDlg.recommand_width = getMinWidth();
			photoCheckDlg.recommand_height = getMinHeight();
			photoCheckDlg.galleryFile = null;


			photoCheckDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					PhotoCheckDlg dlg = (PhotoCheckDlg) dialogInterface;
					if (dlg.mIsDirty)
					{
						dlg.galleryFile.m_bSelected = true;

						// A confirmed photo's count goes up only in duplicate mode.
						if (allowDuplicate)
							dlg.galleryFile.m_nSelectedCount++;

						PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
						selThumb.Type = fromSNS;
						selThumb.ThumbIds = dlg.galleryFile.m_lThumbnailId;
						selThumb.IsLow = true;
						selThumb.PageNo = getPageNo();
						selThumb.ImageNo = getImageNo();
						PhotoImageContents.selectedThumbIds.add(selThumb);
						select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);

						// Choosing to apply to all makes the later low photos in this header go in
						// without a prompt.
						if (dlg.ALL_Select)
						{
							allApply = true;
						}
						else
						{
							allApply = false;
						}
					}

					// Whether confirmed or declined, the prompted photo is now handled.
					dayPhotoCount--;
					new SelectAllPhotoOfDayTask().execute();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			selectAllPhotoOfDay(photoCheckDlg);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			if (waitDlg != null && waitDlg.isShowing())
				waitDlg.dismiss();

			if (photoCheckDlg.galleryFile != null)
			{
				photoCheckDlg.show();
			}

			if (dayPhotoCount == 0 || PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
			{
				allApply = false;
				// The header is found through its first item's headerIndex.
				checkAllSelected(mData.get(selectedHeaderEntity.dataList.get(0)).headerIndex);
				showGridView();
			}
		}
	}

	private void selectAllPhotoOfDay(PhotoCheckDlg photoCheckDlg)
	{
		if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
			return;
		while (dayPhotoCount > 0)
		{
			// dataList.size() - dayPhotoCount is the next unhandled item: with 5 items and 3 left
			// it is index 2, the third item. dataList holds mData positions, which getData turns
			// into gallery indices.
			int rowId = selectedHeaderEntity.dataList.get(selectedHeaderEntity.dataList.size() - dayPhotoCount);
			rowId = mAdapter.getData().get(rowId).getData();
			GalleryContents.GalleryFile galleryFile = GalleryContents.galleryFiles.elementAt(rowId);

			PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
			selThumb.Type = fromSNS;
			selThumb.ThumbIds = galleryFile.m_lThumbnailId;
			if (PhotoImageContents.getContains(PhotoImageContents.selectedThumbIds, selThumb) < 0)
			{
				if (galleryFile.m_nWidth == 0 || galleryFile.m_nHeight == 0)
				{
					galleryFile.setImageSizeFromFile();
					galleryFile.m_strPhotoDate = GlobalFunction.getPhotoDate(galleryFile.m_strFullPath);
				}

				int width = galleryFile.m_nWidth;
				int height = galleryFile.m_nHeight;
				String extension = galleryFile.m_strFileExtension;
				String filePath = galleryFile.m_strFullPath;
				long size = galleryFile.m_lSize;
				if (width < 0 || height < 0)
				{
					extension = "UNKNOWN";
				}
				// Photos with an unsupported format, more than 13000 px on a side, or more than 30
				// MiB are counted as handled and skipped without a prompt.
				if (!extension.toLowerCase().equals("jpg") && !extension.toLowerCase().equals("jpeg") && !extension.toLowerCase().equals("png"))
				{
					dayPhotoCount--;
					continue;
				}

				if (width > 13000 || height > 13000)
				{
					dayPhotoCount--;
					continue;
				}

				if (size > 30 * 1024 * 1024)
				{
					dayPhotoCount--;
					continue;
				}

				if (!allApply)
				{
					if (width < getMinWidth() || height < getMinHeight())
					{
						photoCheckDlg.galleryFile = galleryFile;
						photoCheckDlg.photo_width = width;
						photoCheckDlg.photo_height = height;
						photoCheckDlg.mSelThumsArray.add(filePath);
						photoCheckDlg.mSelReasons.add("LOW");
						// The countdown is not reduced here; the dialog's dismiss listener does it
						// once the user answers.
						break;
					}
				}

				galleryFile.m_bSelected = true;
				galleryFile.m_nSelectedCount++;

				if (width < getMinWidth() || height < getMinHeight())
					selThumb.IsLow = true;
				selThumb.PageNo = getPageNo();
				selThumb.ImageNo = getImageNo();
				PhotoImageContents.selectedThumbIds.add(selThumb);
				select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);

				dayPhotoCount--;
				if (PhotoImageContents.selectedThumbIds.size() == MAX_COUNT)
					break;
			}
			else
			{
				dayPhotoCount--;
			}
		}
	}

	/**
	 * Select-all for the whole list: it chains runs of selectAllPhoto the same way the header task
	 * does. The constructor flag tells the next run whether the previous dialog was confirmed.
	 */
	private class SelectAllPhotoTask extends AsyncTask<Void, Void, Void>
	{
		private final boolean isSelectedImageResolutionLow;
		private PhotoCheckDlg photoCheckDlg;

		public SelectAllPhotoTask(boolean isSelectedImageResolutionLow)
		{
			this.isSelectedImageResolutionLow = isSelectedImageResolutionLow;
		}

		public SelectAllPhotoTask()
		{
			this.isSelectedImageResolutionLow = false;
		}

		@Override
		protected void onPreExecute()
		{
			if (waitDlg != null && (!waitDlg.isShowing()))
				waitDlg.show();

			photoCheckDlg = new PhotoCheckDlg(GalleryActivity.this);
			photoCheckDlg.mFromSNS = false;
			photoCheckDlg.recommand_width = getMinWidth();
			photoCheckDlg.recommand_height = getMinHeight();
			photoCheckDlg.galleryFile = null;
			photoCheckDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					PhotoCheckDlg dlg = (PhotoCheckDlg) dialogInterface;
					// The choice to apply to all is taken even when the user declines this photo.
					allApply = dlg.ALL_Select;

					if (dlg.mIsDirty)
					{
						dlg.galleryFile.m_bSelected = true;
						dlg.galleryFile.m_nSelectedCount++;

						PhotoImageContents.SelThumb selThumb = new PhotoImageContents.SelThumb();
						selThumb.Type = fromSNS;
						selThumb.ThumbIds = dlg.galleryFile.m_lThumbnailId;
						selThumb.IsLow = true;
						selThumb.PageNo = getPageNo();
						selThumb.ImageNo = getImageNo();
						PhotoImageContents.selectedThumbIds.add(selThumb);
						select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, true);
					}
					// Confirmed or declined, the walk resumes just after the prompted photo.
					indexStartSelectAllPhoto = indexStartSelectAllPhoto + 1;
					new SelectAllPhotoTask(dlg.mIsDirty).execute();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			selectAllPhoto(photoCheckDlg, isSelectedImageResolutionLow);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			if (waitDlg != null && waitDlg.isShowing())
				waitDlg.dismiss();

			if (photoCheckDlg.galleryFile != null)
			{
				photoCheckDlg.show();
			}
			// allApply holds only until the end of the next run.
			allApply = false;

			// For the gallery, the last header touched gets its checkmark updated; for SNS
			// sources, the selection bar is refreshed.
			if (fromSNS == SNS_PHONE)
			{
				if (selectedHeaderIndex != -1)
					checkAllSelected(selectedHeaderIndex);
			}
			else
			{
				showSelInfo();
			}
			showGridView();
		}
	}

	private int dirPhotoCount = 0;

	/**
	 * Updates the selected-count text and the strip of selected thumbnails, creating its adapter
	 * once. A tap on a thumbnail removes that entry.
	 */
	private void showSelInfo()
	{
		final HorizontalListView listview = findViewById(R.id.selPhotoListView);
		if (findViewById(R.id.txtSelCount) == null)
			return;
		if (PhotoImageContents.selectedThumbIds == null)
			return;
		((TextView) findViewById(R.id.txtSelCount)).setText(String.valueOf(PhotoImageContents.selectedThumbIds.size()));

		if (mSelectedPhotoAdapter == null)
		{
			View.OnClickListener onClick = new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Each thumbnail's tag holds its SelThumb.
					PhotoImageContents.SelThumb selThumb = (PhotoImageContents.SelThumb) view.getTag();
					// In duplicate mode the newest matching entry is removed, the count goes down
					// and the slot that entry held is freed; otherwise the one entry is removed and
					// the flag cleared.
					if (allowDuplicate)
					{
						selThumb = PhotoImageContents.selectedThumbIds.get(PhotoImageContents.getLastContains(PhotoImageContents.selectedThumbIds, selThumb));
						PhotoImageContents.RemoveLast(PhotoImageContents.selectedThumbIds, selThumb);
					}
					else
					{
						PhotoImageContents.Remove(PhotoImageContents.selectedThumbIds, selThumb);
					}

					if (selThumb.Type == SNS_PHONE)
					{
						GalleryContents.GalleryFile chgFile = GalleryContents.getGalleryFileByThumbId(selThumb.ThumbIds);
						if (allowDuplicate)
						{
							chgFile.m_nSelectedCount--;
							if (chgFile.m_nSelectedCount == 0)
							{
								chgFile.m_bSelected = false;
							}
							select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, false);
						}
						else
						{
							chgFile.m_bSelected = false;
						}
						// When the file is in the list shown now, its grid position leads to its
						// header, whose checkmark is recomputed.
						if (fromSNS == SNS_PHONE && arrFileIndexs.contains(GalleryContents.galleryFiles.indexOf(chgFile)))
							checkAllSelected(mData.get(chgFile.m_nGridPosition).headerIndex);
					}
					else
					{
						SNSContents.SNSImageFile image = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.get(selThumb.ThumbIds.intValue());
						if (allowDuplicate)
						{
							image.m_nSelectedCount--;
							if (image.m_nSelectedCount == 0)
							{
								image.m_bSelected = false;
							}
							select_Image_status.get(selThumb.PageNo).set(selThumb.ImageNo, false);
						}
						else
						{
							image.m_bSelected = false;
						}
					}
					showGridView();
					if (upDownStatus)
					{
						if (previewImageVisible)
						{
							setChangeGallery(selThumb.PageNo);
							setGalleryAdapter();
						}
					}
					else
					{
						showSelInfo();
					}
				}
			};
			mSelectedPhotoAdapter = new SelectedPhotoAdapter(GalleryActivity.this, onClick, options, imageLoader);
			listview.setAdapter(mSelectedPhotoAdapter);
		}
		mSelectedPhotoAdapter.notifyDataSetChanged();

		// After 300 ms the strip scrolls to its end, 80 dp per selected photo: 5 photos scroll 400
		// dp, converted to pixels.
		new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message message)
			{
				listview.scrollTo(Utils.convertDipToPixels(GalleryActivity.this, 80) * PhotoImageContents.selectedThumbIds.size());
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onBackPressed()
	{
		final ConfirmPurpleDlg cdlg = new ConfirmPurpleDlg(GalleryActivity.this, "\n사진선택을 취소하고 메인으로\n이동하시겠습니까?");
		cdlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// On confirm, the screen closes and both the in-memory selection and the saved
				// record are dropped.
				if (cdlg.mIsDirty)
				{
					isLoading = false;
					finish();
					overridePendingTransition(0, 0);
					PhotoImageContents.selectedThumbIds.clear();
					deleteSelectedPhotos();
				}
			}
		});
		cdlg.show();
	}

	private boolean firstLoad = true;

	@Override
	public void onResume()
	{
		super.onResume();
		// The first resume is left to the startup chain; later resumes run CheckReLoadGalleryTask.
		if (!firstLoad)
		{
			new CheckReLoadGalleryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			firstLoad = false;
		}
	}

	/**
	 * Used once at startup: it reloads the gallery off the UI thread and always rebuilds the
	 * folder list.
	 */
	private class LoadDataInitGalleryTask extends AsyncTask<Void, Void, Void>
	{
		private final LoadingDialog loadingDialog;

		public LoadDataInitGalleryTask(Context context)
		{
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			reLoadGallery();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			loadingDialog.dismiss();
			galleryList();
		}
	}

	/**
	 * Rebuilds the folder list only when reLoadGallery returns true.
	 */
	private class CheckReLoadGalleryTask extends AsyncTask<Void, Void, Boolean>
	{
		private final LoadingDialog loadingDialog;

		public CheckReLoadGalleryTask(Context context)
		{
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... voids)
		{
			return reLoadGallery();
		}

		@Override
		protected void onPostExecute(Boolean reloaded)
		{
			super.onPostExecute(reloaded);
			loadingDialog.dismiss();
			if (reloaded) galleryList();
		}
	}

	/**
	 * isFirst makes galleryList open the "all photos" row on its first call; isFolder tracks
	 * whether the folder/source sheet is open.
	 */
	public boolean isFirst = true;
	public boolean isFolder = false;

	private final Handler getWidHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message message)
		{
			// Checks again every 50 ms until layoutImage has been measured. It then starts the
			// initial load, closes waitDlg, and shows the help screen.
			if (layoutImage.getWidth() <= 0)
			{
				getWidHandler.sendEmptyMessageDelayed(0, 50);
			}
			else
			{
				new LoadDataInitGalleryTask(GalleryActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				if (waitDlg != null && waitDlg.isShowing())
					waitDlg.dismiss();
				showHelpActivity();
			}
			return true;
		}
	});

	private final Handler loadPhotoHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message message)
		{
			// Checks again every 50 ms until the inherited mLoadCount equals count, then hands
			// over to getWidHandler.
			if (mLoadCount != count)
			{
				loadPhotoHandler.sendEmptyMessageDelayed(0, 50);
			}
			else
			{
				getWidHandler.sendEmptyMessage(0);
			}
			return true;
		}
	});

	/**
	 * Rebuilds the folder sheet: row 0 is "all photos" (tag -1) with the total count and the first
	 * directory's cover, then one row per directory. The row and its thumbnail share the same
	 * handler, which fills arrFileIndexs, switches to the phone source and rebuilds the grid with
	 * the saved sortType.
	 */
	private void galleryList()
	{
		layoutList.removeAllViews();

		int count = GalleryContents.galleryDirs.size();

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < count + 1; i++)
		{
			View item = inflater.inflate(R.layout.selgallery_item, null);

			int dirId = -1;
			if (i == 0)
			{
				((TextView) item.findViewById(R.id.txtGalleryName)).setText("모든 사진");

				((TextView) item.findViewById(R.id.txtTotalCount)).setText(GalleryContents.galleryFiles.size() + "장");

				if (GalleryContents.galleryDirs.size() > 0)
				{
					GalleryContents.GalleryDir tmpDir = GalleryContents.galleryDirs.elementAt(0);
					// A failed cover lookup or an out-of-memory error only leaves the thumbnail
					// blank; the row is still added.
					try
					{
						GalleryContents.GalleryFile file = GalleryContents.getGalleryFileByThumbId(tmpDir.m_lMainThumbnailId);
						imageLoader.displayImage("file://" + file.m_strFullPath, (ImageView) item.findViewById(R.id.imgGalleryPhoto), options, null);
					}
					catch (Exception ignored)
					{
					}
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				GalleryContents.GalleryDir tmpDir = GalleryContents.galleryDirs.elementAt(i - 1);
				dirId = tmpDir.m_nId;
				((TextView) item.findViewById(R.id.txtGalleryName)).setText(tmpDir.m_strName);
				((TextView) item.findViewById(R.id.txtTotalCount)).setText(tmpDir.m_nFileCnt + "장");
				try
				{
					GalleryContents.GalleryFile file = GalleryContents.getGalleryFileByThumbId(tmpDir.m_lMainThumbnailId);
					imageLoader.displayImage("file://" + file.m_strFullPath, (ImageView) item.findViewById(R.id.imgGalleryPhoto), options, null);
				}
				catch (Exception ignored)
				{
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
			}

			item.setTag(dirId);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					selectedDirId = (Integer) view.getTag();

					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.VISIBLE);
					layoutSNSBottom.setVisibility(View.GONE);

					if (selectedDirId >= 0)
					{
						curDir = GalleryContents.getGalleryDirById(selectedDirId);
						// An unknown directory id returns before the index list changes, so the
						// grid keeps its current content.
						if (curDir == null)
							return;
						selCntInCurFolder = 0;
						txtDetailTitle.setText(curDir.m_strName);
					}
					else
						txtDetailTitle.setText("모든 사진");

					arrFileIndexs.clear();
					int iSelCount = GalleryContents.galleryFiles.size();
					for (int i = 0; i < iSelCount; i++)
					{
						GalleryContents.GalleryFile file = GalleryContents.galleryFiles.elementAt(i);
						if (selectedDirId < 0)
							arrFileIndexs.add(i);
						else if (file.m_nDirId == selectedDirId)
							arrFileIndexs.add(i);
					}
					isFolder = false;
					fromSNS = SNS_PHONE;
					recyclerView.scrollToPosition(0);
					makeImageData(sortType);
				}
			});

			item.findViewById(R.id.imgGalleryPhoto).setTag(dirId);
			item.findViewById(R.id.imgGalleryPhoto).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					selectedDirId = (Integer) view.getTag();

					layoutSubPhone.setVisibility(View.GONE);
					((ImageView) findViewById(R.id.imageGallerySelect)).setImageResource(R.drawable.icon_blue_drop_down);
					layoutImage.setVisibility(View.VISIBLE);
					findViewById(R.id.txtSortType).setVisibility(View.VISIBLE);
					layoutSNSBottom.setVisibility(View.GONE);

					if (selectedDirId >= 0)
					{
						curDir = GalleryContents.getGalleryDirById(selectedDirId);
						if (curDir == null)
							return;
						selCntInCurFolder = 0;
						txtDetailTitle.setText(curDir.m_strName);
					}
					else
						txtDetailTitle.setText("모든 사진");

					arrFileIndexs.clear();
					int iSelCount = GalleryContents.galleryFiles.size();
					for (int i = 0; i < iSelCount; i++)
					{
						GalleryContents.GalleryFile file = GalleryContents.galleryFiles.elementAt(i);
						if (selectedDirId < 0)
							arrFileIndexs.add(i);
						else if (file.m_nDirId == selectedDirId)
							arrFileIndexs.add(i);
					}
					isFolder = false;
					fromSNS = SNS_PHONE;
					recyclerView.scrollToPosition(0);
					makeImageData(sortType);
				}
			});

			// The "all photos" row opens on the first call, or when it was the last selection;
			// otherwise the row of the previously selected directory opens again, so a reload
			// keeps the current folder.
			if ((isFirst || selectedDirId < 0) && i == 0)
			{
				item.callOnClick();
				isFirst = false;
			}
			else if (dirId == selectedDirId)
			{
				item.callOnClick();
			}

			// The last row hides its splitter.
			if (i == count)
			{
				View splitter = item.findViewById(R.id.layoutSplitter);
				splitter.setVisibility(View.GONE);
			}
			layoutList.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Downloads each URL to the path at the same index, one after another, in the background.
	 * onPostExecute calls goNext even if some downloads failed, after logging the mismatch.
	 */
	private class DownloadImage extends AsyncTask<Void, Void, Void>
	{
		private String TAG = "DownloadImage";
		public ArrayList<String> filePath = new ArrayList<>();
		public ArrayList<String> url_List = new ArrayList<>();
		public int success;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			this.success = 0;
			if (findViewById(R.id.layoutLoading) != null)
				findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);

			mloadingImageHandler.sendEmptyMessage(0);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			for (int i = 0; i < filePath.size(); i++)
			{
				DownloadFromUrl(url_List.get(i), filePath.get(i));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (success != filePath.size())
			{
				Log.e("TEST", "Kakao file importing error.");
			}

			if (findViewById(R.id.layoutLoading) != null)
				findViewById(R.id.layoutLoading).setVisibility(View.GONE);

			// Stops mloadingImageHandler's pending messages now that the downloads are done.
			mloadingImageHandler.removeMessages(0);
			try
			{
				goNext();
			}
			catch (OutOfMemoryError e)
			{
				Toast.makeText(GalleryActivity.this, "메모리가 부족하여 정상동작을 진행할수 없습니다.", Toast.LENGTH_SHORT).show();
			}
		}

		public void DownloadFromUrl(String imageURL, String filePath)
		{
			File file;
			try
			{
				URL url = new URL(imageURL);
				file = new File(filePath);
				file.getParentFile().mkdirs();

				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();

				// The whole response is read one byte at a time into a buffer that grows from 50
				// bytes, and is then written in one go. An IOException only skips that file,
				// leaving success short; both streams are closed either way.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				try (BufferedInputStream bis = new BufferedInputStream(is))
				{
					int current;
					while ((current = bis.read()) != -1)
					{
						baf.append((byte) current);
					}
				}

				try (FileOutputStream fos = new FileOutputStream(file))
				{
					fos.write(baf.toByteArray());
				}
				success++;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
