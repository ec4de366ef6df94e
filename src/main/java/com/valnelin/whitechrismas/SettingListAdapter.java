/*
 * Feeds the settings rows to a ListView using the caller's own list, so changes to its SettingDTO
 * objects show after notifyDataSetChanged. Each row shows a title and summary, plus an image for
 * DIALOG rows or a checkbox for CHECKBOX rows.
 */
package com.valnelin.whitechrismas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.whitechrismas.model.SettingDTO;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SettingDTO> arrSetting;

	public SettingListAdapter(Context context, ArrayList<SettingDTO> arrSetting) {
		this.arrSetting = arrSetting;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrSetting.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSetting.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingDTO dto = arrSetting.get(position);

		View view;
		if(convertView==null) {
			view = inflater.inflate(R.layout.list_item, parent, false);
		} else view = convertView;

		TextView title = (TextView) view.findViewById(R.id.txt_title);
		TextView summary = (TextView) view.findViewById(R.id.txt_summary);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_checkbox);
		ImageView img = (ImageView) view.findViewById(R.id.img_dialog);

		title.setText(dto.getListTitle());
		summary.setText(dto.getListSummary());
		// Recycled views keep their old visibility and checked state, which is why every branch
		// sets both widgets.
		if(dto.getType()==SettingDTO.DIALOG){
			img.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
		} else if(SettingDTO.CHECKBOX == dto.getType()) {
			img.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(dto.isChecked());
		} else {
			// APPS, KAKAO and any other type show text only.
			img.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}

		return view;
	}
}
