/*
 * Base dialog whose constructor drives a fixed sequence of hooks (initData, setContentView,
 * initView, getData), so subclasses only override them. The base initView wires a shared header
 * whose back button dismisses the dialog.
 */
package tsou.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;

/**
 * Dialog 模板， setContentView() 需要在子类中实现。
 */
public class TsouDialog extends Dialog {
	/** 标题 */
	protected TextView mTvDialogTitle;
	/** 后退按钮 */
	protected View mBtnDialogBack;
	/** 额外按钮 */
	protected Button mBtnDialogExtra;
	/** 是否存在 Header */
	protected boolean mHasDialogHeader = true;
	/** 标题栏内容 */
	protected String mDialogTitle;

	public TsouDialog(Context context) {
		this(context, R.style.dialog);
	}
	
	/**
	 * The hooks run inside this constructor, before a subclass's own field initializers, so those
	 * initializers overwrite anything initData set on such fields.
	 */
	public TsouDialog(Context context, int theme) {
		super(context, theme);
		initData();
		setContentView();
		initView();
		getData();
	}
	
	/** 一定要在子类继承此 */
	protected void setContentView() {};
	/** 初始化数据；不必要的方法 */
	protected void initData() {}
	/**
	 * The layout set in setContentView must contain the header views, or findViewById returns
	 * null. mHasDialogHeader and mDialogTitle must be set in initData to take effect here.
	 */
	protected void initView() {
		if (mHasDialogHeader) {
			findViewById(com.tsou.share.library.R.id.header).setVisibility(View.VISIBLE);
		} else {
			findViewById(com.tsou.share.library.R.id.header).setVisibility(View.GONE);
		}
		mTvDialogTitle = (TextView) findViewById(R.id.header_title);
		mTvDialogTitle.setText(mDialogTitle);
		mBtnDialogBack = findViewById(R.id.header_btn_back);
		mBtnDialogBack.setVisibility(View.VISIBLE);
		mBtnDialogBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnDialogExtra = (Button) findViewById(R.id.header_btn_extra);
		mBtnDialogExtra.setVisibility(View.INVISIBLE);
	}
	
	protected void getData() {}
}
