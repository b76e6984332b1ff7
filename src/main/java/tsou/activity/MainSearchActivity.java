/*
 * Runs the search tab: a keyword box above a list of hot keywords loaded through TsouListActivity.
 * initData sets the request for the configured CID with size 12, parsed as a GrabbleHoodBean list,
 * and initView shows the search bar and keyword adapter. Tapping a keyword only fills the box; the
 * search button opens NewsListActivity in search-result mode with the typed text.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.adapter.SearchKeywordAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.NewsListActivity;
import tsou.activity.list.TsouListActivity;
import tsou.bean.GrabbleHoodBean;
import tsou.constant.CONST;

public class MainSearchActivity extends TsouListActivity {
	
	@Override
	protected void initData() {
		super.initData();
		mEnableBackIntercept = true;
		
		String params = "SchKey_Cid?id=" + CONST.CID 
				+ "&size=12";
		
		// The TypeToken keeps the generic element type so Gson can parse the response as a list of
		// GrabbleHoodBean.
		Type type = new TypeToken<ArrayList<GrabbleHoodBean>>(){}.getType();
		setRequestParams(params, type, false);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mMainView.setBackgroundResource(R.drawable.bg_body);
		mTvHeaderTitle.setText(R.string.grabble);
		mVSearch.setVisibility(View.VISIBLE);
		
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainSearchActivity.this, NewsListActivity.class);
				in.putExtra("SearchWord", mEtSearchKeyword.getText().toString());
				in.putExtra("IsSearchResult", true);
				in.putExtra("Title", getResources().getString(R.string.grabble));
				startActivity(in);
			}
		});

		setAdapter(new SearchKeywordAdapter(this));
		mTvListTitle.setText(R.string.search_hot_title);
		mTvListTitle.setVisibility(View.VISIBLE);
		mListView.setDividerHeight(0);
	}

	@Override
	protected void onItemClick(Object data) {
		super.onItemClick(data); 
		GrabbleHoodBean bean = (GrabbleHoodBean)data;
		// Only copies the keyword into the box; the user still has to press the search button.
		this.mEtSearchKeyword.setText(bean.getStr());
	}

}
