/*
 * Shows the signed-in user's own comments in one of three groups, picked by the "Sign" extra:
 * goods, forum, or messages when the extra is absent. initData builds the list request and its
 * Gson element type. initView sets the matching header title and adapter. onItemClick opens the
 * commented item's detail screen. initView and onItemClick both read mSign, which initData fills,
 * so initData has to run before either of them.
 */
package tsou.activity.list;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.BBSMessageActivity;
import tsou.activity.WebMessage;
import tsou.activity.adapter.MyCommentsListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.MyCommentsBean;
import tsou.bean.User;

public class MyCommentsListActivity extends TsouListActivity {

    private String mSign;

    @Override
    protected void initData() {
        super.initData();
        mSign = getIntent().getStringExtra("Sign");
        // A missing extra falls back to "Message". Any value other than "Goods" or "Forum" still
        // loads news comments with the message title, but only the exact values "Message", "Goods"
        // and "Forum" lead anywhere when an item is clicked.
        mSign = mSign == null ? "Message" : mSign;
        String requestStr;
        if (mSign.equals("Goods")) {
            requestStr = "ProDis_Local?";
        } else if (mSign.equals("Forum")) {
            requestStr = "BlogRe_Local?";
        } else {
            requestStr = "NewsDis_Local?";
        }
        // For example, a user id of 7 with sign "Goods" gives "ProDis_Local?uid=7&size=12", which
        // asks for pages of 12 items.
        requestStr = requestStr + "uid=" + User.getUserId() + "&size=" + 12;

        // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the
        // response into an ArrayList of MyCommentsBean.
        Type listType = new TypeToken<ArrayList<MyCommentsBean>>() {}.getType();
        setRequestParams(requestStr, listType);
    }

    @Override
    protected void initView() {
        super.initView();
        int titleResId;
        if (mSign.equals("Goods")) {
            titleResId = R.string.my_goods_comment;
        } else if (mSign.equals("Forum")) {
            titleResId = R.string.my_forum_comment;
        } else {
            titleResId = R.string.my_message_comment;
        }
        mTvHeaderTitle.setText(titleResId);
        setAdapter(new MyCommentsListAdapter(this, mSign));
    }

    @Override
    protected void onItemClick(Object itemData) {
        super.onItemClick(itemData);
        MyCommentsBean myCommentsBean = (MyCommentsBean) itemData;
        Intent intent = new Intent();
        // Each branch reads a different pair of bean fields for the title and id: ititle/iid,
        // ptitle/proid, or btitle/bid. Message and goods comments open WebMessage with request
        // code 100. Forum comments open BBSMessageActivity with plain startActivity, so no result
        // comes back for them.
        if (mSign.equals("Message")) {
            intent.setClass(this, WebMessage.class);
            intent.putExtra("Title", myCommentsBean.getItitle());
            intent.putExtra("Id", myCommentsBean.getIid());
            intent.putExtra("HeaderTitle", getResources().getString(R.string.my_message_comment));
            intent.putExtra("RequestStr", "News");
            intent.putExtra("Sign", "Personal");
            startActivityForResult(intent, 100);

        } else if (mSign.equals("Goods")) {
            intent.setClass(this, WebMessage.class);
            intent.putExtra("Title", myCommentsBean.getPtitle());
            intent.putExtra("Id", myCommentsBean.getProid());
            intent.putExtra("HeaderTitle", getResources().getString(R.string.my_goods_comment));
            intent.putExtra("RequestStr", "Pro");
            intent.putExtra("Sign", "Personal");
            startActivityForResult(intent, 100);

        } else if (mSign.equals("Forum")) {
            intent.setClass(this, BBSMessageActivity.class);
            intent.putExtra("Title", myCommentsBean.getBtitle());
            intent.putExtra("Id", myCommentsBean.getBid());
            intent.putExtra("HeaderTitle", getResources().getString(R.string.my_forum_comment));
            intent.putExtra("RequestStr", "Pro");
            intent.putExtra("Sign", "Personal");
            startActivity(intent);
        }
    }
}
