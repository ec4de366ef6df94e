/*
 * Builds one list row per AppsDTO, reusing recycled rows and filling the icon, title and content
 * from the item.
 */
package com.valnelin.whitechrismas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.whitechrismas.model.AppsDTO;

import java.util.ArrayList;

/**
 * Rows of the recommended apps list: each shows the app's icon, title and content.
 */
public class AppsListAdapter extends ArrayAdapter<AppsDTO> {

	private LayoutInflater inflater;
	private int layoutId;

	public AppsListAdapter(Context context, int layoutId, ArrayList<AppsDTO> arrApps) {
		super(context, layoutId, arrApps);
		this.layoutId = layoutId;
		// The inflater comes from the context given to the constructor.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppsDTO dto = getItem(position);

		View view;
		if(convertView==null) {
			// Inflating with attach set to false uses the parent's layout parameters, and the
			// ListView adds the row itself.
			view = inflater.inflate(layoutId, parent, false);
		} else view = convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
		TextView title = (TextView) view.findViewById(R.id.txt_title);
		TextView content = (TextView) view.findViewById(R.id.txt_content);

		// Each of the three views is set on every call, so a reused row shows no stale data; an
		// icon not yet fetched is null.
		icon.setImageBitmap(dto.getBitIcon());
		title.setText(dto.getTitle());
		content.setText(dto.getContent());

		return view;
	}
}
