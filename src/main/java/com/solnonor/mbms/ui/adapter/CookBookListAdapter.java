/*
 * Binds a list of recipe maps to list rows: getView inflates a row layout only when there is none
 * to reuse, caches its child views in a ListItemView set as the row's tag, and refills them from
 * the map at that position on every call. Each item is read under pic_url, name, tips, isvideo and
 * is_new, all of which it must hold with the expected types; time may be missing. Subtitle length
 * depends on the screen width band and the row's parity, and the time label is cut out of the
 * second segment of the time value. drawableToBitmap renders a drawable into a new bitmap of its
 * intrinsic size.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.RoundAngleImageView;
import com.solnonor.yueshi.R;

import java.util.List;
import java.util.Map;

/**
 * 菜谱列表Adapter
 * 
 */
public class CookBookListAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	/**
	 * Backing list, held by reference to the caller's list; setList swaps it out.
	 */
	private List<Map<String, Object>> listItems; // 表项集合

	public CookBookListAdapter(Context context, List<Map<String, Object>> mvList) {
		this.context = context;
		listItems = mvList;

		// With a null context listContainer stays null, and the first inflate in getView would
		// then throw.
		if (context != null) {
			listContainer = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list shifts.
		return position;
	}

	/**
	 * Only the reference is replaced; nothing here notifies the list view, so callers need
	 * notifyDataSetChanged for rows to redraw.
	 */
	public void setList(List<Map<String, Object>> listItems) {
		this.listItems = listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.cook_book_list_itme,
					null);

			// 获取控件对象
			listItemView.cookBookTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_title);
			listItemView.cookBookSubTitle = (TextView) convertView
					.findViewById(R.id.cookbook_item_subtitle);
			listItemView.cookBookImage = (RoundAngleImageView) convertView
					.findViewById(R.id.cookbook_item_image);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.frame_image);
			listItemView.cookBookVideo = (RelativeLayout) convertView
					.findViewById(R.id.cookbook_item_isvideo);
			listItemView.cookBookNew = (RelativeLayout) convertView
					.findViewById(R.id.cookbook_item_isnew);
			listItemView.cookBookTu = (RelativeLayout) convertView
					.findViewById(R.id.cookbook_item_istu);
			listItemView.cookBookTime = (TextView) convertView
					.findViewById(R.id.cookbook_item_time);
			listItemView.view = (View) convertView.findViewById(R.id.view);
			// The loading frame animation is started once, when the row is inflated; recycled rows
			// keep the animation already running.
			listItemView.image.setImageResource(R.anim.loading_anim);
			AnimationDrawable anim = (AnimationDrawable) listItemView.image
					.getDrawable();
			anim.start();
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();

		}
		
		// Only the first row shows this view; the else branch matters because a recycled row may
		// have been position 0 before.
		if(position==0){
			listItemView.view.setVisibility(View.VISIBLE);
		}else{
			listItemView.view.setVisibility(View.GONE);
		}

		if (listItemView.cookBookImage.getDrawable() != null) {
			listItemView.cookBookImage.setImageBitmap(drawableToBitmap(listItemView.cookBookImage.getDrawable()));
		}
		// Clearing the image before the network load keeps a recycled row from showing the
		// previous item's picture until ImageUtils sets the new one.
		listItemView.cookBookImage.setImageBitmap(null);
		ImageUtils.setNetBitmap(listItemView.cookBookImage, ImageUtils.getQiniuUrl(listItems.get(position).get("pic_url").toString(), 180, 160));
		listItemView.cookBookTitle.setText(listItems.get(position).get("name").toString());
		// For widths up to 480, even rows show tips of up to 11 characters whole and cut longer
		// ones to 10, odd rows use 14 and 13; a 15-character tip on row 2 shows its first 10
		// characters.
		if(DeviceUtils.getScreenWidth(context)<=480){
			if(position%2==0){
				if(listItems.get(position).get("tips").toString().length()>11){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,10));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}else{
				if(listItems.get(position).get("tips").toString().length()>14){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,13));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}
		}else if (DeviceUtils.getScreenWidth(context) > 480 && DeviceUtils.getScreenWidth(context) <= 750) {
			if(position%2==0){
				if(listItems.get(position).get("tips").toString().length()>19){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,18));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}else{
				if(listItems.get(position).get("tips").toString().length()>25){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,24));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}
		}else if (DeviceUtils.getScreenWidth(context) > 750) {
			if(position%2==0){
				if(listItems.get(position).get("tips").toString().length()>21){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,18));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}else{
				if(listItems.get(position).get("tips").toString().length()>27){
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString()
							.subSequence(0,26));
				}else{
					listItemView.cookBookSubTitle.setText(listItems.get(position).get("tips").toString());
				}
			}
		}
		// The value is unboxed from Boolean, so a missing key throws; exactly one of the video and
		// picture badges shows, the hidden one keeps its space as INVISIBLE.
		if ((Boolean) listItems.get(position).get("isvideo")) {
			listItemView.cookBookVideo.setVisibility(View.VISIBLE);
			listItemView.cookBookTu.setVisibility(View.INVISIBLE);
		} else {
			listItemView.cookBookTu.setVisibility(View.VISIBLE);
			listItemView.cookBookVideo.setVisibility(View.INVISIBLE);
		}

		// is_new must be an Integer; only the value 1 shows the badge, and GONE frees its space
		// otherwise.
		if ((Integer) listItems.get(position).get("is_new") == 1) {
			listItemView.cookBookNew.setVisibility(View.VISIBLE);
		} else {
			listItemView.cookBookNew.setVisibility(View.GONE);
		}

		// String.valueOf turns a missing value into the text null, which splits into a single
		// segment and clears the label.
		String[] time = String.valueOf(listItems.get(position).get("time"))
				.split("；");
		// With fewer than two segments the time text is cleared for this row.
		if (time.length >= 2) {
			// The first five characters and the last one of the second segment are dropped and 钟
			// appended, so a 10-character segment yields its characters 5 to 8; even rows also get
			// the 大约 prefix. A second segment shorter than six characters makes subSequence throw.
			if(position%2==0){
				listItemView.cookBookTime.setText("大约"
						+ time[1].subSequence(5, time[1].length() - 1) + "钟");
			}else{
				// Odd rows split the same value again and take the same cut, without the prefix.
				listItemView.cookBookTime.setText(listItems.get(position)
						.get("time").toString().split("；")[1].subSequence(5,
						time[1].length() - 1)
						+ "钟");
			}
		} else {
			listItemView.cookBookTime.setText("");
		}
		return convertView;
	}

	/**
	 * Holder kept as the row's tag, one per inflated row, so reused rows skip the findViewById
	 * lookups.
	 */
	public final class ListItemView { // 自定义控件集合
		public RoundAngleImageView cookBookImage;
		public ImageView image;
		public TextView cookBookTitle;
		public TextView cookBookSubTitle;
		public TextView cookBookTime;
		public RelativeLayout cookBookVideo;
		public RelativeLayout cookBookTu;
		public RelativeLayout cookBookNew;
		public View view;

	}

	/**
	 * Draws the drawable onto a canvas backed by a bitmap of its intrinsic size; returns null when
	 * either dimension is zero or negative, as for drawables without an intrinsic size, or when
	 * allocation runs out of memory.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		System.out
				.println("8888888888888888888888888888888888888888888888888888888888888888");
		try {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap bitmap = null;
			if (width > 0 && height > 0) {
				// Any drawable not reported as opaque gets ARGB_8888 to keep alpha; opaque ones
				// use the smaller RGB_565.
				bitmap = Bitmap.createBitmap(width, height, drawable
						.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				// Bounds must be set so draw covers exactly the bitmap area.
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
