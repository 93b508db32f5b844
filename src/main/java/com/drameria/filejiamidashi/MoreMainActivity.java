/*
 * Shows the more screen. Its back button closes the activity, and its offer wall button opens the
 * DianJinPlatform offer wall in portrait orientation.
 */
package com.drameria.filejiamidashi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.dianjin.DianJinPlatform;

public class MoreMainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);
		// Both buttons share this activity as their listener, so onClick tells them apart by view
		// id.
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.more_offer_wall_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.more_offer_wall_btn) {
			DianJinPlatform.showOfferWall(this, DianJinPlatform.Oriention.PORTRAIT);
		}
	}
}
