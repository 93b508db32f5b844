/*
 * Checks the change-password screen opened from the main screen's button, and the MD5 helper
 * behind its stored values. Passwords live in shared prefs as lowercase hex MD5 under password and
 * self_password. The test therefore seeds and compares hashes, never plain text. A wrong old
 * password clears both new fields, a mismatch clears only the repeat field, and a success writes
 * the new hash to both keys.
 */
package com.drameria.filejiamidashi;

import static com.drameria.filejiamidashi.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drameria.filejiamidashi.util.MD5EncodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The change password screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordModifyTest {

	private PasswordModifyActivity screen;

	/**
	 * Builds the screen from the exact intent the main activity started, so any extras it set
	 * reach the screen.
	 */
	private PasswordModifyActivity open() throws Exception {
		FileLockerMainActivity main = startMain();
		main.findViewById(R.id.modify_pwd__btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private void submit(String old, String newPwd, String again) {
		((EditText) screen.findViewById(R.id.pwd_modify_oldpwd_edit)).setText(old);
		((EditText) screen.findViewById(R.id.pwd_modify_newpwd_edit)).setText(newPwd);
		((EditText) screen.findViewById(R.id.pwd_modify_newpwd_again_edit)).setText(again);
		screen.findViewById(R.id.login_submit_button).performClick();
	}

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		// The second case has non-ASCII input, so the digest depends on hashing its UTF-8 bytes.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5EncodeUtil.getMd5Value("123456"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5EncodeUtil.getMd5Value("密码"));
	}

	@Test
	public void wrongOldOrUnequalNewAreRefusedAndRightOneIsStored() throws Exception {
		// Seeds the stored hash that the test above pins to "123456".
		prefs().edit().putString("password", "e14fcd72fc01736928c70c08a0328de5").commit();
		screen = open();
		submit("654321", "abc", "abc");
		assertEquals("旧密码错误，请重新输入！", lastToast());
		// A wrong old password must also clear both new-password fields.
		assertEquals("", text(R.id.pwd_modify_newpwd_edit));
		assertEquals("", text(R.id.pwd_modify_newpwd_again_edit));

		submit("123456", "abc", "abd");
		assertEquals("两次密码不一致，请重新输入！", lastToast());
		// A mismatch clears only the repeat field; the first new password is kept.
		assertEquals("", text(R.id.pwd_modify_newpwd_again_edit));

		((EditText) screen.findViewById(R.id.pwd_modify_newpwd_edit)).setText("x");
		// Reset must clear the typed new password.
		screen.findViewById(R.id.login_reset_button).performClick();
		assertEquals("", text(R.id.pwd_modify_newpwd_edit));

		((EditText) screen.findViewById(R.id.self_problem_edit)).setText("我的小学");
		((EditText) screen.findViewById(R.id.self_answer_edit)).setText("实验小学");
		submit("123456", "abc", "abc");
		assertEquals("恭喜，密码修改成功！", lastToast());
		assertEquals(MD5EncodeUtil.getMd5Value("abc"), prefs().getString("password", ""));
		// A successful change writes the same hash under both keys.
		assertEquals(MD5EncodeUtil.getMd5Value("abc"), prefs().getString("self_password", ""));

		// A fresh instance must reload the saved question and answer. It must also check against
		// the new hash, so 123456 now fails and abc passes.
		screen = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		assertEquals("我的小学", text(R.id.self_problem_edit));
		assertEquals("实验小学", text(R.id.self_answer_edit));
		submit("123456", "d", "d");
		assertEquals("旧密码错误，请重新输入！", lastToast());
		submit("abc", "d", "d");
		assertEquals("恭喜，密码修改成功！", lastToast());

		// Back starts the main activity explicitly rather than only finishing this screen.
		screen.findViewById(R.id.title_back_btn).performClick();
		assertEquals(FileLockerMainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
