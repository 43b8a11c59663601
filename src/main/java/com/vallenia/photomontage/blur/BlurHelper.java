package com.vallenia.photomontage.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurHelper {

	/**
	 * Returns a blurred copy: a box blur of the given radius along the rows, then along the
	 * columns; pixels past the edge repeat the edge.
	 */
	public static Bitmap blur(Context context, Bitmap source, int radius) {
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		pass(pixels, w, h, radius, 1, w);
		pass(pixels, h, w, radius, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each of lines lines (lineStep apart) of length pixels (step apart) over a window of
	 * 2 * radius + 1, with running sums.
	 */
	private static void pass(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
		int window = 2 * radius + 1;
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			int[] sum = new int[4];
			for (int i = -radius - 1; i < radius; i++) {
				add(sum, line[Math.max(0, Math.min(length - 1, i))], 1);
			}
			for (int i = 0; i < length; i++) {
				add(sum, line[Math.min(length - 1, i + radius)], 1);
				add(sum, line[Math.max(0, i - radius - 1)], -1);
				pixels[start + i * step] = sum[0] / window << 24 | sum[1] / window << 16
						| sum[2] / window << 8 | sum[3] / window;
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		for (int c = 0; c < 4; c++) {
			sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 255);
		}
	}
}
