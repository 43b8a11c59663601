/*
 * Runs the photo editing screen: a background image is scaled into a framed area, and the user
 * layers text and image stickers, a snap text line, a magic brush drawing, a border or colour
 * foreground, blur and filters over it, then saves the composed frame. Most toolbar buttons first
 * clear the sticker selection and close the blur and filter panels, then either toggle a panel or
 * start a helper activity with a numeric request code, and onActivityResult routes each result
 * back by that code. Shared fields hold the bitmap chain (originalBitmap scaled into fittedBitmap,
 * then blurred into processedBitmap or filtered into currentBitmap), the touched sticker in
 * selectedView, and the edited flag that decides whether back asks to save. Images arrive
 * asynchronously through the image loader, and fitting waits for a delayed post so the frame
 * already has a size.
 */
package com.vallenia.photomontage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dragSnapTextView.DragSnapTextView;
import com.android.dragSnapTextView.SnapListener;
import com.android.magicBrushView.MagicBrushProvider;
import com.android.magicBrushView.MagicBrushView;
import com.android.multitouch.MultiTouchListener;
import com.android.multitouch.TouchCallback;
import com.android.objects.MetaDataCategory;
import com.android.progressview.ProgressLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.latest.hindi.shayari.gallery.images.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vallenia.photomontage.adapter.FilterAdapter;
import com.vallenia.photomontage.adapter.FontAdapter;
import com.vallenia.photomontage.analytics.Analytics;
import com.vallenia.photomontage.blur.BlurHelper;
import com.vallenia.photomontage.builder.ColorConfirmListener;
import com.vallenia.photomontage.builder.ColorDialogBuilder;
import com.vallenia.photomontage.colorpicker.ColorSelectionListener;
import com.vallenia.photomontage.colorpicker.ColorWheel;
import com.vallenia.photomontage.entity.ImageEntityView;
import com.vallenia.photomontage.entity.TextEntityView;
import com.vallenia.photomontage.message.MessageHelper;
import com.vallenia.photomontage.utils.AdCallback;
import com.vallenia.photomontage.utils.BitmapStorage;
import com.vallenia.photomontage.utils.Constants;
import com.vallenia.photomontage.utils.FontProvider;
import com.vallenia.photomontage.utils.Helper;
import com.vallenia.photomontage.utils.Logger;
import com.vallenia.photomontage.utils.PathUtils;
import com.vallenia.photomontage.utils.RateHelper;

import net.alhazmy13.imagefilter.ImageFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * getActivity, openActivityForResult, the interstitial ad calls and the storage permission helpers
 * used throughout are not declared here and come from the superclass chain.
 */
public class MainActivity extends BaseActivity {

	private String tag = getClass().getSimpleName();

	private MessageHelper messageHelper = new MessageHelper();

	private ImageView brushDeleteButton, brushUndoButton, closeBrushButton;

	/**
	 * The provider hands out brush bitmaps by position for the 211 result; the view draws with
	 * them only while its drawingDisabled flag is false, which most panel and toolbar actions set
	 * back to true.
	 */
	private MagicBrushProvider magicBrushHelper;
	private MagicBrushView magicBrushView;

	private ImageLoader imageLoader;

	// variable for blur

	private LinearLayout blurLayout;
	private ImageView closeBlurButton, addBlurButton;
	private SeekBar alphaSeekBar;

	protected FrameLayout stickerView;

	/**
	 * Created lazily by toggleProgress on first use and then reused for every later show and
	 * dismiss.
	 */
	private ProgressLoader progressView;

	/**
	 * Unblurred, unfiltered base image at frame size; blur and every filter start from it, so a
	 * new effect replaces the previous one instead of stacking on it.
	 */
	private Bitmap fittedBitmap;
	/**
	 * Latest blur output, the bitmap shown after a background load or a blur change.
	 */
	private Bitmap processedBitmap;
	/**
	 * Last tinted copy made by applyColorFilter, with the canvas drawn over it; both are replaced
	 * on each tint.
	 */
	public Bitmap filteredBitmap;
	public Canvas filterCanvas;
	/**
	 * The border screen answers on request 312 with a border_path that loadBorderImage puts into
	 * the frame foreground.
	 */
	View.OnClickListener borderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			clearSelection();
			hideAllViews(null);
			Intent intent = new Intent(getActivity(),
					BorderActivity.class);

			openActivityForResult(getActivity(), intent,
					312);
		}
	};

	/**
	 * Dragging only records a radius; the costly blur runs once, when the finger lifts.
	 */
	SeekBar.OnSeekBarChangeListener blurSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Blurring fittedBitmap rather than the shown bitmap means each new radius replaces
			// the old blur, and any filter or flip already on screen is dropped from the result.
			try {
				edited = true;
				processedBitmap = BlurHelper.blur(getActivity(),
						fittedBitmap, blurRadius);
				backgroundImage.setImageBitmap(processedBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.msg_fail_to_load_image, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int actual_progress = progress;
			// Progress 0 and 1 both give radius 1, so the radius never reaches 0; progress 12
			// gives radius 12.
			if (actual_progress <= 1) {
				actual_progress = 1;
			}
			blurRadius = actual_progress;
		}
	};

	View.OnClickListener blurClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passing blurLayout to hideAllViews closes the filter panel but leaves the blur panel
			// as it is, so the visibility check below can toggle it.
			if (v == addBlurButton) {
				clearSelection();
				hideAllViews(blurLayout);
				if (blurLayout.getVisibility() == View.VISIBLE) {
					blurLayout.setVisibility(View.GONE);
				} else {
					// The panel is shown whatever the ad callback reports; a false result only
					// makes it request another interstitial.
					showInterstitialAd(new
							AdCallback() {

						@Override
						public void onComplete(boolean value) {
							if (!value) {
								loadInterstitialAd();
							}
							blurLayout.setVisibility(View.VISIBLE);
						}
					});
				}
			} else if (v == closeBlurButton) {
				if (blurLayout.getVisibility() == View.VISIBLE) {
					blurLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	private ImageView addFilterButton, closeFiltersButton;
	private LinearLayout filtersLayout;

	View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == addFilterButton) {
				try {
					// Filter names are read once per activity; the flag is set only after
					// loadFilters returns without throwing, so a failed read is tried again on the
					// next press.
					if (!filtersLoaded) {
						loadFilters();
						filtersLoaded = true;
					}
				} catch (Exception e) {
					Logger.error(e);
				}

				clearSelection();
				// Same toggle pattern as the blur button: the other panel closes, this one flips
				// between shown and hidden.
				hideAllViews(filtersLayout);
				if (filtersLayout.getVisibility() == View.VISIBLE) {
					filtersLayout.setVisibility(View.GONE);
				} else {
					showInterstitialAd(new
							AdCallback() {
						@Override
						public void onComplete(boolean value) {
							if (!value) {
								loadInterstitialAd();
							}
							filtersLayout.setVisibility(View.VISIBLE);
						}
					});
				}
			} else if (view == closeFiltersButton) {
				if (filtersLayout.getVisibility() == View.VISIBLE) {
					filtersLayout.setVisibility(View.GONE);
				}
			}
		}
	};


	/**
	 * Callbacks from the snap text view: a long press asks to delete it and a tap reopens its text
	 * in the keyboard screen.
	 */
	SnapListener snapTextListener = new SnapListener() {
		@Override
		public void onLongPress() {
			showDeleteSnapTextDialog(getActivity());
		}

		@Override
		public void onTextClick(TextView textView) {
			try {
				edited = true;
				Intent intent = new Intent(getActivity(),
						CustomKeyboardActivity.class);
				intent.putExtra("editor_text_arg", snapTextView.getSnapText());
				// Request 555 is shared with the toolbar snap text button, and its result replaces
				// the snap text rather than editing a sticker.
				openActivityForResult(getActivity(), intent, 555);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * edited is set before the keyboard screen opens, so even a cancelled edit makes back press
	 * offer to save.
	 */
	View.OnClickListener snapTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				edited = true;
				Intent intent = new Intent(getActivity(),
						CustomKeyboardActivity.class);
				intent.putExtra("editor_text_arg", snapTextView.getSnapText());
				openActivityForResult(getActivity(), intent, 555);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The chosen shayari comes back on request 888 as shayari_path and becomes a new text sticker.
	 */
	View.OnClickListener addTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				edited = true;
				Intent intent = new Intent(getActivity(),
						ShayariTypeDialogActivity.class);
				openActivityForResult(getActivity(), intent, 888);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener addPhotoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				openShayariGallery();
			} catch (Exception e) {
				Logger.error(e);
			}

		}
	};

	/**
	 * Mirrors whatever bitmap the background view currently shows; fittedBitmap is left unflipped,
	 * so a later blur or filter redraws from the unflipped image.
	 */
	View.OnClickListener flipClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				edited = true;
				// The cast throws if the background drawable is not a BitmapDrawable; the catch
				// below only logs it.
				BitmapDrawable drawable = (BitmapDrawable) backgroundImage.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				backgroundImage
						.setImageBitmap(flipBitmap(
								bitmap,
								2));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Initial colour for the background colour dialog, replaced by each confirmed choice so the
	 * next dialog opens on it.
	 */
	private int backgroundColor = 0x80FFA86F;
	/**
	 * Set from the picker result on request 292 and read by cropSelectedImage.
	 */
	File selectedFile;
	private FrameLayout mainFrame;
	private ImageView backgroundImage;

	View.OnClickListener bgColorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				// The colour dialog opens whatever the ad callback reports; a false result only
				// asks for another interstitial.
				showInterstitialAd(new
						AdCallback() {
					@Override
					public void onComplete(boolean value) {
						if (!value) {
							loadInterstitialAd();
						}
						showBackgroundColorPicker();
					}
				});
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	};

	/**
	 * The current image and crop paths are forwarded when present; the screen answers on request
	 * 313 with a background_path that replaces the background.
	 */
	View.OnClickListener bgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				hideAllViews(null);
				clearSelection();
				Intent intent = new Intent(
						getActivity(),
						BackgroundActivity.class);
				// Empty strings are treated like null, so an extra is sent only for a real path.
				if (imagePath != null && imagePath.length() != 0) {
					intent.putExtra("image_path", imagePath);
				}

				if (cropPath != null && cropPath.length() != 0) {
					intent.putExtra("crop_path", cropPath);
				}
				openActivityForResult(getActivity(), intent, 313);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The brush screen answers on request 211 with a brush position that turns the magic brush on.
	 */
	View.OnClickListener magicBrushClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				hideAllViews(null);
				clearSelection();
				Intent intent = new Intent(getActivity(), MagicBrushActivity.class);
				openActivityForResult(getActivity(), intent, 211);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};

	/**
	 * One listener serves the three brush panel buttons and tells them apart by identity; every
	 * action is skipped when the brush view is missing.
	 */
	View.OnClickListener brushClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == brushDeleteButton) {
				if (magicBrushView != null) {
					magicBrushView.clear();
				}
			} else if (v == brushUndoButton) {
				if (magicBrushView != null) {
					magicBrushView.undo();
				}
			} else if (v == closeBrushButton) {
				if (magicBrushView != null) {
					// Closing stops drawing but keeps the strokes, and hides both edit panels.
					magicBrushView.drawingDisabled = true;
				}
				stickerEditPanel.setVisibility(View.GONE);
				brushEditPanel.setVisibility(View.GONE);

			}
		}
	};

	View.OnClickListener rateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				// Without a connection only a message is shown and nothing is tracked or opened.
				if (!Helper.isNetworkAvailable(getActivity())) {
					messageHelper
							.showMessage(getActivity(),
									getString(R.string.msg_connection_not_available));
				} else {
					Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.btn_rate_us));
					RateHelper.rateApp(getActivity());
				}
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	};

	/**
	 * Selection is cleared and panels are closed before the save task captures the frame in its
	 * onPreExecute.
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
				new SaveImageTask().execute(mainFrame);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};

	/**
	 * Built once when the activity instance is created, from the current time in whole seconds, so
	 * every save from this instance passes the same name.
	 */
	private String fileName = "Shayari_"
			+ (System.currentTimeMillis() / 1000L);

	/**
	 * Tattoos (316) and stickers (311) both come back as an image path that addStickerFromPath
	 * turns into an image sticker.
	 */
	View.OnClickListener tattooClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				Intent intent = new Intent(getActivity(),
						TattoosActivity.class);
				openActivityForResult(getActivity(), intent,
						316);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener stickerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				clearSelection();
				hideAllViews(null);
				Intent intent = new Intent(getActivity(),
						StickerActivity.class);
				openActivityForResult(getActivity(), intent,
						311);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Buttons of the sticker edit panel: delete asks for confirmation, the eye toggles the edit
	 * panel for the selected kind, and close drops the selection.
	 */
	View.OnClickListener stickerActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == stickerDeleteButton) {
				if (selectedView != null) {
					showDeleteStickerDialog(getActivity());
				}
			} else if (v == stickerVisibleButton) {
				if (selectedView != null) {
					// For a text or image sticker the matching panel is toggled and the icon
					// follows its new state, while the panel of the other kind is always hidden;
					// any other view, or no selection, clears everything.
					if (selectedView instanceof TextEntityView) {
						if (textEditPanel.getVisibility() == View.VISIBLE) {
							textEditPanel.setVisibility(View.GONE);
							stickerVisibleButton
									.setImageResource(R.drawable.ic_menu_invisible);
						} else {
							textEditPanel.setVisibility(View.VISIBLE);
							stickerVisibleButton
									.setImageResource(R.drawable.ic_menu_visible);
						}
						if (imageEditPanel.getVisibility() == View.VISIBLE) {
							imageEditPanel.setVisibility(View.GONE);
						}

					} else if (selectedView instanceof ImageEntityView) {
						if (imageEditPanel.getVisibility() == View.VISIBLE) {
							imageEditPanel.setVisibility(View.GONE);
							stickerVisibleButton
									.setImageResource(R.drawable.ic_menu_invisible);
						} else {
							imageEditPanel.setVisibility(View.VISIBLE);
							stickerVisibleButton
									.setImageResource(R.drawable.ic_menu_visible);
						}
						if (textEditPanel.getVisibility() == View.VISIBLE) {
							textEditPanel.setVisibility(View.GONE);
						}
					} else {
						clearSelection();
					}
				} else {
					clearSelection();
				}
			} else if (v == closeStickerButton) {
				clearSelection();
			}
		}
	};

	/**
	 * One listener is set on both the text opacity bar and the image alpha bar; the switch on the
	 * bar's id picks which kind of sticker it changes.
	 */
	SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
				case R.id.opacity_seek:
					// The fromUser check ignores the setProgress calls that touchListener makes to
					// sync the bar to a newly touched sticker.
					if (fromUser) {
						if (selectedView != null && selectedView instanceof TextEntityView) {
							TextEntityView textEntity = (TextEntityView) selectedView;
							textEntity.setLayerAlpha(progress);
							// Progress is kept as the layer alpha and divided by 255 for the view
							// alpha, so 255 is fully opaque and 128 gives about 0.50.
							textEntity.setAlpha(textEntity.getLayerAlpha() / 255.0f);
						}
					}
					break;
				case R.id.sb_alpha:
					if (fromUser) {
						if (selectedView != null && selectedView instanceof ImageEntityView) {
							ImageEntityView imageEntity = (ImageEntityView) selectedView;
							imageEntity.setLayerAlpha(progress);
							imageEntity.setAlpha(imageEntity.getLayerAlpha() / 255.0f);
						}
					}
					break;
			}
		}
	};

	private LinearLayout brushEditPanel;

	private LinearLayout stickerEditPanel;

	private ImageView stickerDeleteButton, stickerVisibleButton,
			closeStickerButton;

	/**
	 * Bitmap as loaded, before fitting; computeFittedBitmap scales from it and onDestroy recycles
	 * it.
	 */
	private Bitmap originalBitmap;
	/**
	 * Last filter result, or fittedBitmap after a load or after choosing the first filter entry.
	 */
	private Bitmap currentBitmap;
	/**
	 * Frame size is read from mainFrame only while zero; once non-zero it stays, because
	 * displayImage later shrinks mainFrame to the fitted bitmap and reading it again would fit
	 * each new image into the previous one.
	 */
	private int frameHeight, frameWidth;
	/**
	 * Never below 1; reused by displayImage so a newly loaded background keeps the chosen blur.
	 */
	private int blurRadius = 1;
	/**
	 * Last view touched through a MultiTouchListener, or null when nothing is selected; the edit
	 * panel actions all act on it.
	 */
	protected View selectedView;
	protected View textEditPanel;
	protected View imageEditPanel;
	protected SeekBar opacitySeekBar;
	/**
	 * Scratch field holding the untinted layer bitmap of the sticker being tinted or reset.
	 */
	private Bitmap layerBitmap;
	protected FontProvider fontHelper;
	private ArrayList<String> filterNames = new ArrayList<>();
	private RecyclerView filtersList;
	private FilterAdapter filterAdapter;
	/**
	 * filtersLoaded guards the one-time filter read; edited makes back press show the save dialog
	 * instead of leaving.
	 */
	boolean filtersLoaded = false, edited = false;

	/**
	 * loadImageSource needs both imagePath and cropPath to be non-empty; textPath comes only from
	 * the launching intent and becomes the first text sticker.
	 */
	private String imagePath, cropPath, textPath;

	/**
	 * Called by MultiTouchListener on every touch of a sticker; selectedView is updated on every
	 * event, but the panels and seek bars change only on ACTION_DOWN.
	 */
	TouchCallback touchListener = new TouchCallback() {

		@Override
		public void onTouch(View view, MotionEvent event) {
			Logger.log(tag,
					"::myTouchListener :: " + event.getAction());
			selectedView = view;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (selectedView instanceof TextEntityView) {
						stickerVisibleButton
								.setImageResource(R.drawable.ic_menu_visible);
						textEditPanel.setVisibility(View.VISIBLE);
						imageEditPanel.setVisibility(View.GONE);
						stickerEditPanel.setVisibility(View.VISIBLE);
						brushEditPanel.setVisibility(View.GONE);
						TextEntityView textEntity = (TextEntityView) selectedView;
						// Syncing the bar shows the touched sticker's own opacity; the fromUser
						// check in opacityListener keeps this call from writing back.
						opacitySeekBar.setProgress(textEntity.getLayerAlpha());
					} else if (selectedView instanceof ImageEntityView) {
						stickerVisibleButton
								.setImageResource(R.drawable.ic_menu_visible);
						textEditPanel.setVisibility(View.GONE);
						imageEditPanel.setVisibility(View.VISIBLE);
						stickerEditPanel.setVisibility(View.VISIBLE);
						brushEditPanel.setVisibility(View.GONE);
						ImageEntityView imageEntity = (ImageEntityView) selectedView;
						alphaSeekBar.setProgress(imageEntity.getLayerAlpha());
					} else {
						// A touch on any other view type drops the selection and closes every edit
						// panel.
						selectedView = null;
						stickerVisibleButton
								.setImageResource(R.drawable.ic_menu_visible);
						textEditPanel.setVisibility(View.GONE);
						imageEditPanel.setVisibility(View.GONE);
						stickerEditPanel.setVisibility(View.GONE);
						brushEditPanel.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};
	private DragSnapTextView snapTextView;
	private AlertDialog alertDialog;

	/**
	 * Reads three optional extras, builds the views and loads the background; ads are set up only
	 * when a network is present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Hiding Action Bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// Get Intents
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("image_path")) {
			imagePath = getIntent().getExtras().getString("image_path");
			Logger.log(tag, "image_path::" + imagePath);
		}

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("crop_path")) {
			cropPath = getIntent().getExtras().getString("crop_path");
			Logger.log(tag, "crop_path::" + cropPath);
		}

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("text_path")) {
			textPath = getIntent().getExtras().getString("text_path");
			Logger.log(tag, "text_path::" + textPath);
		}

		Analytics.trackScreen(getActivity(), "Dashboard");

		// The image loader must exist before initViews, which hands it to the filter adapter and
		// loads the first background through it.
		initImageLoader();
		initViews();

		if (Helper.isNetworkAvailable(getActivity())) {
			initAds();
			loadInterstitialAd();
		}
	}

	/**
	 * If getInstance throws, imageLoader stays null and every later load through it fails.
	 */
	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Binds every toolbar button to its listener, sets up the blur, filter, brush, sticker and
	 * snap text panels, and finally loads the background, which needs the frame, sticker and
	 * background views already found.
	 */
	private void initViews() {

		ImageView rateButton = findViewById(R.id.imagerate);
		rateButton.setOnClickListener(rateClickListener);

		ImageView imgSave = findViewById(R.id.imagesave);
		imgSave.setOnClickListener(saveClickListener);

		ImageView imgaddbgbackground = findViewById(R.id.img_add_bg_background);
		imgaddbgbackground.setOnClickListener(bgClickListener);

		ImageView imgaddbgcolor = findViewById(R.id.img_add_bg_color);
		imgaddbgcolor.setOnClickListener(bgColorClickListener);

		ImageView imgMagicBrush = findViewById(R.id.img_add_magic_brush);
		imgMagicBrush.setOnClickListener(magicBrushClickListener);

		brushDeleteButton = findViewById(R.id.img_brush_delete);
		brushDeleteButton.setOnClickListener(brushClickListener);
		brushUndoButton = findViewById(R.id.img_brush_undo);
		brushUndoButton.setOnClickListener(brushClickListener);
		closeBrushButton = findViewById(R.id.img_close_brush);
		closeBrushButton.setOnClickListener(brushClickListener);



		ImageView imgtattoos = findViewById(R.id.img_add_tattoos);
		imgtattoos.setOnClickListener(tattooClickListener);

		ImageView imgsticker = findViewById(R.id.img_add_sticker);
		imgsticker.setOnClickListener(stickerClickListener);

		ImageView imgAddText = findViewById(R.id.img_add_text);
		imgAddText.setOnClickListener(addTextClickListener);

		ImageView imgaddborder = findViewById(R.id.img_add_border);
		imgaddborder.setOnClickListener(borderClickListener);

		mainFrame = findViewById(R.id.frm_main);

		backgroundImage = findViewById(R.id.img_bg);
		backgroundImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// disable touch event on backgroundImage to allow draw
				return true;
			}
		});

		ImageView imgAddPhoto = findViewById(R.id.img_add_phoho);
		imgAddPhoto.setOnClickListener(addPhotoClickListener);

		ImageView imgaddflip = findViewById(R.id.img_add_flip);
		imgaddflip.setOnClickListener(flipClickListener);

		// The provider is built here once and used later by the 211 result to get the brush bitmap
		// for the chosen position.
		magicBrushHelper = new MagicBrushProvider(getActivity()).init(getActivity());
		magicBrushView = findViewById(R.id.magic_brush_view);

		//  for blur
		blurLayout = findViewById(R.id.layout_blur);
		blurLayout.setVisibility(View.GONE);

		closeBlurButton = findViewById(R.id.img_close_blur);
		closeBlurButton.setOnClickListener(blurClickListener);

		SeekBar blurSeek = findViewById(R.id.seek_bar_blur);
		blurSeek.setOnSeekBarChangeListener(blurSeekListener);

		addBlurButton = findViewById(R.id.img_add_poto_blur);
		addBlurButton.setOnClickListener(blurClickListener);

		addFilterButton = findViewById(R.id.img_add_photo_filter);
		addFilterButton.setOnClickListener(filterClickListener);

		filtersLayout = findViewById(R.id.layout_filters);
		filtersLayout.setVisibility(View.GONE);

		closeFiltersButton = findViewById(R.id.img_close_filters);
		closeFiltersButton.setOnClickListener(filterClickListener);

		filtersList = findViewById(R.id.list_filters);
		filtersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		filterAdapter = new FilterAdapter(imageLoader);
		filtersList.setAdapter(filterAdapter);
		// The filter is chosen by the index the adapter reports, not by the name in the tag; the
		// tag only has to be non-empty, so the order of names in filters.json must line up with
		// the cases in applyFilter.
		filterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int index, View view) {
				String filterName = (String) view.getTag();
				if (filterName != null && filterName.length() != 0) {
					try {
						edited = true;
						new FilterTask(index).execute();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		});

		ImageView imgaddSnapText = findViewById(R.id.img_add_snaptext);
		imgaddSnapText.setOnClickListener(snapTextClickListener);

		snapTextView = findViewById(R.id.drag_snap_txt_view);
		// The snap text starts empty and invisible; it is shown only when a 555 result brings
		// non-empty text.
		snapTextView.settextandaddview("");
		snapTextView.setVisibility(View.INVISIBLE);
		snapTextView.setSnapListener(snapTextListener);

		fontHelper = new FontProvider(getResources());

		stickerView = findViewById(R.id.main_sticker_view);
		textEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
		imageEditPanel = findViewById(R.id.main_motion_image_entity_edit_panel);

		opacitySeekBar = findViewById(R.id.opacity_seek);
		opacitySeekBar.setOnSeekBarChangeListener(opacityListener);

		alphaSeekBar = findViewById(R.id.sb_alpha);
		alphaSeekBar.setOnSeekBarChangeListener(opacityListener);

		bindTextEditListeners();

		stickerDeleteButton = findViewById(R.id.img_sticker_delete);
		stickerDeleteButton.setOnClickListener(stickerActionListener);
		stickerVisibleButton = findViewById(R.id.img_sticker_visible);
		stickerVisibleButton.setOnClickListener(stickerActionListener);
		closeStickerButton = findViewById(R.id.img_close_sticker);
		closeStickerButton.setOnClickListener(stickerActionListener);

		brushEditPanel = findViewById(R.id.lay_edit_magic_brush);
		brushEditPanel.setVisibility(View.GONE);

		stickerEditPanel = findViewById(R.id.lay_edit_sticker);
		stickerEditPanel.setVisibility(View.GONE);

		loadImageSource();

		try {
			// The text sticker from the intent is added after 1500 ms, the same delay displayImage
			// waits before sizing the frame and sticker layer.
			if (textPath != null && textPath.length() != 0) {
				try {
					Logger.log(tag, "text_path::" + textPath);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addTextSticker(textPath);
						}
					}, 1500);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loads the background from cropPath when both paths are set: web URLs go straight to the
	 * image loader, and other paths are first tried in bitmap storage as png and otherwise loaded
	 * as a file URI. With either path missing the bundled default background is used.
	 */
	private void loadImageSource() {
		if (cropPath != null && cropPath.length() != 0 && imagePath != null && imagePath.length() != 0) {
			Logger.log(tag, "crop_path::" + cropPath);
			Logger.log(tag, "image_path::" + imagePath);
			try {
				if (cropPath.startsWith("https://")
						|| cropPath.startsWith("http://")) {
					loadBackgroundFromPath(cropPath);
				} else {
					Bitmap bitmap = BitmapStorage.getInstance().loadBitmap(getActivity(),
							cropPath, "png");
					if (bitmap != null) {
						displayImage(bitmap);
					} else {
						// Reached when storage has no bitmap under that name; the path is loaded
						// as a file URI instead.
						loadBackgroundFromPath("file:///" + cropPath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The drawable scheme makes the image loader read the resource by its id.
			loadBackgroundFromPath("drawable://" + R.drawable.default_background);
		}

	}


	/**
	 * Save starts SaveImageTask, whose result opens the share screen; discard finishes the
	 * activity without setting a result.
	 */
	public void showSaveChangesDialog() {
		try {
			dismissAlertDialog();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Helper.getThemedContext(getActivity()));
			alertDialogBuilder.setTitle(R.string.save_changes);
			alertDialogBuilder.setMessage(R.string.save_changes_msg);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
								Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.save));
								new SaveImageTask().execute(mainFrame);
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					});

			alertDialogBuilder.setNegativeButton(R.string.discard,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
								Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.discard));
								getActivity().finish();
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					});
			alertDialog = alertDialogBuilder.create();
			// Button colours are set only after show(), because the dialog creates its buttons
			// while showing.
			alertDialog.show();

			// To change button text color programmatically
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Saves the captured frame as a JPEG at quality 100 under fileName, then opens the share
	 * screen on request 666; the layout passed to execute is not read.
	 */
	private class SaveImageTask extends AsyncTask<FrameLayout, Void, String> {

		private int jpegQuality = 100;
		private String imageFormat = "jpg";
		private Bitmap frame;

		protected void onPreExecute() {
			super.onPreExecute();
			// the frame is drawn here, on the UI thread; the background only writes the file
			frame = Helper.captureLayout(mainFrame);
			toggleProgress(true);
		}

		@Override
		protected String doInBackground(FrameLayout... layouts) {
			return saveLayoutInBackground(layouts);
		}

		@Override
		protected void onPostExecute(String result) {
			onImageSaved(result);
		}

		/**
		 * A null frame or a failed write gives a null path, and onImageSaved then does nothing
		 * apart from hiding the progress loader.
		 */
		protected String saveLayoutInBackground(FrameLayout... layouts) {
			String path = null;
			try {
				if (frame != null) {
					path = Helper.saveBitmap(getActivity(), frame, fileName,
							jpegQuality, imageFormat);
				}
			} catch (Exception e) {
				Logger.report(getActivity(), "SaveFilesTask", e);
			}
			return path;
		}

		protected void onImageSaved(String result) {
			super.onPostExecute(result);

			try {
				toggleProgress(false);
				// An empty or null path skips the share screen without any message to the user.
				if (result != null && result.length() != 0) {
					Intent intent = new Intent(getActivity(), ShareActivity.class);
					intent.putExtra("image_uri", result);
					intent.putExtra("from_main", true);
					openActivityForResult(getActivity(), intent, 666);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.msg_failed_to_save_image, Toast.LENGTH_SHORT).show();
				Logger.error(e);
			}
		}
	}


	/**
	 * Shows or hides the shared progress loader; hiding before it was ever created does nothing,
	 * and failures are logged, never thrown.
	 */
	private void toggleProgress(boolean value) {
		try {
			if (value) {
				try {
					if (progressView == null) {
						progressView = new ProgressLoader(getActivity());
					}
					progressView.setLoaderColor(R.color.progress_loader);
					progressView.run();
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				try {
					if (progressView != null) {
						progressView.dismiss();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	/**
	 * Picks a colour and turns it into a frame foreground: the live selection callback is empty,
	 * so only OK has any effect.
	 */
	private void showBackgroundColorPicker() {
		try {
			ColorDialogBuilder.create(getActivity()).title(R.string.title_choose_color).initialColor(backgroundColor)
					.wheelStyle(ColorWheel.WheelStyle.CIRCLE).density(8)
					.selectionListener(new ColorSelectionListener() {
						@Override
						public void onColorSelected(int selectedColor) {

						}
					})
					.positiveButton(R.string.btn_ok, new ColorConfirmListener() {

						@Override
						public void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors) {
							dialog.dismiss();
							// Stored before the load so the next dialog opens on this colour even
							// if the foreground load fails.
							backgroundColor = selectedColor;
							Logger.log("check", "in textcolor text" + backgroundColor);
							try {
								// Helper.getBorderPath maps the colour to an image path, and
								// loadBorderImage puts that image into the frame foreground.
								loadBorderImage(Helper.getBorderPath(backgroundColor));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					})
					.negativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).build().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads a whole asset into a string in one read, sizing the buffer from available(), and
	 * decodes it as UTF-8; any IOException gives null.
	 */
	public String readAssetText(String path) {
		String json = null;
		try {
			InputStream is = getActivity().getAssets().open(path);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Loads a border image and puts it into the frame foreground; the progress loader shows when
	 * loading starts and hides on completion, failure or cancel.
	 */
	private void loadBorderImage(String filePath) {
		Logger.log(tag, "file_path:" + filePath);
		imageLoader.loadImage(filePath, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.log(tag, "onLoadingStarted");
				toggleProgress(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.log(tag, "onLoadingFailed");
				toggleProgress(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Logger.log(tag, "Image Loaded");
				toggleProgress(false);
				setForegroundImage(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Logger.log(tag, "onLoadingCancelled");
				toggleProgress(false);
			}
		});
	}

	/**
	 * A FrameLayout draws its foreground above its children, so the image covers both the
	 * background and the sticker layer; a null bitmap leaves the frame and edited unchanged.
	 */
	private void setForegroundImage(Bitmap loadedImage) {
		if (loadedImage != null) {
			try {
				edited = true;
				BitmapDrawable foreBitmap = new BitmapDrawable(getResources(), loadedImage);
				mainFrame.setForeground(foreBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog can only be closed by its buttons; Delete removes every child of the snap text
	 * view and hides it.
	 */
	public void showDeleteSnapTextDialog(final Activity activity) {
		try {
			dismissAlertDialog();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Helper.getThemedContext(activity));
			alertDialogBuilder.setMessage(R.string.msg_delete_snap_text_view);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.btn_del,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}

								Toast.makeText(getActivity(), R.string.msg_deleted_successfully, Toast.LENGTH_SHORT).show();
								// Removing the children and hiding the view clears the snap text
								// without removing the view itself, so a later 555 result can fill
								// it again.
								snapTextView.removeAllViews();
								snapTextView.invalidate();
								if (snapTextView.getVisibility() == View.VISIBLE) {
									snapTextView.setVisibility(View.INVISIBLE);
								}
								edited = true;
							} catch (Exception e) {
								Logger.warn(e);
							}
						}
					});

			alertDialogBuilder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								Logger.warn(e);
							}
						}
					});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// To change button text color programmatically
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system));

		} catch (Exception e) {
			Logger.error(e);
		}
	}


	/**
	 * Returns a mirrored copy using a scale of -1 on one axis, or null for any type other than 1
	 * or 2; the source bitmap is not changed.
	 */
	public Bitmap flipBitmap(Bitmap bitmap, int type) {
		Matrix matrix = new Matrix();

		// 1 flips vertically, 2 flips horizontally
		if (type == 1) {
			matrix.preScale(1.0f, -1.0f);
		} else if (type == 2) {
			matrix.preScale(-1.0f, 1.0f);
		} else {
			return null;
		}

		// The true argument turns on filtering, which smooths pixels when the matrix also scales.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Keeps at most one tracked dialog: any current one is dismissed, cancelled and forgotten
	 * before a new one is built.
	 */
	private void dismissAlertDialog() {
		try {
			if (alertDialog != null) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				alertDialog.cancel();
				alertDialog = null;
			}
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	/**
	 * Without storage permission it only asks for it; with permission it opens the gallery screen
	 * on 315 when cached metadata lists gallery entries and the network is up, and the system
	 * image picker otherwise.
	 */
	private void openShayariGallery() {
		if (!hasStoragePermission()) {
			requestStoragePermission(Constants.STORAGE_PERMISSION);
		} else {
			if (Helper.getPreference(getActivity(), "meta_data", "").length() != 0
					&& Helper.isNetworkAvailable(getActivity())) {
				String meta_data = Helper.getPreference(getActivity(), "meta_data", "");
				Logger.log(tag, "meta_data:" + meta_data);

				try {
					JSONObject jsonObject = new JSONObject(meta_data);
					// The key is checked on a plain JSONObject before the Gson parse; a parse
					// failure is only logged, so neither screen opens.
					if (!jsonObject.isNull("shayari_gallery")) {
						Type type = new TypeToken<MetaDataCategory>() {
						}.getType();
						Gson gson = new Gson();
						MetaDataCategory metaDataWrapper = gson.fromJson(meta_data, type);
						if (metaDataWrapper != null
								&& metaDataWrapper.shayariGalleryDatas != null
								&& !metaDataWrapper.shayariGalleryDatas
								.isEmpty()) {
							Intent intent = new Intent(getActivity(), ShayariGalleryActivity.class);
							if (imagePath != null && imagePath.length() != 0) {
								intent.putExtra("image_path", imagePath);
							}

							if (cropPath != null && cropPath.length() != 0) {
								intent.putExtra("crop_path", cropPath);
							}
							openActivityForResult(getActivity(), intent, 315);
						} else {
							openImagePicker();
						}
					} else {
						openImagePicker();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				openImagePicker();
			}
		}
	}

	/**
	 * On a storage grant it goes straight to the image picker and skips the gallery metadata check
	 * in openShayariGallery.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == Constants.REQUEST_CODE_STORAGE) {
			if (hasStoragePermission()) {
				openImagePicker();
			}
		}
	}

	/**
	 * Back closes, in order, the brush panel, the blur panel and the filter panel; only when none
	 * is open does it offer to save edits or leave with a cancelled result.
	 */
	@Override
	public void onBackPressed() {
		if (brushEditPanel.getVisibility() == View.VISIBLE) {
			stickerEditPanel.setVisibility(View.GONE);
			brushEditPanel.setVisibility(View.GONE);
			magicBrushView.drawingDisabled = true;
		} else if (blurLayout.getVisibility() == View.VISIBLE) {
			blurLayout.setVisibility(View.GONE);
		} else if (filtersLayout.getVisibility() == View.VISIBLE) {
			filtersLayout.setVisibility(View.GONE);
		} else {
			if (edited) {
				clearSelection();
				hideAllViews(null);
				showSaveChangesDialog();
			} else {
				setResult(Activity.RESULT_CANCELED);
				super.onBackPressed();
			}
		}
	}

	/**
	 * Both branches stop brush drawing and close the filter and blur panels; passing one of those
	 * panels leaves it as it is so the caller can toggle it.
	 */
	public void hideAllViews(View view) {
		if (view != null) {
			magicBrushView.drawingDisabled = true;
			if (view != filtersLayout) {
				if (filtersLayout.getVisibility() == View.VISIBLE) {
					filtersLayout.setVisibility(View.GONE);
				}
			}

			if (view != blurLayout) {
				if (blurLayout.getVisibility() == View.VISIBLE) {
					blurLayout.setVisibility(View.GONE);
				}
			}
		} else {
			magicBrushView.drawingDisabled = true;
			if (filtersLayout.getVisibility() == View.VISIBLE) {
				filtersLayout.setVisibility(View.GONE);
			}
			if (blurLayout.getVisibility() == View.VISIBLE) {
				blurLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Delete removes the selected sticker from the sticker layer and clears the selection; the
	 * dialog can only be closed by its buttons.
	 */
	public void showDeleteStickerDialog(final Activity activity) {

		try {
			dismissAlertDialog();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Helper.getThemedContext(activity));
			alertDialogBuilder.setMessage(R.string.msg_delete_sticker_text_view);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.btn_del,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}

								Toast.makeText(getActivity(), R.string.msg_deleted_successfully, Toast.LENGTH_SHORT).show();
								// selectedView is re-checked here because the selection can change
								// while the dialog is open.
								if (selectedView != null) {
									stickerView.removeView(selectedView);
									selectedView = null;
								}
								clearSelection();
							} catch (Exception e) {
								Logger.warn(e);
							}
						}
					});

			alertDialogBuilder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								Logger.warn(e);
							}
						}
					});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// To change button text color programmatically
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.bg_theme_system));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.bg_theme_system));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Posting to the sticker layer runs the add on the UI thread after pending work in its queue;
	 * the bitmap is kept as the layer bitmap, the untinted source that tinting copies and reset
	 * restores.
	 */
	private void addImageSticker(final Bitmap pic) {
		edited = true;
		stickerView.post(new Runnable() {

			@Override
			public void run() {
				ImageEntityView sticker = new ImageEntityView(
						getActivity());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				sticker.setLayoutParams(params);
				// The layer bitmap must be set, since applyColorFilter and resetImageColor do
				// nothing without it.
				sticker.setLayerBitmap(pic);
				sticker.setImageBitmap(pic);
				sticker.setOnTouchListener(new MultiTouchListener(
						touchListener));
				stickerView.addView(sticker);
			}
		});
	}

	/**
	 * Adds a centred text sticker in white, 20 dip, the default font and 5 px padding; null or
	 * empty text adds nothing.
	 */
	protected void addTextSticker(final String text) {
		if (text != null && text.length() != 0) {
			edited = true;
			stickerView.post(new Runnable() {

				@Override
				public void run() {
					TextEntityView sticker = new TextEntityView(
							getActivity());
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					sticker.setLayoutParams(params);

					// Each value is stored on the entity and then applied from its getter, so the
					// size, colour, font and text dialogs later read the same values back.
					sticker.setFontText(text);
					sticker.setText(sticker.getFontText());
					sticker.setPadding(5, 5, 5, 5);

					sticker.setFontColor(ContextCompat.getColor(getActivity(), R.color.clr_white));
					sticker.setTextColor(sticker.getFontColor());

					sticker.setFontSize(20);
					sticker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sticker.getFontSize());

					sticker.setFontTypeface(fontHelper.getDefaultFontName());
					sticker.setTypeface(fontHelper.getTypeface(sticker
							.getFontTypeface()));

					sticker.setOnTouchListener(new MultiTouchListener(
							touchListener));

					stickerView.addView(sticker);
				}
			});
		}
	}

	/**
	 * Binds the text and image edit panel buttons; each action checks selectedView itself, so a
	 * tap with no matching selection does nothing.
	 */
	private void bindTextEditListeners() {
		findViewById(R.id.text_entity_font_size_increase).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						increaseFontSize();
					}
				});
		findViewById(R.id.text_entity_font_size_decrease).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						decreaseFontSize();
					}
				});
		findViewById(R.id.text_entity_color_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeTextColor();
					}
				});
		findViewById(R.id.text_entity_font_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeFont();
					}
				});
		findViewById(R.id.text_entity_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editText();
					}
				});
		findViewById(R.id.text_entity_font_texture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeTexture();
					}
				});
		findViewById(R.id.text_entity_bring_front).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bringTextToFront();
					}
				});

		findViewById(R.id.image_entity_color_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeImageColor();
					}
				});

		findViewById(R.id.image_entity_bring_front).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bringImageToFront();
					}
				});

		findViewById(R.id.image_entity_color_reset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetImageColor();
					}
				});

	}

	/**
	 * Grows the selected text by 2 dip per tap, for example 20 to 22; the logged getTextSize value
	 * is in pixels, not dip.
	 */
	private void increaseFontSize() {
		if (selectedView != null && selectedView instanceof TextEntityView) {
			TextEntityView textEntity = (TextEntityView) selectedView;
			textEntity.increaseFontSize(2);
			textEntity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textEntity.getFontSize());
			Logger.log(tag, "TextSize::" + textEntity.getTextSize());
		}
	}

	private void decreaseFontSize() {
		if (selectedView != null && selectedView instanceof TextEntityView) {
			TextEntityView textEntity = (TextEntityView) selectedView;
			textEntity.decreaseFontSize(2);
			textEntity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textEntity.getFontSize());
			Logger.log(tag, "TextSize::" + textEntity.getTextSize());
		}

	}

	/**
	 * The selection is read only after the ad callback, and the confirm handler keeps that entity,
	 * so the new colour reaches it even if another sticker is touched while the dialog is open.
	 */
	private void changeTextColor() {
		showInterstitialAd(new
				AdCallback() {

			@Override
			public void onComplete(boolean value) {
				if (!value) {
					loadInterstitialAd();
				}

				try {
					if (selectedView != null && selectedView instanceof TextEntityView) {
						final TextEntityView textEntity = (TextEntityView) selectedView;
						int inittextcolor = textEntity.getFontColor();
						ColorDialogBuilder.create(getActivity()).title(R.string.select_color)
								.initialColor(inittextcolor)
								.wheelStyle(ColorWheel.WheelStyle.CIRCLE).density(8)
								.positiveButton(R.string.ok, new ColorConfirmListener() {

									@Override
									public void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors) {
										try {
											textEntity.setFontColor(selectedColor);
											textEntity.setTextColor(textEntity.getFontColor());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
								.negativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).build().show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The font dialog is not stored in alertDialog, so dismissAlertDialog does not close it; the
	 * tapped row indexes fontList.
	 */
	private void changeFont() {
		showInterstitialAd(new
				AdCallback() {

			@Override
			public void onComplete(boolean value) {
				if (!value) {
					loadInterstitialAd();
				}

				try {
					if (selectedView != null && selectedView instanceof TextEntityView) {
						final TextEntityView textEntity = (TextEntityView) selectedView;
						final List<String> fontList = fontHelper.getFontNames();
						FontAdapter adapter = new FontAdapter(getActivity(), fontList, fontHelper);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Helper.getThemedContext(getActivity()));
						alertDialogBuilder.setTitle(R.string.select_font);
						alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								textEntity.setFontTypeface(fontList.get(which));
								textEntity.setTypeface(fontHelper.getTypeface(textEntity.getFontTypeface()));
							}
						}).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Uses request 777, so the edited text returns to the selected text sticker rather than to the
	 * snap text on 555.
	 */
	private void editText() {
		if (selectedView != null && selectedView instanceof TextEntityView) {
			TextEntityView textEntity = (TextEntityView) selectedView;
			Intent intent = new Intent(getActivity(), CustomKeyboardActivity.class);
			intent.putExtra("editor_text_arg", textEntity.getFontText());
			openActivityForResult(getActivity(), intent, 777);
		}
	}

	/**
	 * The texture chosen on 317 is applied to whatever text sticker is selected when the result
	 * comes back.
	 */
	private void changeTexture() {
		if (selectedView != null && selectedView instanceof TextEntityView) {
			Intent intent = new Intent(getActivity(), TextureActivity.class);
			openActivityForResult(getActivity(), intent, 317);
		}
	}

	/**
	 * bringToFront moves the sticker to the top of the sticker layer's child order; invalidate
	 * redraws the layer.
	 */
	private void bringTextToFront() {
		if (selectedView != null && selectedView instanceof TextEntityView) {
			selectedView.bringToFront();
			stickerView.invalidate();
		}
	}

	/**
	 * Loads a texture image and shades the selected text with it once loaded, with the same
	 * progress handling as the other loaders.
	 */
	private void loadTextureImage(String filePath) {
		Logger.log(tag, "file_path:" + filePath);
		imageLoader.loadImage(filePath, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.log(tag, "onLoadingStarted");
				toggleProgress(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.log(tag, "onLoadingFailed");
				toggleProgress(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Logger.log(tag, "Image Loaded");
				toggleProgress(false);
				applyTextureShader(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Logger.log(tag, "onLoadingCancelled");
				toggleProgress(false);
			}
		});
	}

	private void bringImageToFront() {
		if (selectedView != null && selectedView instanceof ImageEntityView) {
			selectedView.bringToFront();
			stickerView.invalidate();
		}

	}

	/**
	 * Restores the untinted layer bitmap and sets the stored colour back to the same default that
	 * backgroundColor starts with.
	 */
	private void resetImageColor() {
		if (selectedView != null && selectedView instanceof ImageEntityView) {
			ImageEntityView imageEntity = (ImageEntityView) selectedView;
			// The reset happens only when the entity has a layer bitmap; otherwise its image and
			// stored colour are left as they are.
			layerBitmap = imageEntity.getLayerBitmap();
			if (layerBitmap != null) {
				imageEntity.setImageBitmap(layerBitmap);
				imageEntity.setLayerColor(0x80FFA86F);
			}
		}
	}

	/**
	 * The dialog opens on the sticker's stored layer colour, which is the default after a reset.
	 */
	private void changeImageColor() {
		showInterstitialAd(new
				AdCallback() {
			@Override
			public void onComplete(boolean value) {
				if (!value) {
					loadInterstitialAd();
				}

				try {
					if (selectedView != null && selectedView instanceof ImageEntityView) {
						ImageEntityView imageEntity = (ImageEntityView) selectedView;
						int initcolor = imageEntity.getLayerColor();
						ColorDialogBuilder.create(getActivity()).title(R.string.select_color)
								.initialColor(initcolor)
								.wheelStyle(ColorWheel.WheelStyle.CIRCLE).density(8)
								.positiveButton(R.string.ok, new ColorConfirmListener() {

									@Override
									public void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors) {
										try {
											applyColorFilter(selectedColor);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
								.negativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).build().show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Expects selectedView to be an ImageEntityView: another type makes the cast throw, and the
	 * catch only logs it.
	 */
	public void applyColorFilter(int selectedColor) {
		try {
			if (selectedView != null) {
				ImageEntityView imageEntity = (ImageEntityView) selectedView;
				layerBitmap = imageEntity.getLayerBitmap();
				if (layerBitmap != null) {
					// Tinting a mutable ARGB_8888 copy leaves the layer bitmap untinted, so reset
					// and later tints always start from the original.
					filteredBitmap = layerBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Paint paint = new Paint();
					// tint the bitmap with the selected color

					paint.setColorFilter(new LightingColorFilter(selectedColor, 1));
					imageEntity.setImageBitmap(filteredBitmap);
					filterCanvas = new Canvas(filteredBitmap);
					// LightingColorFilter multiplies each RGB channel by the selected colour's
					// channel over 255 and adds 1; for a selected colour with green 0x80 a pixel
					// with green 200 becomes about 101.
					filterCanvas.drawBitmap(filteredBitmap, 0, 0, paint);

					// The layer colour is saved so the next colour dialog opens on it.
					imageEntity.setLayerColor(selectedColor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tiles the image in both directions across the selected text; with a shader set the paint
	 * draws the texture in place of the text colour.
	 */
	private void applyTextureShader(Bitmap loadedImage) {
		try {
			if (loadedImage != null
					&& selectedView != null && selectedView instanceof TextEntityView) {
				TextEntityView textEntity = (TextEntityView) selectedView;
				BitmapShader shader = new BitmapShader(loadedImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				// The view is switched to a software layer before the shader is set on its paint.
				textEntity.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				textEntity.getPaint().setShader(shader);
				textEntity.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the edit panel views, so it must only run after initViews has found them.
	 */
	public void clearSelection() {

		selectedView = null;
		stickerVisibleButton.setImageResource(R.drawable.ic_menu_visible);
		textEditPanel.setVisibility(View.GONE);
		imageEditPanel.setVisibility(View.GONE);
		stickerEditPanel.setVisibility(View.GONE);
		brushEditPanel.setVisibility(View.GONE);

	}

	/**
	 * Shared by stickers and tattoos; a null bitmap from the loader adds nothing.
	 */
	public void addStickerFromPath(String filePath) {
		Logger.log(tag, "sticker_path:" + filePath);
		imageLoader.loadImage(filePath, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				toggleProgress(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				toggleProgress(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				toggleProgress(false);
				if (loadedImage != null) {
					Logger.log(tag, " photoImg.getHeight():" + loadedImage.getHeight());
					Logger.log(tag, "photoImg.getWidth():" + loadedImage.getWidth());
					addImageSticker(loadedImage);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				toggleProgress(false);
			}
		});
	}

	/**
	 * Loads a background through the image loader and passes it to displayImage when done.
	 */
	private void loadBackgroundFromPath(String filePath) {
		Logger.log(tag, "file_path:" + filePath);
		imageLoader.loadImage(filePath, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.log(tag, "onLoadingStarted");
				toggleProgress(true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.log(tag, "onLoadingFailed");
				toggleProgress(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Logger.log(tag, "Image Loaded");
				toggleProgress(false);
				displayImage(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Logger.log(tag, "onLoadingCancelled");
				toggleProgress(false);
			}
		});
	}

	/**
	 * Marks the image as an edit, keeps it as originalBitmap and after 1500 ms fits it to the
	 * frame, sizes the frame, sticker layer and background to the fitted size and shows it blurred
	 * with the current radius.
	 */
	private void displayImage(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				edited = true;
				originalBitmap = bitmap;
				toggleProgress(true);
				// computeFittedBitmap reads mainFrame's size, which is zero until the frame has
				// been laid out; the progress loader covers the wait.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						toggleProgress(false);
						fittedBitmap = computeFittedBitmap();
						FrameLayout.LayoutParams frmParams = new FrameLayout.LayoutParams(fittedBitmap.getWidth(), fittedBitmap.getHeight());
						frmParams.gravity = Gravity.CENTER;
						mainFrame.setLayoutParams(frmParams);
						stickerView.setLayoutParams(frmParams);
						backgroundImage.setLayoutParams(frmParams);
						currentBitmap = fittedBitmap;
						backgroundImage.setImageBitmap(fittedBitmap);
						// Re-blurring with the stored radius keeps the chosen blur on a new
						// background; with the initial radius of 1 the image is left almost as it
						// is.
						processedBitmap = BlurHelper.blur(getActivity(), fittedBitmap, blurRadius);
						backgroundImage.setImageBitmap(processedBitmap);
						backgroundImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout));
					}
				}, 1500);
			} catch (Exception e) {
				toggleProgress(false);
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.msg_fail_to_load_image, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Scales the loaded image to fit the main frame, keeping its aspect ratio
	public Bitmap computeFittedBitmap() {
		// Fits the image inside the frame area and keeps its aspect ratio, with integer division
		// throughout.
		int newHeight, newWidth;
		int height = originalBitmap.getHeight();
		int width = originalBitmap.getWidth();

		// Read only while zero, so after displayImage shrinks mainFrame the original frame area is
		// still used.
		if (frameHeight == 0) {
			frameHeight = mainFrame.getHeight();
		}
		if (frameWidth == 0) {
			frameWidth = mainFrame.getWidth();
		}

		newHeight = frameHeight;
		newWidth = frameWidth;
		// Landscape or square: scale to frame width first; 2000x1000 in a 1080x1500 frame gives
		// height 540, so 1080x540. In a 1080x500 frame the scaled height is 810, too tall, so the
		// width becomes 1080*500/810 = 666 and the result 666x500.
		if (width >= height) {
			int scaledHeight = height * frameWidth / width;
			if (scaledHeight > frameHeight) {
				newWidth = frameWidth * frameHeight / scaledHeight;
			} else {
				newHeight = scaledHeight;
			}
		} else {
			// Portrait: scale to frame height first; 1000x3000 in 1080x1500 gives width 500, so
			// 500x1500. If that is too wide, as 1000x2000 in a 400x1500 frame giving 750, the
			// height becomes 1500*400/750 = 800 and the result 400x800.
			newWidth = width * frameHeight / height;
			if (newWidth > frameWidth) {
				newHeight = frameHeight * frameWidth / newWidth;
				newWidth = frameWidth;
			}
		}
		return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight,
				false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		toggleProgress(false);
		// Hides any loader left showing, such as the one openImagePicker starts; a confirmed share
		// on 666 closes this screen with RESULT_OK.
		if (requestCode == 666) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

		else if (requestCode == 888) {
			// A new shayari becomes a text sticker.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("shayari_path")) {
				String path = data
						.getStringExtra("shayari_path");
				if (path != null && path.length() != 0) {
					try {
						Logger.log(tag, "shayari_path:" + path);
						addTextSticker(path);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} else if (requestCode == 777) {
			// Edited text from request 777 replaces the text of whatever text sticker is selected
			// when the result arrives.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("edit_text_path")) {
				String path = data
						.getStringExtra("edit_text_path");
				if (path != null && path.length() != 0) {
					try {
						if (selectedView != null && selectedView instanceof TextEntityView) {
							TextEntityView textEntity = (TextEntityView) selectedView;
							textEntity.setFontText(path);
							textEntity.setText(textEntity.getFontText());
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} else if (requestCode == 317) {
			// A texture path is loaded and then shaded onto the selected text sticker.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("texture_path")) {
				String path = data
						.getStringExtra("texture_path");
				if (path != null && path.length() != 0) {
					Logger.log(tag, "texture_path::" + path);
					loadTextureImage(path);
				}
			}
		} else if (requestCode == 292) {
			// selectedFile is reset first so a pick without a usable path leaves it null, and
			// cropSelectedImage then shows a message instead of cropping.
			if (resultCode == Activity.RESULT_OK) {
				selectedFile = null;
				if (data != null && data.getData() != null) {
					Uri tmp_fileUri = data.getData();
					Logger.log(tag, "tmp_fileUri : " + tmp_fileUri.getPath());
					String selectedImagePath = PathUtils.getPath(getActivity(),
							tmp_fileUri);
					if (selectedImagePath != null && selectedImagePath.length() != 0) {
						Logger.log(tag, "selectedImagePath : " + selectedImagePath);
						selectedFile = new File(selectedImagePath);
						Logger.log(tag, "fileUri : " + selectedFile.getAbsolutePath());
					}
				}
				cropSelectedImage();
			}
		} else if (requestCode == 393) {
			// A finished crop sets both paths, which loadImageSource needs before it loads the
			// cropped image.
			if (resultCode == Activity.RESULT_OK
					&& data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("crop_path")
					&& data.getExtras().containsKey("image_path")) {
				cropPath = data.getStringExtra("crop_path");
				imagePath = data
						.getStringExtra("image_path");
				loadImageSource();
			}
		} else if (requestCode == 315) {
			// The gallery returns either one default path, copied into both fields so
			// loadImageSource accepts it, or a separate crop and image path.
			if (resultCode == Activity.RESULT_OK
					&& data != null
					&& data.getExtras() != null) {
				if (data.getExtras().containsKey(
						"default_shayari_gallery")) {
					imagePath = data
							.getStringExtra("default_shayari_gallery");
					cropPath = imagePath;
					loadImageSource();
				} else if (data.getExtras()
						.containsKey("crop_path")
						&& data.getExtras()
						.containsKey("image_path")) {
					cropPath = data
							.getStringExtra("crop_path");
					imagePath = data
							.getStringExtra("image_path");
					loadImageSource();
				}
			}
		} else if (requestCode == 555) {
			// Non-empty text shows the snap text view and replaces its content; empty text hides
			// it.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("edit_text_path")) {
				String path = data
						.getStringExtra("edit_text_path");
				try {
					if (path != null && path.length() != 0) {
						Toast.makeText(getActivity(), "Long Press To Delete Snap Text", Toast.LENGTH_SHORT).show();
						if (snapTextView.getVisibility() == View.INVISIBLE) {
							snapTextView.setVisibility(View.VISIBLE);
						}
						snapTextView.settextandaddview(path);
					} else {
						snapTextView.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} else if (requestCode == 311) {
			// Both sticker results are loaded through addStickerFromPath.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("sticker_path")) {
				String path = data
						.getStringExtra("sticker_path");
				if (path != null && path.length() != 0) {
					Logger.log(tag, "sticker_path::" + path);
					addStickerFromPath(path);
				}
			}
		} else if (requestCode == 316) {
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("tattoos_path")) {
				String path = data
						.getStringExtra("tattoos_path");
				if (path != null && path.length() != 0) {
					Logger.log(tag, "tattoos_path::" + path);
					addStickerFromPath(path);
				}
			}
		} else if (requestCode == 312) {
			// A border path replaces the frame foreground.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("border_path")) {
				String path = data
						.getStringExtra("border_path");
				if (path != null && path.length() != 0) {
					Logger.log(tag, "border_path::" + path);
					loadBorderImage(path);
				}
			}
		} else if (requestCode == 313) {
			// A background path replaces the background through displayImage.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("background_path")) {
				String path = data
						.getStringExtra("background_path");
				if (path != null && path.length() != 0) {
					Logger.log(tag, "background_path::" + path);
					loadBackgroundFromPath(path);
				}
			}
		} else if (requestCode == 211) {
			// Only the position picks the brush bitmap; the path just has to be non-empty.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null
					&& data.getExtras().containsKey("brush_path")
					&& data.getExtras().containsKey("brush_position")) {
				String path = data
						.getStringExtra("brush_path");
				final int position = data
						.getIntExtra("brush_position", 0);
				if (path != null && path.length() != 0) {
					// After 500 ms the brush bitmap is set, drawing is turned on and the brush
					// panel replaces the sticker panel.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							edited = true;
							Bitmap bitmap = magicBrushHelper
									.getBrushBitmap(getActivity(),
											position);
							magicBrushView.setMagicBrushRes(bitmap);
							magicBrushView.drawingDisabled = false;
							stickerEditPanel.setVisibility(View.GONE);
							brushEditPanel.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * Shows the progress loader and asks the system for any image; onActivityResult hides the
	 * loader again whatever comes back.
	 */
	public void openImagePicker() {
		try {
			toggleProgress(true);
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivityForResult(intent, 292);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Sends an existing selected file to the crop screen on 393; a missing file only shows a
	 * message.
	 */
	public void cropSelectedImage() {
		if (selectedFile != null && selectedFile.exists()) {
			String filePath = selectedFile.getAbsolutePath();
			Logger.log(tag, "file_path::" + filePath);
			try {
				Intent intent = new Intent(getActivity(),
						CropActivity.class);
				intent.putExtra("image_uri", filePath);
				openActivityForResult(getActivity(), intent, 393);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			messageHelper.showMessage(getActivity(),
					getString(R.string.msg_picture_not_exist_in_memory_card));
		}
	}

	/**
	 * Applies the filter at the tapped index to fittedBitmap off the UI thread and shows the
	 * result, with the progress loader covering the work.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
		int index = 0;

		FilterTask(int index) {
			this.index = index;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			toggleProgress(true);
		}

		@Override
		protected Bitmap doInBackground(Void... voids) {
			return applyFilterInBackground(voids);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showFilteredBitmap(result);
		}

		protected Bitmap applyFilterInBackground(Void... voids) {
			try {
				// Index 0 restores the unfiltered fitted image, which also drops any blur on
				// screen.
				if (index == 0) {
					Logger.log(tag, "filter:: original");
					currentBitmap = fittedBitmap;
				} else {
					Logger.log(tag, "filter::not null");
					currentBitmap = applyFilter(fittedBitmap, index);
				}

			} catch (Exception e) {
				Logger.error(e);
			}
			return currentBitmap;
		}

		/**
		 * A null result, for example when fittedBitmap is not loaded yet, leaves the background as
		 * it was.
		 */
		protected void showFilteredBitmap(Bitmap result) {
			super.onPostExecute(result);
			toggleProgress(false);
			if (result != null) {
				Logger.log(tag, "filter::applay");
				edited = true;
				backgroundImage.setImageBitmap(result);
			} else {
				Logger.log(tag, "filter::not applay");
			}
		}
	}

	/**
	 * Appends the names from filters.json to filterNames and hands the list to the adapter; a
	 * missing or empty asset still gives the adapter the list, possibly empty.
	 */
	private void loadFilters() {
		String filtersJson = readAssetText("filters.json");
		if (filtersJson != null && filtersJson.length() > 0) {
			Logger.log(tag, "loadFilters response:"
					+ filtersJson);
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			Gson gson = new Gson();
			ArrayList<String> filtersArrayList = gson
					.fromJson(filtersJson, type);
			if (filtersArrayList != null && !filtersArrayList.isEmpty()) {
				Logger.log(tag, "filtersArrayList:" + filtersArrayList.size());
				filterNames.addAll(filtersArrayList);
			}
		}
		filterAdapter.setFilters(filterNames);
	}

	/**
	 * Maps a filter index to an image filter call; indices outside 1 to 19 return the source
	 * bitmap unchanged.
	 */
	private Bitmap applyFilter(Bitmap src, int index) {
		Bitmap result = src;
		switch (index) {
			case 1:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.GRAY);
				break;
			case 2:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.RELIEF);
				break;
			case 3:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.AVERAGE_BLUR, 9);
				break;
			case 4:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.OIL, 10);
				break;
			case 5:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.NEON, 200, 50,
						100);
				break;
			case 6:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.PIXELATE, 9);
				break;
			case 7:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.TV);
				break;
			case 8:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.INVERT);
				break;
			case 9:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.BLOCK);
				break;
			case 10:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.OLD);
				break;
			case 11:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.SHARPEN);
				break;
			case 12:
				int width = src.getWidth();
				int height = src.getHeight();
				// The light is centred with a radius of half the shorter side; a 1080x540 image
				// gives centre 540,270 and radius 270.
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.LIGHT, width / 2,
						height / 2, Math.min(width / 2, height / 2));
				break;
			case 13:
				// Integer division happens before the double conversion: a 1080-wide image gives
				// 540*95/100 = 513, so radius 513.0.
				double radius = (src.getWidth() / 2) * 95 / 100;
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.LOMO, radius);
				break;
			case 14:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.HDR);
				break;
			case 15:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.GAUSSIAN_BLUR,
						1.2);
				break;
			case 16:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.SOFT_GLOW, 0.6);
				break;
			case 17:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.SKETCH);
				break;
			case 18:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.MOTION_BLUR, 5,
						1);
				break;
			case 19:
				result = ImageFilter.applyFilter(src,
						ImageFilter.Filter.GOTHAM);
				break;
		}

		return result;
	}

	/**
	 * Empties the filter list and adapter, detaches the adapter and recycles the original and
	 * current bitmaps before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		try {
			filterNames.clear();
			filterAdapter.clear();
			filtersList.removeAllViewsInLayout();
			filtersList.setAdapter(null);

			if (originalBitmap != null) {
				originalBitmap.recycle();
			}

			if (currentBitmap != null) {
				currentBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
