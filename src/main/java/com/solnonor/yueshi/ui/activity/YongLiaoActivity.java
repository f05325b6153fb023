/*
 * Lists the ingredients of one food, whose id comes from the "food_id" intent extra, reading the
 * rows and the food record from BabyFoodDao. init loads the rows first, then adds a header
 * carrying the ingredient count and a send button. It then adds a footer with the food's tips
 * text, normalised through ToDBC and StringFilter, and only then sets the adapter. The header's
 * button builds a numbered text from the same rows and hands it to the system SMS composer.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.ui.adapter.YongLiaoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class YongLiaoActivity extends BaseActivity {
	private TextView mListFooterYingyangTips;
	List<HashObject> mYongLiaoListDataList = new ArrayList<HashObject>();
	private LayoutInflater mListContainer;
	private ListView mYongliaoListView;
	public TextView num;
	public int mFoodId;
	public TextView send_msg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_yongliao);
		init();
	}

	@SuppressLint("NewApi")
	public void init() {
		mListContainer = LayoutInflater.from(this);
		mFoodId = getIntent().getIntExtra("food_id",0);
		// Rows must be loaded before the header is built, because the count text reads their size
		// right after.
		setTestData();
		mYongliaoListView = (ListView) findViewById(R.id.yongliao_listView);
		setListHeader();
		num.setText("共计"+mYongLiaoListDataList.size()+"种");
		mYongLiaoListAdapter = new YongLiaoListAdapter(this,
				mYongLiaoListDataList);
		// Header and footer are both added before setAdapter, the order older ListView versions
		// require.
		setListFooter();
		mYongliaoListView.setAdapter(mYongLiaoListAdapter);
		mYongliaoListView.setFocusable(true);
		// 如果是Android2.3+系统的话
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			// 隐藏掉当数据量较少的时候出现的阴影
			mYongliaoListView
					.setOverScrollMode(View.OVER_SCROLL_NEVER);

		}
	}

	public void setListFooter() {
		View mListFooter = mListContainer.inflate(
				R.layout.yuezi_yongliao_list_itme_footer, null);
		// 获取到列表底部控件中文本控件
		mListFooterYingyangTips = (TextView) mListFooter
				.findViewById(R.id.yingyang_tips);
		String tips = ToDBC(BabyFoodDao.getFood(mFoodId).getString("tips")).toString();
		String result = StringFilter(tips);
		mListFooterYingyangTips.setText(result);
		mYongliaoListView.addFooterView(mListFooter);
	}

	public void setListHeader() {
		View mListHeader = mListContainer.inflate(
				R.layout.yuezi_yongliao_list_itme_header, null);
		num = (TextView) mListHeader.findViewById(R.id.num);
		send_msg = (TextView) mListHeader.findViewById(R.id.send_msg);
		send_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String msg = "";
				// Each row becomes "index.material   unit" plus a line break, so two rows give
				// "1.<material>   <unit>" and "2.<material>   <unit>" on separate lines.
				for(int i = 0; i < mYongLiaoListDataList.size();i++){
					msg = msg +(i+1)+"."+mYongLiaoListDataList.get(i).get("material").toString()+"   "+mYongLiaoListDataList.get(i).get("unit").toString()+"\n";
				}
				sendMsg("您想制作的'"+BabyFoodDao.getFood(mFoodId).getString("name")+"'需要：\n"+msg+"\n'月·食'陪你做个好月子");
			}
		});
		mYongliaoListView.addHeaderView(mListHeader);
	}

	// 全角字符转半角
	public String ToDBC(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {

			// The full-width space becomes an ordinary space. Other full-width characters from
			// 65281 to 65374 move down by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i] = (char) (c[i] - 65248);

		}
		return new String(c);
	}

	YongLiaoListAdapter mYongLiaoListAdapter;

	public String StringFilter(String str) throws PatternSyntaxException {

		String result;
		// ASCII semicolons become line breaks first; then full-width brackets and exclamation
		// marks become ASCII and 『』 are stripped before trimming, so "【x】a;b！" ends as "[x]a", a
		// line break, then "b!".
		str=str.replace(";", "\n");
		// Food id 793 additionally gets a line break inserted before each "烟酸"; every other id
		// takes the shared path below.
		if(mFoodId == 793){
			String regEx="[『』]";
			String afterReplaced = "";
			afterReplaced = str.replaceAll("【","[").replaceAll("】","]")
					.replaceAll("！","!").replaceAll("，","，").replaceAll("烟酸", "\n烟酸");
			Pattern p = Pattern.compile(regEx);
			 result = p.matcher(afterReplaced).replaceAll("").trim();
		}else{
			// 去掉『』
			String regEx="[『』]";
			String afterReplaced = "";
			afterReplaced = str.replaceAll("【","[").replaceAll("】","]")
					.replaceAll("！","!").replaceAll("，","，");
			Pattern p = Pattern.compile(regEx);
			  result = p.matcher(afterReplaced).replaceAll("").trim();
		}

		return result;
	}
	
	public void setTestData() {
		mYongLiaoListDataList = BabyFoodDao.getFoodMaterial(mFoodId);
	}
	
	public void sendMsg(String body){
		// Opens the SMS composer by MIME type with the body prefilled; the user still sends it
		// from there.
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", body);
        startActivity(intent);
	}
}
