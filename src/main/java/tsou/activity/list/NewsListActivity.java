/*
 * Shows a list of news items, either for the base screen's category id or, when the
 * "IsSearchResult" extra is true, the hits for a search word. The request chosen in initData is
 * handed to the base list screen. A click opens the item in WebMessage, including its map
 * coordinates.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.NewsListAdapter;
import tsou.bean.NewsBean;
import tsou.constant.CONST;
import tsou.utils.UtilString;

public class NewsListActivity extends TsouListActivity {

    private String mSearchWord;

    private boolean mIsSearchResult = false;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        mIsSearchResult = intent.getBooleanExtra("IsSearchResult", false);
        mSearchWord = intent.getStringExtra("SearchWord");
        mSearchWord = mSearchWord == null ? "" : mSearchWord;
        String requestStr;
        if (mIsSearchResult) {
            // The search request is keyed by the app-wide CONST.CID instead of mId and sends no
            // size parameter. The word is passed through UtilString.UTF_8 before it is added to
            // the query, and a missing word is sent as an empty string.
            requestStr = "News_SchAll?id=" + CONST.CID + "&str=" + UtilString.UTF_8(mSearchWord);
        } else {
            requestStr = "News_List?id=" + mId + "&size=12";
        }

        Type listType = new TypeToken<ArrayList<NewsBean>>() {
        }.getType();
        setRequestParams(requestStr, listType);
    }

    @Override
    protected void initView() {
        super.initView();
        // A divider height of 0 removes the list's built-in separators between rows.
        mListView.setDividerHeight(0);
        setAdapter(new NewsListAdapter(this));
    }

    @Override
    protected void onItemClick(Object itemData) {
        super.onItemClick(itemData);
        NewsBean bean = (NewsBean) itemData;
        Intent toWebMessage = new Intent();
        toWebMessage.putExtra("Id", bean.getIid());
        toWebMessage.putExtra("Type", mType);
        toWebMessage.putExtra("TypeId", mTypeId);
        toWebMessage.putExtra("HeaderTitle", mTitle);
        toWebMessage.putExtra("Title", bean.getTitle());
        // The item's map latitude and longitude are passed so the detail screen receives the
        // item's location.
        toWebMessage.putExtra("Latitude", bean.getMaplat());
        toWebMessage.putExtra("Longitude", bean.getMaplng());
        toWebMessage.putExtra("RequestStr", "News");
        toWebMessage.setClass(NewsListActivity.this, WebMessage.class);
        startActivity(toWebMessage);
    }
}
