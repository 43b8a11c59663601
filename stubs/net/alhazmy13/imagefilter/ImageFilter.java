/*
 * Stand-in for the image filter library that the editor calls, which no registry serves: only the
 * filters MainActivity names, each a plain pixel operation written for this project from how the
 * editor calls it.
 */
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

public class ImageFilter {

	public enum Filter {
		GRAY, RELIEF, AVERAGE_BLUR, OIL, NEON, PIXELATE, TV, INVERT, BLOCK, OLD, SHARPEN, LIGHT, LOMO,
		HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR, GOTHAM
	}

	/**
	 * Returns a new bitmap. Options, in the editor's order: AVERAGE_BLUR size, OIL radius, NEON red,
	 * green, blue, PIXELATE block size, LIGHT centre x, centre y, radius, LOMO radius,
	 * GAUSSIAN_BLUR sigma, SOFT_GLOW strength, MOTION_BLUR x and y distance.
	 */
	public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] out = new int[px.length];
		switch (filter) {
			case GRAY:
				out = matrix(px, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0);
				break;
			case RELIEF:
				out = convolve(px, w, h, -2, -1, 0, -1, 1, 1, 0, 1, 2);
				break;
			case AVERAGE_BLUR:
				out = blur(px, w, h, box(num(options, 0) / 2));
				break;
			case OIL:
				oil(px, out, w, h, (int) num(options, 0));
				break;
			case NEON: {
				int[] edges = convolve(matrix(px, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0),
						w, h, -1, -1, -1, -1, 8, -1, -1, -1, -1);
				float r = num(options, 0) / 64, g = num(options, 1) / 64, b = num(options, 2) / 64;
				for (int i = 0; i < px.length; i++) {
					int e = ch(edges[i], 16);
					out[i] = argb(px[i] >>> 24, e * r, e * g, e * b);
				}
				break;
			}
			case PIXELATE: {
				int size = Math.max(1, (int) num(options, 0));
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						out[y * w + x] = px[Math.min(h - 1, y / size * size + size / 2) * w
								+ Math.min(w - 1, x / size * size + size / 2)];
					}
				}
				break;
			}
			case TV:
				// every third line is a dark scan line
				for (int i = 0; i < px.length; i++) {
					float f = i / w % 3 == 2 ? .35f : 1f;
					out[i] = argb(px[i] >>> 24, ch(px[i], 16) * f, ch(px[i], 8) * f, ch(px[i], 0) * f);
				}
				break;
			case INVERT:
				out = matrix(px, -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255);
				break;
			case BLOCK:
				for (int i = 0; i < px.length; i++) {
					int v = ch(px[i], 16) + ch(px[i], 8) + ch(px[i], 0) > 3 * 127 ? 255 : 0;
					out[i] = argb(px[i] >>> 24, v, v, v);
				}
				break;
			case OLD:
				out = matrix(px, .393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0);
				break;
			case SHARPEN:
				out = convolve(px, w, h, 0, -1, 0, -1, 5, -1, 0, -1, 0);
				break;
			case LIGHT:
			case LOMO: {
				float cx = filter == Filter.LIGHT ? num(options, 0) : w / 2f;
				float cy = filter == Filter.LIGHT ? num(options, 1) : h / 2f;
				float radius = num(options, filter == Filter.LIGHT ? 2 : 0);
				for (int i = 0; i < px.length; i++) {
					float d = (float) Math.hypot(i % w - cx, i / w - cy);
					int p = px[i];
					if (filter == Filter.LIGHT) {
						// brighter towards the centre of the light
						float add = d < radius ? 150 * (1 - d / radius) : 0;
						out[i] = argb(p >>> 24, ch(p, 16) + add, ch(p, 8) + add, ch(p, 0) + add);
					} else {
						// darker beyond the radius, black at one and a half times it
						float f = d <= radius ? 1 : Math.max(0, 1 - 2 * (d - radius) / radius);
						out[i] = argb(p >>> 24, ch(p, 16) * f, ch(p, 8) * f, ch(p, 0) * f);
					}
				}
				break;
			}
			case HDR:
				out = blend(px, blur(px, w, h, box(5)), 2, -1);
				break;
			case GAUSSIAN_BLUR:
				out = blur(px, w, h, gauss(num(options, 0)));
				break;
			case SOFT_GLOW: {
				// screens a blurred copy over the picture
				int[] glow = blur(px, w, h, gauss(3));
				float strength = num(options, 0);
				for (int i = 0; i < px.length; i++) {
					int p = px[i], q = glow[i];
					out[i] = argb(p >>> 24, screen(ch(p, 16), ch(q, 16) * strength),
							screen(ch(p, 8), ch(q, 8) * strength), screen(ch(p, 0), ch(q, 0) * strength));
				}
				break;
			}
			case SKETCH: {
				// colour dodge of the gray picture with its blurred negative
				int[] gray = matrix(px, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0);
				int[] soft = blur(matrix(gray, -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255), w, h, gauss(2));
				for (int i = 0; i < px.length; i++) {
					float v = Math.min(255, ch(gray[i], 16) * 255f / (256 - ch(soft[i], 16)));
					out[i] = argb(px[i] >>> 24, v, v, v);
				}
				break;
			}
			case MOTION_BLUR: {
				int dx = (int) num(options, 0), dy = (int) num(options, 1);
				int steps = Math.max(Math.abs(dx), Math.abs(dy));
				float[] k = new float[3 * (steps + 1)];
				for (int i = 0; i <= steps; i++) {
					k[3 * i] = -dx * i / (float) steps;
					k[3 * i + 1] = -dy * i / (float) steps;
					k[3 * i + 2] = 1f / (steps + 1);
				}
				out = sample(px, w, h, k);
				break;
			}
			case GOTHAM:
				out = matrix(px, 1.3f, -.3f, 0, -10, -.1f, 1.1f, 0, -10, 0, -.1f, 1.4f, 20);
				break;
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	private static float num(Object[] options, int index) {
		return ((Number) options[index]).floatValue();
	}

	private static int ch(int pixel, int shift) {
		return (pixel >> shift) & 255;
	}

	private static int clamp(float value) {
		return value < 0 ? 0 : value > 255 ? 255 : (int) value;
	}

	private static int argb(int a, float r, float g, float b) {
		return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	private static float screen(float a, float b) {
		return 255 - (255 - a) * (255 - Math.min(255, b)) / 255;
	}

	/** Each row of m gives one of red, green, blue from red, green, blue and a constant. */
	private static int[] matrix(int[] px, float... m) {
		int[] out = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			int r = ch(px[i], 16), g = ch(px[i], 8), b = ch(px[i], 0);
			out[i] = argb(px[i] >>> 24, m[0] * r + m[1] * g + m[2] * b + m[3], m[4] * r + m[5] * g + m[6] * b + m[7],
					m[8] * r + m[9] * g + m[10] * b + m[11]);
		}
		return out;
	}

	/** a * px + b * other, channel by channel. */
	private static int[] blend(int[] px, int[] other, float a, float b) {
		int[] out = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			out[i] = argb(px[i] >>> 24, a * ch(px[i], 16) + b * ch(other[i], 16),
					a * ch(px[i], 8) + b * ch(other[i], 8), a * ch(px[i], 0) + b * ch(other[i], 0));
		}
		return out;
	}

	/**
	 * Sums the pixels at the given offsets, each weighted; k holds triples of x offset, y offset,
	 * weight. Offsets past the edge take the nearest edge pixel.
	 */
	private static int[] sample(int[] px, int w, int h, float[] k) {
		int[] out = new int[px.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float r = 0, g = 0, b = 0;
				for (int j = 0; j < k.length; j += 3) {
					int sx = Math.min(w - 1, Math.max(0, Math.round(x + k[j])));
					int sy = Math.min(h - 1, Math.max(0, Math.round(y + k[j + 1])));
					int p = px[sy * w + sx];
					r += k[j + 2] * ch(p, 16);
					g += k[j + 2] * ch(p, 8);
					b += k[j + 2] * ch(p, 0);
				}
				out[y * w + x] = argb(px[y * w + x] >>> 24, r, g, b);
			}
		}
		return out;
	}

	/** A 3x3 kernel, row by row, over the pixel's neighbours. */
	private static int[] convolve(int[] px, int w, int h, float... kernel) {
		float[] k = new float[27];
		for (int i = 0; i < 9; i++) {
			k[3 * i] = i % 3 - 1;
			k[3 * i + 1] = i / 3 - 1;
			k[3 * i + 2] = kernel[i];
		}
		return sample(px, w, h, k);
	}

	/** Runs a one-dimensional kernel along the rows, then along the columns. */
	private static int[] blur(int[] px, int w, int h, float[] weights) {
		int r = weights.length / 2;
		float[] across = new float[3 * weights.length], down = new float[3 * weights.length];
		for (int i = 0; i < weights.length; i++) {
			across[3 * i] = down[3 * i + 1] = i - r;
			across[3 * i + 2] = down[3 * i + 2] = weights[i];
		}
		return sample(sample(px, w, h, across), w, h, down);
	}

	private static float[] box(float radius) {
		float[] k = new float[2 * Math.max(0, (int) radius) + 1];
		java.util.Arrays.fill(k, 1f / k.length);
		return k;
	}

	private static float[] gauss(float sigma) {
		int r = (int) Math.ceil(3 * sigma);
		float[] k = new float[2 * r + 1];
		float sum = 0;
		for (int i = -r; i <= r; i++) {
			sum += k[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
		}
		for (int i = 0; i < k.length; i++) {
			k[i] /= sum;
		}
		return k;
	}

	/** Each pixel takes the mean colour of the commonest brightness level around it. */
	private static void oil(int[] px, int[] out, int w, int h, int radius) {
		int levels = 20;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] count = new int[levels], r = new int[levels], g = new int[levels], b = new int[levels];
				int best = 0;
				for (int sy = Math.max(0, y - radius); sy <= Math.min(h - 1, y + radius); sy++) {
					for (int sx = Math.max(0, x - radius); sx <= Math.min(w - 1, x + radius); sx++) {
						int p = px[sy * w + sx];
						int level = (ch(p, 16) + ch(p, 8) + ch(p, 0)) * (levels - 1) / 765;
						count[level]++;
						r[level] += ch(p, 16);
						g[level] += ch(p, 8);
						b[level] += ch(p, 0);
						if (count[level] > count[best]) {
							best = level;
						}
					}
				}
				out[y * w + x] = argb(px[y * w + x] >>> 24, r[best] / count[best], g[best] / count[best],
						b[best] / count[best]);
			}
		}
	}
}
