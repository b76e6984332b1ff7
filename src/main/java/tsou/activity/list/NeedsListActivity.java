/*
 * Lists needs entries for the category id held by the base list screen, optionally narrowed by a
 * "NeedsType" extra. A click opens the entry's detail page in WebMessage.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.WebMessage;
import tsou.activity.adapter.NeedsListAdapter;
import tsou.bean.NeedsBean;

public class NeedsListActivity extends TsouListActivity {
    private String mNeedsType;

    @Override
    protected void initData() {
        super.initData();
        mNeedsType = getIntent().getStringExtra("NeedsType");
        // A missing type becomes an empty string, so the query still carries "type=" with no
        // value.
        mNeedsType = mNeedsType == null ? "" : mNeedsType;
        // With mId "5" and type "buy", this builds "Needs_List?id=5&type=buy&size=12".
        String requestStr = "Needs_List?id=" + mId + "&type=" + mNeedsType + "&size=12";

        Type listType = new TypeToken<ArrayList<NeedsBean>>() {
        }.getType();
        setRequestParams(requestStr, listType);
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapter(new NeedsListAdapter(this));
    }

    @Override
    protected void onItemClick(Object itemData) {
        super.onItemClick(itemData);
        NeedsBean bean = (NeedsBean) itemData;
        Intent toWebMessage = new Intent();
        // The base-class fields mType, mTypeId and mTitle are passed along with the entry's own id
        // and title, so the detail screen gets the same category context.
        toWebMessage.putExtra("Id", bean.getId());
        toWebMessage.putExtra("Type", mType);
        toWebMessage.putExtra("TypeId", mTypeId);
        toWebMessage.putExtra("HeaderTitle", mTitle);
        toWebMessage.putExtra("Title", bean.getTitle());
        toWebMessage.putExtra("RequestStr", "Needs");
        toWebMessage.setClass(NeedsListActivity.this, WebMessage.class);
        startActivity(toWebMessage);
    }
}
