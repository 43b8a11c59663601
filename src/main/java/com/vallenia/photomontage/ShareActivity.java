/*
 * Previews the file named by image_uri. On share, the file goes to the system chooser as a
 * FileProvider content URI.
 */
package com.vallenia.photomontage;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.latest.hindi.shayari.gallery.images.R;

import java.io.File;

/**
 * Shows the saved picture at image_uri and shares it; done returns RESULT_OK.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		final String imagePath = getIntent().getStringExtra("image_uri");
		ImageView preview = findViewById(R.id.img_preview);
		preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The authority is the package name plus .files, and it must match a provider
				// declared for this app.
				Uri uri = FileProvider.getUriForFile(getActivity(), getPackageName() + ".files", new File(imagePath));
				Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
						.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
