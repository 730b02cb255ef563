/*
 * Shows a dialog-style screen holding a CityPickerView, a toolbar and OK and cancel buttons. OK
 * returns the picker's province, city and county as extras named province, city and county. Both
 * buttons finish with RESULT_OK. The back arrow finishes without setting a result.
 */
package com.tortavex.component.widget.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;

import com.tortavex.component.R;
import com.tortavex.component.activity.DialogActivity;
import com.tortavex.component.widget.CommonToolbar;

public class CityPickerActivity  extends DialogActivity {

	private CommonToolbar commonToolbar;
	private CityPickerView cpView;
	private Button btnOk, btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_picker);

		commonToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(commonToolbar);
		commonToolbar.setNavigationIcon(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.arrow_left));
		setTitle("城市选择");
		commonToolbar.setNavigationOnClickListener(v -> {
			finish();
		});

		cpView = findViewById(R.id.cpView);
		btnOk = findViewById(R.id.btnOk);
		btnCancel = findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(v -> {
			finishAndResult(false);
		});
		btnCancel.setOnClickListener(v -> {
			finishAndResult(true);
		});
	}


	/**
	 * With isCancel true the activity finishes with no data intent. Otherwise an empty province
	 * shows a warning and returns early, so the screen stays open. City and county may still be
	 * empty strings.
	 */
	public void finishAndResult(boolean isCancel) {
		if (isCancel) {
			setResult(RESULT_OK, null);
		} else {
			if(TextUtils.isEmpty(cpView.getProvince())) {
				showWarn("请选择");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("province", cpView.getProvince());
			intent.putExtra("city", cpView.getCity());
			intent.putExtra("county", cpView.getCounty());
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
