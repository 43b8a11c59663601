package com.vallenia.photomontage;

import android.content.Intent;

/**
 * The brushes of MagicBrushProvider; the result also carries the brush's position.
 */
public class MagicBrushActivity extends PickerActivity {

	public MagicBrushActivity() {
		super("brushes", "brush_path");
	}

	@Override
	protected Intent result(int position) {
		return super.result(position).putExtra("brush_position", position);
	}
}
