/*
 * Fragment form of the food record list and tips screen, with init running from onActivityCreated.
 * init reads food_id from the host activity's intent (0 if absent), loads the list through
 * BabyFoodDao.getFoodMaterial into a YongLiaoListAdapter, and fills the title and tips views from
 * the food record. Tips text passes through ToDBC and then StringFilter. Both setTestData and
 * StringFilter read mFoodId, so it must be set first.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.ui.adapter.YongLiaoListAdapter;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class YongLiaoFragment extends Fragment {

	private LayoutInflater mListContainer; // 视图容器
	private ListView mYongliaoListView;

	private TextView mFoodTitle;
	private TextView mListFooterYingyangTips;
	List<HashObject> mYongLiaoListDataList = new ArrayList<HashObject>();
    public int mFoodId ;
	YongLiaoListAdapter mYongLiaoListAdapter;

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 	
	     // The returned view becomes getView(), which init relies on to find the list and text
	     // views.
	     return inflater.inflate(R.layout.activity_yongliao, null);
	 }
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it reads getView() and getActivity(),
		// which are both available only once the view exists and the fragment is attached.
		init();
	}

	@SuppressLint("NewApi")
	public void init() {
		mFoodId=getActivity().getIntent().getIntExtra("food_id", 0);
		// The adapter is built after this call because setTestData swaps in a new list reference.
		setTestData();

		mYongliaoListView = (ListView) getView().findViewById(R.id.yongliao_listView);
		mYongLiaoListAdapter = new YongLiaoListAdapter(getActivity(), mYongLiaoListDataList);
		mYongliaoListView.setAdapter(mYongLiaoListAdapter);
		mYongliaoListView.setFocusable(true);
		
		
		//设置拖动ListView时，边框阴影
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mYongliaoListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 9以上
		}
		mListFooterYingyangTips = (TextView) getView().findViewById(R.id.yingyang_tips);
		mListFooterYingyangTips.setLineSpacing(10, 1.0f);
		mFoodTitle = (TextView) getView().findViewById(R.id.food_title);
		
		String foodNameString=BabyFoodDao.getFood(mFoodId).getString("name");
		// ToDBC gives "" for null tips, so a food with no tips shows an empty text view.
		String tips=StringFilter(ToDBC(BabyFoodDao.getFood(mFoodId).getString("tips")));
		
		mFoodTitle.setText(foodNameString);
		mListFooterYingyangTips.setText(tips);

	}

	/**
	 * Requires init to have run, since it adds the header to mYongliaoListView. It repoints the
	 * title and tips fields to a freshly inflated layout and fills them the same way init does.
	 */
	public void setListHeader() {
		// 将布局文件转化成一个View对象
		mListContainer = LayoutInflater.from(getActivity());
		View listFooterView = (View) mListContainer.inflate(R.layout.yongliao_list_itme_footer, null);
		mListFooterYingyangTips = (TextView) listFooterView.findViewById(R.id.yingyang_tips);
		mFoodTitle = (TextView) listFooterView.findViewById(R.id.food_title);
		
		String foodNameString=BabyFoodDao.getFood(mFoodId).getString("name");
		String tips=StringFilter(ToDBC(BabyFoodDao.getFood(mFoodId).getString("tips")));
		
		mFoodTitle.setText(foodNameString);
		mListFooterYingyangTips.setText(tips);

		// 设置listview的headView
		mYongliaoListView.addHeaderView(listFooterView);
	}

	/**
	 * Null input gives "". Otherwise 12288 becomes a space and characters 65281 to 65374 shift
	 * down by 65248, e.g. 65307 (full-width semicolon) becomes 59, ';'.
	 */
	public String ToDBC(String input) {
		if (input != null) {
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}else {
			return "";
		}
	}

	/**
	 * Expects non-null text, as ToDBC supplies. Semicolons become newlines, 【】 become [], '！'
	 * becomes '!', 『』 are removed and the result is trimmed. When mFoodId is 793, each 烟酸 also
	 * starts a new line.
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		str = str.replace(";", "\n");

		String new_str = "";
		if (mFoodId == 793) {
			new_str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("，", "，").replaceAll("烟酸",
					"\n烟酸");

			// 去掉『』
			String regEx = "[『』]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(new_str);
			return m.replaceAll("").trim();
		} else {
			new_str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("，", "，");
			String regEx = "[『』]";

			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(new_str);
			return m.replaceAll("").trim();
		}
	}
	public void setTestData() {
		mYongLiaoListDataList =BabyFoodDao.getFoodMaterial(mFoodId);
	}
}
