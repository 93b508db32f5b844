/*
 * Lets the user change the stored password and set a recovery question and answer, all kept in the
 * default shared preferences. onCreate binds the fields, pre-fills the question and answer from
 * stored values and routes the submit, reset and back controls to onClick. onClick checks the
 * typed old password against the stored hash before writing anything, and any mismatch clears the
 * new-password fields. Ads load only while the remove_ad flag is false.
 */
package com.drameria.filejiamidashi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.filejiamidashi.util.MD5EncodeUtil;
import com.mobclick.android.MobclickAgent;

public class PasswordModifyActivity extends Activity implements View.OnClickListener {

	private Button mloginBtn = null;

	private Button mresetBtn = null;

	private EditText oldPwdEdit = null;

	private EditText newPwdEdit = null;

	private EditText newPwdAgainEdit = null;

	private EditText selfProblem = null;

	private EditText selfAnswer = null;

	private SharedPreferences spf = null;

	private ImageView backBtn;

	/**
	 * Clears only the two new-password fields; the old password, question and answer keep their
	 * text so the user can retry.
	 */
	private void reset() {
		newPwdEdit.setText("");
		newPwdEdit.setHint("新密码:");
		newPwdAgainEdit.setText("");
		newPwdAgainEdit.setHint("再次输入:");
	}

	@Override
	public void onClick(View view) {
		
		if (view.getId() == R.id.login_submit_button) {
			String oldPwd = oldPwdEdit.getText().toString().trim();
			// stored value is the MD5 of the password; falls back to the default password's hash
			String localPwd = spf.getString("password",
					"f8218f3e5f939a92be368d802a63fa9b");
			// The typed old password is trimmed and hashed, then compared with the stored hash; a
			// wrong old password writes nothing.
			if (MD5EncodeUtil.getMd5Value(oldPwd).equals(localPwd)) {
				String newPwd = newPwdEdit.getText().toString().trim();
				String newPwdAgain = newPwdAgainEdit.getText().toString()
						.trim();
				// Both new entries are trimmed before comparing, so they must match exactly apart
				// from leading and trailing spaces.
				if (newPwdAgain.equals(newPwd)) {
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("password",
							MD5EncodeUtil.getMd5Value(newPwd));
					// The new hash goes under both keys, and the question and answer are saved in
					// the same commit, so they change only when the password change succeeds.
					editor.putString("self_password", MD5EncodeUtil.getMd5Value(newPwd));
					editor.putString("self_problem", selfProblem.getText().toString().trim());
					editor.putString("self_answer", selfAnswer.getText().toString().trim());
					editor.commit();
					Toast.makeText(this, "恭喜，密码修改成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					reset();
					Toast.makeText(this, "两次密码不一致，请重新输入！",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				reset();
				Toast.makeText(this, "旧密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
			}

		}

		if (view.getId() == R.id.login_reset_button) {
			reset();
		}
		
		if (view.getId() == R.id.title_back_btn) {
			// Back starts the main screen as a new activity rather than finishing this one.
			startActivity(new Intent(getApplicationContext(),FileLockerMainActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_modify);
		spf = PreferenceManager.getDefaultSharedPreferences(this);

		// The null check lets a layout without the ad view skip ad loading.
		if(!spf.getBoolean("remove_ad", false)){
			WanghaoJUHEView wanghaoJUHEView =(WanghaoJUHEView)findViewById(R.id.ad_layout_cc);
			if (null != wanghaoJUHEView) {
				wanghaoJUHEView.startBannerLoadAd();
				wanghaoJUHEView.startInterstitialAd(this, false);
			}
		}
				
		mloginBtn = (Button) findViewById(R.id.login_submit_button);
		mresetBtn = (Button) findViewById(R.id.login_reset_button);
		newPwdAgainEdit = (EditText) findViewById(R.id.pwd_modify_newpwd_again_edit);
		
		newPwdEdit = (EditText) findViewById(R.id.pwd_modify_newpwd_edit);
		oldPwdEdit = (EditText) findViewById(R.id.pwd_modify_oldpwd_edit);

		selfProblem = (EditText) findViewById(R.id.self_problem_edit);
		selfAnswer = (EditText) findViewById(R.id.self_answer_edit);
		
		mloginBtn.setOnClickListener(this);
		mresetBtn.setOnClickListener(this);

		// Pre-fills saved recovery values, empty on first use, so resubmitting keeps them unless
		// edited.
		selfProblem.setText(spf.getString("self_problem", ""));
		selfAnswer.setText(spf.getString("self_answer", ""));
		
		backBtn = (ImageView) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics session matches the time this screen is
		// shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
