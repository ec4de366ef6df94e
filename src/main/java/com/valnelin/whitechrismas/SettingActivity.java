/*
 * Builds the settings list from string resources and stored preferences, gives that same list to
 * SettingListAdapter, and handles each tap by the row's type. Tapped checkbox and dialog rows
 * write their new value straight to Settings.mPreferences and update the row object, so
 * Settings.load must have run before this screen opens. The cached fields in Settings are not
 * changed here and only pick up new values when Settings.load runs again.
 */
package com.valnelin.whitechrismas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valnelin.whitechrismas.model.SettingDTO;

import java.util.ArrayList;

/**
 * Settings screen. Each row's type picks its behaviour: DIALOG is a single-choice list, CHECKBOX a
 * checkbox, APPS opens the app list, and KAKAO opens the KakaoTalk share dialog.
 */
public class SettingActivity extends KakaoTalkActivity implements OnItemClickListener {

	private LayoutInflater inflater;
	private ListView list_setting;
	private View view;

	/**
	 * The adapter shares this list, so a position from onItemClick indexes it directly.
	 */
	private ArrayList<SettingDTO> arrSetting;
	private SettingListAdapter adapter;
	private CheckBox check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		getAd_type(true);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.list_item, null);

		list_setting = (ListView) findViewById(R.id.list_setting);
		check = (CheckBox) view.findViewById(R.id.chk_checkbox);

		list_setting.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list_setting.setOnItemClickListener(this);
		arrSetting = new ArrayList<SettingDTO>();
		setListItem();

		Log.e("", "oncreate");
		// This runs only for "ko", and the same check in setListItem decides whether the KakaoTalk
		// row exists.
		if(lang_cd.equals("ko")){
			showFullTad();
		}
		setAdControl();
	}

	private void setListItem() {

		// DIALOG rows take the display labels, the stored values at the same indexes, the
		// preference key and the current stored value. "1" and "-10" are the fallbacks when
		// nothing is stored yet, the same as in Settings.
		arrSetting.add(new SettingDTO(getString(R.string.setting1_title), getString(R.string.setting1_desctrip),
			SettingDTO.DIALOG, getString(R.string.setting1_title),
			getResources().getStringArray(R.array.rudolf_count),
			getResources().getStringArray(R.array.rudolf_count_value),
			Settings.RUDOLF_NUMBER,
			Settings.mPreferences.getString(Settings.RUDOLF_NUMBER, "1")));
		arrSetting.add(new SettingDTO(getString(R.string.setting2_title), getString(R.string.setting2_desctrip),
			SettingDTO.DIALOG, getString(R.string.setting2_title),
			getResources().getStringArray(R.array.snow_speed),
			getResources().getStringArray(R.array.snow_speed_value),
			Settings.SNOW_SPEED,
			Settings.mPreferences.getString(Settings.SNOW_SPEED, "-10")));
		arrSetting.add(new SettingDTO(getString(R.string.setting3_title), getString(R.string.setting3_desctrip),
			SettingDTO.CHECKBOX, Settings.TOUCH_ENABLED));
		arrSetting.add(new SettingDTO(getString(R.string.setting4_title), getString(R.string.setting4_desctrip),
			SettingDTO.CHECKBOX, Settings.SNOW_ENABLED));
		arrSetting.add(new SettingDTO(getString(R.string.setting5_title), getString(R.string.setting5_descrip),
			SettingDTO.CHECKBOX, Settings.LOGO_ENABLED));

		// APPS and KAKAO rows carry no key because they open screens rather than store values. The
		// KAKAO row is added last, and only for "ko".
		arrSetting.add(new SettingDTO(getString(R.string.apps_list), "", SettingDTO.APPS, ""));
		if(lang_cd.equals("ko")){
			arrSetting.add(new SettingDTO(getString(R.string.kakao_title), "", SettingDTO.KAKAO, ""));
		}

		// Set once after all rows are added; later changes reach the screen through
		// notifyDataSetChanged.
		adapter = new SettingListAdapter(this, arrSetting);
		list_setting.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final SettingDTO dto = arrSetting.get(position);
		if(dto.getType() == SettingDTO.CHECKBOX){
			// Flips the row's state, saves it as a boolean under the row's key, then redraws so
			// the checkbox matches.
			dto.setChecked((dto.isChecked())? false : true);
			Settings.setSharedPreferences(Settings.mPreferences, dto.getShared_key(), dto.isChecked());

			adapter.notifyDataSetChanged();
		} else if(dto.getType() == SettingDTO.DIALOG) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(dto.getTitle());
			// The current index is pre-selected. Picking index which stores the entry at that same
			// index of the values array, not the label, then records the index so the next open
			// pre-selects it.
			dialog.setSingleChoiceItems(dto.getList(), dto.getWhich(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						Settings.setSharedPreferences(Settings.mPreferences, dto.getShared_key(), dto.getValues(which));
						dto.setWhich(which);
						dlg.dismiss();
					}
				});
			// Cancel stores nothing.
			dialog.setNegativeButton(getString(R.string.cancle), null);
			dialog.show();
		} else if(dto.getType() == SettingDTO.APPS) {
			Intent intent = new Intent(this, AppsActivity.class);
			startActivity(intent);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.kakao_title));
			dialog.setPositiveButton(getString(R.string.error_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						sendKakaotalkApp(getString(R.string.kakao_massage));
					}
				});
			dialog.setNegativeButton(getString(R.string.cancle), null);
			dialog.show();
		}
	}
}
