/*
 * Lists every stored health record and opens screens to add or edit them. refreshData loads all
 * records from HealthDao and switches between the list and an empty-state layout. It then wires
 * the shared adapter, item clicks, the sex image, the add button and the tips text. The adapter
 * reads the current hoList on every call, so reassigning the list and setting the adapter again
 * shows the new data. Both the edit and the add screens are started through the activity with
 * request code 12315. onActivityResult reloads only when the result is RESULT_OK.
 */
package com.solnonor.mbms.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.ui.activity.BaseActivity;
import com.solnonor.mbms.ui.activity.HealthAddActivity;
import com.solnonor.mbms.ui.activity.NewEditBabyDataActivity;
import com.solnonor.yueshi.R;

public class HealthManagerFragment extends Fragment {
	ListView listview;
	/**
	 * This list is replaced on every refreshData call and read directly by the adapter's
	 * callbacks. The adapter guards against null in getCount only.
	 */
	HashObjectList hoList;
	View layoutAdd;

	/**
	 * Caches a row's four text views on the row through setTag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView txtDate;
		TextView txtTwValue;
		TextView txtSgValue;
		TextView txtTzValue;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_health_manager, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		refreshData();
	}

	/**
	 * This is called both on creation and after a successful result. It looks the views up again
	 * each time and also reattaches the listeners and the adapter.
	 */
	private void refreshData() {
		hoList = HealthDao.getAllUserData(getActivity());
		listview = (ListView) getView().findViewById(R.id.listview);
		layoutAdd = getView().findViewById(R.id.layoutAdd);

		// A null result and an empty list are both treated as "no data" and show the add layout
		// instead of the list.
		if (hoList != null && hoList.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			layoutAdd.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			layoutAdd.setVisibility(View.VISIBLE);
		}

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewEditBabyDataActivity.class);
				// The click position counts header views, so the index is shifted. With one
				// header, a tap at position 1 maps to record 0.
				intent.putExtra("dataIndex",
						position - listview.getHeaderViewsCount());
				intent.putExtra(
						"dataString",
						hoList.get(position - listview.getHeaderViewsCount())
								.get("date").toString());
				// The activity, not this fragment, receives the result for this request code.
				getActivity().startActivityForResult(intent, 12315);
			}
		});

		ImageView imgSex = (ImageView) getView().findViewById(R.id.imgSex);
		if (User.getInstance().getSex() == 1) {
			imgSex.setImageResource(R.drawable.baby_boy_1);
		} else {
			imgSex.setImageResource(R.drawable.baby_girl_1);
		}

		getView().findViewById(R.id.imgAddHealth).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								HealthAddActivity.class);
						getActivity().startActivityForResult(intent, 12315);
					}
				});

		((BaseActivity) getActivity())
				.setKuangHuaTextType((TextView) getView().findViewById(
						R.id.txtTips));
	}

	/**
	 * This is a field initializer, so it exists before onActivityCreated. It only reads hoList
	 * when the list asks for rows.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null convertView means there is no recycled row, so a new row is inflated and its
			// holder is stored as the tag. Otherwise the existing holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_health_manager_listitem, null);
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.txtDate);
				viewHolder.txtSgValue = (TextView) convertView
						.findViewById(R.id.txtSgValue);
				viewHolder.txtTzValue = (TextView) convertView
						.findViewById(R.id.txtTzValue);
				viewHolder.txtTwValue = (TextView) convertView
						.findViewById(R.id.txtTwValue);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each row reads "datestr", "sgvalue", "tzvalue" and "twvalue" from the record at this
			// position. Values are shown to one decimal with the fixed labels and units.
			viewHolder.txtDate.setText("  "
					+ hoList.get(position).getString("datestr"));
			viewHolder.txtSgValue.setText("身高："
					+ String.format("%.1f",
							hoList.get(position).getDouble("sgvalue")) + " 厘米");
			viewHolder.txtTzValue.setText("体重："
					+ String.format("%.1f",
							hoList.get(position).getDouble("tzvalue")) + " 千克");
			viewHolder.txtTwValue.setText("头围："
					+ String.format("%.1f",
							hoList.get(position).getDouble("twvalue")) + " 厘米");

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids follow the list order rather than any
			// stored key.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return hoList.get(position);
		}

		@Override
		public int getCount() {
			// no stored data yet: show an empty list
			return hoList == null ? 0 : hoList.size();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			refreshData();
		}
	}
}
