/*
 * Shows a title-less dialog with three paper choices and highlights the one given by paperType: 0,
 * 1, or anything else for the third. Tapping a choice stores its index in paperType, sets mIsDirty
 * and dismisses. The close button clears mIsDirty and dismisses, so the caller reads both public
 * fields after dismissal to learn whether a paper was picked and which one.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import fenralix.app.R;

public class PhotoCardPaperDlg extends Dialog {
	Context mContext;
	/**
	 * True only after a paper choice is tapped; close resets it, and cancelling by a touch outside
	 * leaves it unchanged.
	 */
	public boolean mIsDirty = false;
	/**
	 * Holds 0, 1 or 2 after a tap. Any initial value other than 0 or 1 is highlighted as the third
	 * option, so 5 highlights SP.
	 */
	public int paperType = 0;
	
	public PhotoCardPaperDlg() {
		super(null);
	}
	
	public PhotoCardPaperDlg(Context context, int paperType) {
		super(context);
		mContext = context;
		this.paperType = paperType;
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dlg_photocard_paper);
        this.setCanceledOnTouchOutside(true);
        
        initDlg();
	}
	
	private void initDlg() {
		// Exactly one border gets the purple background and the other two get gray.
		if (paperType == 0) {
			findViewById(R.id.layoutBorderMP).setBackgroundResource(R.drawable.bg_radius_deep_purple);
			findViewById(R.id.layoutBorderGP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
			findViewById(R.id.layoutBorderSP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
		} else if (paperType == 1){
			findViewById(R.id.layoutBorderMP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
			findViewById(R.id.layoutBorderGP).setBackgroundResource(R.drawable.bg_radius_deep_purple);
			findViewById(R.id.layoutBorderSP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
		} else {
			findViewById(R.id.layoutBorderSP).setBackgroundResource(R.drawable.bg_radius_deep_purple);
			findViewById(R.id.layoutBorderGP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
			findViewById(R.id.layoutBorderMP).setBackgroundResource(R.drawable.bg_radius_deep_gray);
		}
		
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		 		mIsDirty = false;
		    	dismiss();
			}
		});
		
		findViewById(R.id.layoutMP).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		 		mIsDirty = true;
		 		paperType = 0;
		    	dismiss();
			}
		});
		findViewById(R.id.layoutGP).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		 		mIsDirty = true;
		 		paperType = 1;
		    	dismiss();
			}
		});
		findViewById(R.id.layoutSP).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		 		mIsDirty = true;
		 		paperType = 2;
		    	dismiss();
			}
		});
	}
}
