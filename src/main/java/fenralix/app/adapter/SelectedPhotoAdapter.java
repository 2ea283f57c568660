/*
 * The strip of chosen photos (PhotoImageContents.selectedThumbIds, in the order chosen). Each view's
 * tag is its SelThumb and a tap on it goes to the given listener.
 */
package fenralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fenralix.app.R;
import fenralix.app.data.PhotoImageContents;
import fenralix.app.photoprint.GalleryContents;

/**
 * It holds no copy of the selection and reads the shared static list on every call, so a change to
 * it shows after notifyDataSetChanged.
 */
public class SelectedPhotoAdapter extends BaseAdapter {

    private final Context mContext;
    private final View.OnClickListener mOnClick;
    private final DisplayImageOptions mOptions;
    private final ImageLoader mImageLoader;

    public SelectedPhotoAdapter(Context context, View.OnClickListener onClick, DisplayImageOptions options, ImageLoader imageLoader) {
        mContext = context;
        mOnClick = onClick;
        mOptions = options;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return PhotoImageContents.selectedThumbIds.size();
    }

    @Override
    public Object getItem(int position) {
        return PhotoImageContents.selectedThumbIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it shifts when an earlier selection is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. Its image, tag and listener are all set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_selected_photo, parent, false);
        PhotoImageContents.SelThumb selThumb = PhotoImageContents.selectedThumbIds.get(position);
        String uri = null;
        // Type 0 is the device gallery, where ThumbIds looks up a gallery file. If no file is
        // found, uri stays null.
        if (selThumb.Type == 0) {
            GalleryContents.GalleryFile file = GalleryContents.getGalleryFileByThumbId(selThumb.ThumbIds);
            if (file != null) {
                uri = "file://" + file.m_strFullPath;
            }
        } else {
            // For the other sources, ThumbIds is the index into that source's SNSFiles, and the
            // small URL is shown.
            uri = PhotoImageContents.SNS.elementAt(selThumb.Type).SNSFiles.elementAt(selThumb.ThumbIds.intValue()).m_strSmallUrl;
        }
        mImageLoader.displayImage(uri, (ImageView) view.findViewById(R.id.imgSelPhoto), mOptions, null);
        // The tag is set again on every bind because a recycled view carries its previous
        // selection. The click listener reads the tag to learn which photo was tapped.
        view.setTag(selThumb);
        view.setOnClickListener(mOnClick);
        return view;
    }
}
