package com.vallenia.photomontage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): opens the editor as the launcher does, lets the default background load
 * and writes a screenshot of the screen to target/editor.png. Not part of the plain test run.
 */
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartEditor extends EditorCase {

	@Test
	public void start() throws Exception {
		open(new Intent());
		idle(1000);
		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/editor.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
