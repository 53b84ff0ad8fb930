/*
 * Main screen: pulling down loads a nature photo into the image view. A floating menu lets the
 * user hand that photo to another app through an attach-data intent, save it as a PNG in an
 * external folder, toggle the daily auto-wallpaper alarm, or open the about screen. The last
 * loaded bitmap is kept in mBitmapNow, and mIsSaved stops the same bitmap from being written twice
 * until a new load resets it. Tapping the photo slides the menu out or back, and mIsInFullscreen
 * tracks which. On Android 6 and later a save first asks for storage permission; the answer comes
 * back through onRequestPermissionsResult into onActivityResult, which retries the save.
 */
package kh.android.everydaypaper.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kh.android.everydaypaper.ApplicationMain;
import kh.android.everydaypaper.R;
import kh.android.everydaypaper.util.LocalDisplay;

public class MainActivity extends AppCompatActivity {
	/**
	 * Computed once when the class loads, from the external storage root; save() creates only this
	 * last folder level.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/EveryWallPaper/";
	/**
	 * Used both to request the permission and to recognise its result in onActivityResult.
	 */
	private static final int RC_REQUEST_PERMISSION = 0;
	private PtrFrameLayout mPtrFrame;
	private TextView mTextMain;
	private ImageView mImageView;
	private Bitmap mBitmapNow;
	private Context mContext;
	private boolean mIsSaved = false;
	private boolean mIsInFullscreen = false;
	private FloatingActionMenu mMenu;
	private FloatingActionButton mFabOther;
	private FloatingActionButton mFabAuto;
	private FloatingActionButton mFabSetWallpaper;
	private FloatingActionButton mFabSave;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_main);
		// With a translucent status bar the content draws under it, which is why the refresh
		// header adds status_height to its top padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_main);
		mImageView = (ImageView) findViewById(R.id.image_main);
		mTextMain = (TextView) findViewById(R.id.text_main);
		mMenu = (FloatingActionMenu) findViewById(R.id.fab_menu_main);

		mFabSetWallpaper = (FloatingActionButton) findViewById(R.id.fab_main_set_wallpaper);
		mFabSetWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first successful load mBitmapNow is null, and the tap does nothing.
				if (mBitmapNow != null) {
					// ACTION_ATTACH_DATA lets the user pick a receiving app, and the read-URI
					// grant lets that app open the image.
					Intent in = new Intent(Intent.ACTION_ATTACH_DATA);
					in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					in.putExtra("mimeType", "image/*");
					// insertImage stores a new copy in the MediaStore on every tap and returns its
					// content URI string, or null when the insert fails.
					String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmapNow, null, null);
					if (path == null) {
						Snackbar.with(mContext).text(R.string.text_save_fail).show(MainActivity.this);
						return;
					}
					Uri uri = Uri.parse(path);
					in.setData(uri);
					startActivity(in);
				}
			}
		});
		mFabSave = (FloatingActionButton) findViewById(R.id.fab_main_save);
		mFabSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBitmapNow != null) {
					// Below Android 6 the permission is granted at install, so save() runs
					// directly; a denied check requests the permission, and the save continues in
					// onRequestPermissionsResult.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (check == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_REQUEST_PERMISSION);
						} else {
							save();
						}
					} else {
						save();
					}
				}
			}
		});
		mFabOther = (FloatingActionButton) findViewById(R.id.fab_main_other);
		mFabOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AboutActivity.class));
			}
		});
		mFabAuto = (FloatingActionButton) findViewById(R.id.fab_main_auto);
		mFabAuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.action_auto);
				// The dialog offers the opposite of the current preference; setCancelable(false)
				// means it closes only through one of its buttons.
				if (ApplicationMain.isAutoEnable()) {
					builder.setMessage(R.string.text_ask_disable_auto);
					builder.setPositiveButton(R.string.action_disable, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApplicationMain.setAutoEnable(false);
						}
					});
					builder.setNegativeButton(android.R.string.cancel, null);
				} else {
					builder.setMessage(R.string.text_ask_enable_auto);
					builder.setPositiveButton(R.string.action_enable, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApplicationMain.setAutoEnable(true);
						}
					});
					builder.setNegativeButton(R.string.action_no_thanks, null);
				}
				builder.setCancelable(false);
				builder.show();
			}
		});
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed whatever the scroll state of the content.
				return true;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				ImageLoader.getInstance().displayImage("https://source.unsplash.com/category/nature",
						mImageView,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// Save and set-wallpaper stay hidden from here until a load
								// succeeds; after a failure or cancel they remain hidden even
								// though mBitmapNow may still hold an earlier image.
								mFabSave.setVisibility(View.GONE);
								mFabSetWallpaper.setVisibility(View.GONE);
								mTextMain.setText(R.string.text_loading_first);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								mPtrFrame.refreshComplete();
								Snackbar.with(mContext)
										.text(getString(R.string.text_refresh_fail, failReason.getType())).show(MainActivity.this);
								mTextMain.setText(getString(R.string.text_refresh_fail, failReason.getType()));
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								mTextMain.setVisibility(View.GONE);
								mPtrFrame.refreshComplete();
								mBitmapNow = loadedImage;
								// The new bitmap has not been written yet, so save() must be
								// allowed again.
								mIsSaved = false;
								mFabSave.setVisibility(View.VISIBLE);
								mFabSetWallpaper.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.FadeIn).duration(500).playOn(mImageView);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								mPtrFrame.refreshComplete();
							}
						});
			}
		});
		final MaterialHeader header = new MaterialHeader(mContext);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Top padding is 15dp plus the status bar height so the spinner clears the translucent
		// status bar; bottom padding is 10dp.
		header.setPadding(0, (int) (LocalDisplay.dp2px(15) + getResources().getDimension(R.dimen.status_height))
				, 0, LocalDisplay.dp2px(10));
		header.setPtrFrameLayout(mPtrFrame);

		// The header stays for at least 1000 ms even when the image arrives sooner, and takes 1500
		// ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.autoRefresh(true);
		mPtrFrame.setPinContent(true);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(true);
			}
		}, 150);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIsInFullscreen being true means the menu has been slid out; close(true) first
				// collapses an expanded menu so that it leaves in its closed state.
				if (mIsInFullscreen) {
					YoYo.with(Techniques.SlideInUp).duration(300).playOn(mMenu);
				} else {
					mMenu.close(true);
					YoYo.with(Techniques.SlideOutDown).duration(300).playOn(mMenu);
				}
				mIsInFullscreen = !mIsInFullscreen;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen always brings the menu back and clears the fullscreen flag.
		if (mIsInFullscreen) {
			mIsInFullscreen = false;
			YoYo.with(Techniques.SlideInUp).duration(300).playOn(mMenu);
		}
	}

	private void save() {
		// A second save of the same bitmap only shows the already-saved message and writes
		// nothing.
		if (mIsSaved) {
			Snackbar.with(mContext).text(R.string.text_saved).show(this);
		} else {
			try {
				File dir = new File(PATH);
				// mkdir creates only the last level, so the storage root must already exist; a
				// folder that already exists is accepted.
				if (!(dir.exists() || dir.mkdir())) {
					throw new Exception("Dir create fail");
				}
				// The name has second resolution and uses the default locale's month abbreviation.
				String filename = PATH + new SimpleDateFormat("MMM-dd-yyyy-HH-mm-ss").format(new Date()) + ".png";
				File file = new File(filename);
				// createNewFile returns false when the name already exists, so if two different
				// bitmaps are saved within the same second, the second save fails and shows the
				// failure snackbar.
				if (!file.createNewFile()) {
					throw new Exception("File create fail");
				}
				FileOutputStream fOut = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value 85 has no effect; the finally block
					// closes the stream even when compress or flush throws.
					mBitmapNow.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					fOut.flush();
				} finally {
					fOut.close();
				}
				// Set only after the file is fully written, so a failed save can be retried.
				mIsSaved = true;
				Snackbar.with(mContext).type(SnackbarType.MULTI_LINE)
						.text(getString(R.string.text_save_ok, filename)).show(this);
			} catch (Exception e) {
				e.printStackTrace();
				Snackbar.with(mContext).text(R.string.text_save_fail).show(this);
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Also reached from onRequestPermissionsResult: the permission is checked again instead of
		// reading grantResults, and resultCode and data are not used.
		switch (requestCode) {
			case RC_REQUEST_PERMISSION:
				int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (check == PackageManager.PERMISSION_GRANTED) {
					save();
				} else {
					Snackbar.with(mContext).text(R.string.text_save_fail).show(this);
				}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onActivityResult(requestCode, RESULT_OK, null);
	}
}
