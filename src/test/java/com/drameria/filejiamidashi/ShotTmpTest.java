package com.drameria.filejiamidashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import com.drameria.filejiamidashi.fileutils.FileUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest {
	static void shot(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
	@Test
	public void shots() throws Exception {
		new File(FileUtil.getSDPath(), "音乐").mkdirs();
		new File(FileUtil.getSDPath(), "a.txt").createNewFile();
		FileLockerMainActivity a = AppTestSupport.startMain();
		shot(AppTestSupport.dialog().getWindow().getDecorView(), "dialog");
		AppTestSupport.dialog().dismiss();
		AppTestSupport.idle();
		shot(a.getWindow().getDecorView(), "main");
		PasswordModifyActivity p = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		AppTestSupport.idle();
		shot(p.getWindow().getDecorView(), "pwd");
		FileSettingActivity s = Robolectric.buildActivity(FileSettingActivity.class).setup().get();
		AppTestSupport.idle();
		shot(s.getWindow().getDecorView(), "setting");
	}
}
