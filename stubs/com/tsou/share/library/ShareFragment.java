// Stand-in for the share library's ShareFragment (a social-share service): reaches no service; its view shows
// what would be shared (title, image when given, content, url) and a close button that removes the fragment.
package com.tsou.share.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareFragment extends Fragment {
	private final ShareModel mModel;
	private final Bitmap mImage;

	/**
	 * The app key and the popup flag set up the real service's account and window; the stand-in reaches no
	 * service and always shows its view in the container it is added to.
	 */
	public ShareFragment(ShareModel model, String appKey, Bitmap image, boolean popup) {
		mModel = model;
		mImage = image;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(16, 16, 16, 16);
		root.addView(text(context, mModel.getTitle(), 18));
		if (mImage != null) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(mImage);
			root.addView(image);
		}
		root.addView(text(context, mModel.getContent(), 14));
		root.addView(text(context, mModel.getUrl(), 14));
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction().remove(ShareFragment.this).commit();
			}
		});
		root.addView(close);
		return root;
	}

	private TextView text(Context context, String text, int sizeSp) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(sizeSp);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
