/*
 * Opens an editor filled with the editor_text_arg extra when one is given, and on done sets
 * RESULT_OK with the typed text under resultKey.
 */
package com.vallenia.photomontage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.latest.hindi.shayari.gallery.images.R;

/**
 * Takes a text, starting from editor_text_arg; done returns it under resultKey.
 */
public class CustomKeyboardActivity extends BaseActivity {

	/**
	 * Subclasses change the key by assigning this in their constructor, before onCreate reads it.
	 */
	protected String resultKey = "edit_text_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);
		final EditText editText = findViewById(R.id.edit_text);
		String text = getIntent().getStringExtra("editor_text_arg");
		if (text != null) {
			editText.append(text);
		}
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(resultKey, editText.getText().toString()));
				finish();
			}
		});
	}
}
