/*
 * Lets the user replace or remove the profile image from a dialog-sized activity. Camera and album
 * taps first check runtime permissions and request them through the permission launchers when
 * needed, then start the capture or pick activity. Their result callbacks scale the returned
 * bitmap so its longer side is 180 px, rotate it, save it as a PNG named after the member number,
 * store that path under the "ProFileImage" preference, start a background upload and refresh
 * MyPageFragment before finishing. Deletion runs an HTTP request on a private HandlerThread whose
 * handler also receives the outcome as message 0 or 1, and that handler posts the UI work back to
 * the main thread.
 */
package com.bridelio.picaplay.Popup;

import app.util.PreferenceStore;
import app.util.FileUtils;
import app.webview.MyPageFragment;
import app.config.ServerUrls;
import app.ui.DisplayUtils;
import net.jalvovia.HttpHelper;
import net.jalvovia.ImageUploader;
import net.jalvovia.SingleClickListener;
import net.jalvovia.ViewRecycler;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ProfileEditPopup extends AppCompatActivity {
	private static final String TAG = "ProfileEditPopup";
	private View closeButton;
	private View cameraButton;
	private View albumButton;
	private View deleteButton;
	private View backButton;

	/**
	 * Requests the whole camera permission set at once, and its map result goes to
	 * handleCameraPermissionResult.
	 */
	private ActivityResultLauncher<String[]> cameraPermissionLauncher;
	private static final String[] cameraPermissions = { Manifest.permission.CAMERA };
	/**
	 * Used on API 33 and above, where the camera button needs both of these granted;
	 * cameraPermissions alone is used below that level.
	 */
	private static final String[] mediaPermissions = { Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES };

	/**
	 * Asks for one storage or media permission and forwards the granted flag to launchGallery.
	 */
	private ActivityResultLauncher<String> storagePermissionLauncher;
	private ActivityResultLauncher<Intent> cameraCaptureLauncher;
	private ActivityResultLauncher<Intent> pickImageLauncher;

	/**
	 * Static, so the last measured size is shared by every instance of this popup and rewritten on
	 * each applyPopupSize call.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Background looper used only by the delete flow; it is created once in initPagingThread and
	 * cleared in releasePagingThread.
	 */
	private HandlerThread pagingThread;
	private Handler pagingHandler;

	/**
	 * Returns a new bitmap rotated by rotate degrees with filtering and recycles the input, so
	 * callers must use only the returned bitmap afterwards; rotating a 180x135 bitmap by 90 gives
	 * 135x180.
	 */
	private Bitmap rotateBitmap(Bitmap rebitmap, int rotate) {
		Bitmap newbitmap = null;

		Matrix m = new Matrix();
		m.postRotate(rotate);

		if (rebitmap != null) {
			newbitmap = Bitmap.createBitmap(rebitmap, 0, 0, rebitmap.getWidth(), rebitmap.getHeight(), m, true); // 회전된 Bitmap을 만들어냄
		}

		rebitmap.recycle();

		return newbitmap;
	}
	/**
	 *  팝업 창 사이즈 조절하기
	 */
	private void applyPopupSize() {
		// The window width is the screen width less the pixel value dip2px returns for 48dp, and
		// the height wraps content, centred with no offset; if dip2px returns 144 on a 1080 px
		// wide screen, the popup is 936 px wide. A zero dimension or any exception leaves the
		// window as laid out.
		try {
			Display display = getWindowManager().getDefaultDisplay(); // in Activity
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
			screenWidth = size.x;

			if (screenHeight > 0 && screenWidth > 0) {
				int width = screenWidth - DisplayUtils.dip2px(this, 48.0F);
				getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.gravity = Gravity.CENTER;
				lp.x = 0;
				lp.y = 0;
				getWindow().setAttributes(lp);
			}



		} catch (Exception e) {
		}
	}

	/**
	 * 이미지 파일 생성
	 */
	private File createImageFile() {
		File imageFile = null;
		File storageDir = null;

		// Uses the app-specific external files folder when external storage is mounted and a
		// PicaImage folder under internal files otherwise; mkdir creates only that last folder
		// level.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = new File(PICAPlayApplication.getInstance().getBaseContext().getExternalFilesDir("PicaImage").getPath() + "/");
		} else {
			storageDir = new File(PICAPlayApplication.getInstance().getBaseContext().getFilesDir().getPath() + "/PicaImage/");
		}

		if (!storageDir.exists()) {
			storageDir.mkdir();
		}

		PICAPlayApplication.getInstance();
		// The name depends only on the member number, so each capture or pick for the same member
		// overwrites one file; member 42 always writes 42.png.
		String imageFileName = String.format("%d.png", PICAPlayApplication.getMemNO());

		imageFile = new File(storageDir, imageFileName);

		return imageFile;
	}

	/**
	 * bitmap을 PNG로 저장하고 경로를 돌려줌. 실패하면 빈 문자열.
	 */
	public String saveImage(Bitmap bitmap) {
		// PNG is lossless, so the quality value of 100 has no effect. If the file cannot be
		// created or written, the empty string is returned, and the callers then store that as the
		// profile path.
		try {
			File dest = createImageFile();

			OutputStream out = new FileOutputStream(dest);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return dest.getPath();
		} catch (Exception e) {
		}

		return "";
	}

	private void registerStoragePermissionLauncher() {
		storagePermissionLauncher = 	registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> launchGallery(isGranted));
	}

	private void registerCameraPermissionLauncher(){

		cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissions -> handleCameraPermissionResult(permissions));
	}

	/**
	 * Both callbacks act only on RESULT_OK with a non-null intent, so a cancelled capture or pick
	 * leaves the popup open. On success they follow the same order: scale, rotate, save, store the
	 * path, upload, refresh MyPageFragment, finish. Any exception clears the stored path, but the
	 * popup still finishes.
	 */
	private void registerActivityLaunchers() {
		cameraCaptureLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						if (result.getResultCode() == RESULT_OK && result.getData() != null) {
							try {
								Intent data = result.getData();
								// The capture intent sets no output URI, so the camera app returns
								// its image as a bitmap in the "data" extra.
								Bitmap rebitmap = (Bitmap) data.getExtras().get("data");
								Bitmap bitmap = scaleBitmap(rebitmap, 180);

								String _path = createImageFile().getPath();

								int degree = 0;
								try {
									// EXIF is read from the member's image file path. If that file
									// is absent or unreadable, the catch leaves degree at 0, and
									// orientations other than the three rotations also give 0.
									ExifInterface ei = new ExifInterface(_path);
									int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
									switch (orientation) {
									case ExifInterface.ORIENTATION_ROTATE_90:
										degree = 90;
										break;
									case ExifInterface.ORIENTATION_ROTATE_180:
										degree = 180;
										break;
									case ExifInterface.ORIENTATION_ROTATE_270:
										degree = 270;
										break;
									}
								} catch (Exception err) {
								}

								// When Build.MANUFACTURER equals this string exactly, another 90
								// degrees is added, so an EXIF value of 90 becomes 180.
								if (Build.MANUFACTURER.equals("Google")) {
									degree += 90;
								}

								bitmap = rotateBitmap(bitmap, degree);
								String path = saveImage(bitmap);
								rebitmap.recycle();
								bitmap.recycle();

								// uploadProfileImage reads this stored path on its own thread, so
								// the path must be written before the upload starts.
								PreferenceStore.getInstance().setValue("ProFileImage", path);

								uploadProfileImage();
								if (MyPageFragment.getInstance() != null) {
									// false is passed after a new image is set, and true after
									// deletion in deleteProfileImageFile.
									MyPageFragment.getInstance().setProfileImage(false);
								}
							} catch (Exception e) {
								PreferenceStore.getInstance().setValue("ProFileImage", "");
							}
							finish();
						}

					}
				});

		pickImageLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						if (result.getResultCode() == RESULT_OK && result.getData() != null) {
							try {
								Intent data = result.getData();

								Bitmap rebitmap = null;
								Bitmap bitmap;
								// The crop extras ask the picker to return a bitmap in "data". If
								// reading it throws, for example when there are no extras, the
								// image is loaded from the returned URI instead. A missing "data"
								// entry yields null without throwing, and the resulting failure in
								// scaleBitmap lands in the outer catch.
								try {
									rebitmap = (Bitmap) data.getExtras().get("data");
								} catch (Exception e) {
									Uri fileUri = data.getData();
									rebitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
								}
								bitmap = scaleBitmap(rebitmap, 180);

								// Rotation comes from the EXIF data of the picked URI, and is 0
								// when no URI was returned.
								int degree = data.getData() != null ? readExifRotation(data.getData()) : 0;
								bitmap = rotateBitmap(bitmap, degree);

								String path = saveImage(bitmap);

								rebitmap.recycle();
								bitmap.recycle();

								PreferenceStore.getInstance().setValue("ProFileImage", path);

								uploadProfileImage();
								if (MyPageFragment.getInstance() != null) {
									MyPageFragment.getInstance().setProfileImage(false);
								}
							} catch (Exception e) {
								PreferenceStore.getInstance().setValue("ProFileImage", "");
							}

							finish();
						}
					}
				} );
	}

	/**
	 * Creates the thread only once. Messages are handled on that background thread: what 0 shows
	 * the failure toast and what 1 deletes the local file, and both methods hand their UI work to
	 * the main thread themselves.
	 */
	private void initPagingThread() {
		try {
			if (pagingThread == null) {
				pagingThread = new HandlerThread("ProfileEditPopup_paging");
				pagingThread.start();
				pagingHandler = new Handler(pagingThread.getLooper()) {
					@Override
					public void handleMessage(@NonNull Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							showDeleteFailedToast();
							break;
						case 1:
							deleteProfileImageFile();
							break;
						}
					}
				};
			}
		} catch (Exception ignored) {
		}
	}


	/**
	 * Result path of storagePermissionLauncher. When the permission is granted, it builds the same
	 * square crop pick intent as the album button (1:1, 280x280, returned as data). Otherwise it
	 * opens CommonPopup with a message and does not ask again.
	 */
	private void launchGallery(Boolean isGranted) {
		if (isGranted) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 280);
				intent.putExtra("outputY", 280);
				intent.putExtra("return-data", true);
				pickImageLauncher.launch(intent);
			} catch (Exception ignored) {
			}
		} else {
			Intent intent = new Intent(ProfileEditPopup.this, CommonPopup.class);
			intent.putExtra("message", "이미지 읽기 권한을 주지 않았습니다.");
			startActivity(intent);
		}
	}

	/**
	 * Counts as granted only when every entry in the map is true, so an empty map counts as
	 * granted. Capture is launched only if some app resolves ACTION_IMAGE_CAPTURE; with none,
	 * nothing happens.
	 */
	private void handleCameraPermissionResult(Map permissions) {
		try {
			boolean isGranted = true;
			Iterator it = permissions.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();

				if (!(Boolean)pair.getValue()) {
					isGranted = false;
					break;
				}
			}

			if (isGranted) {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					cameraCaptureLauncher.launch(takePictureIntent);
				}
			} else {
				Intent intent = new Intent(ProfileEditPopup.this, CommonPopup.class);
				intent.putExtra("message", "카메라 권한 및 쓰기 권한을 주지 않았습니다.");
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 선택한 원본 이미지의 exif 회전값 읽어오기
	 */
	private int readExifRotation(Uri uri) {
		int degree = 0;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			ExifInterface ei = new ExifInterface(in);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception ignored) {
		}

		return degree;
	}

	/**
	 * bitmap 크기 축소하기 (긴 변을 min에 맞춤)
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int min) {
		int _w = bitmap.getWidth();
		int _h = bitmap.getHeight();

		int newW = 0;
		int newH = 0;

		if (_h > _w) {
			newH = min;
			newW = (int) ((float) min * _w / _h);
		} else if (_w > _h) {
			newW = min;
			newH = (int) ((float) min * _h / _w);
		} else {
			newW = min;
			newH = min;
		}

		return Bitmap.createScaledBitmap(bitmap, newW, newH, false);
	}

	/**
	 * Called from the paging thread, so the toast is posted to the UI thread.
	 */
	private void showDeleteFailedToast() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PICAPlayApplication.getInstance();
					PICAPlayApplication.Toast(ProfileEditPopup.this, "프로파일 삭제에 실패하였습니다.", false, true);
				}
			});
		} catch (Exception ignored) {
		}
	}

	/**
	 * Reached only after the server confirmed deletion. Besides clearing the file and path, it
	 * refreshes MyPageFragment with true and shows a deletion toast on the UI thread.
	 */
	private void deleteProfileImageFile() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The file is deleted only when a stored path points to an existing file. The
					// stored path is cleared and the popup closed in either case.
					String path = (String) PreferenceStore.getInstance().getValue("ProFileImage", "");
					if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
						FileUtils.delete(path);
					}
					PreferenceStore.getInstance().setValue("ProFileImage", "");

					if (MyPageFragment.getInstance() != null) {
						MyPageFragment.getInstance().setProfileImage(true);
					}

					PICAPlayApplication.getInstance();
					PICAPlayApplication.Toast(ProfileEditPopup.this, "삭제되었습니다.", false, true);

					finish();
				}
			});
		} catch (Exception ignored) {
		}
	}

	/**
	 * Does nothing while pagingHandler is null, as after releasePagingThread. The posted request
	 * runs on the paging thread. Only a JSON reply whose result equals "0000" sends message 1; an
	 * empty reply, any other code or an exception sends message 0.
	 */
	private void requestProfileDelete() {
		if (pagingHandler != null) {
			pagingHandler.post(new Runnable() {
				@Override
				public void run() {
					String data;
					String resultCode = null;
					try {
						data = HttpHelper.SendDataResult_encode(ServerUrls.getprofiledelete(), "");
						if (!TextUtils.isEmpty(data)) {
							JSONObject jb = new JSONObject(data);
							resultCode = jb.getString("result");
						}

						if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")) {
							pagingHandler.sendEmptyMessage(1);
						} else {
							pagingHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						Log.e(TAG, "profile delete request failed", e);
						// Once releasePagingThread has cleared the handler, a failure arriving
						// late is dropped instead of reported.
						if (pagingHandler != null) {
							pagingHandler.sendEmptyMessage(0);
						}
					}
				}
			});
		}
	}

	/**
	 * Binds the four options and the close button by view id. The listeners use launchers that are
	 * registered later in onCreate; this works because clicks can only arrive after onCreate
	 * returns.
	 */
	private void init() {
		backButton = findViewById(R.id.option0);
		backButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// 클릭만 소비하고 아무것도 하지 않음
			}
		});

		cameraButton = findViewById(R.id.option1);
		cameraButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// On API 33 and above, CAMERA and READ_MEDIA_IMAGES must both be granted; below
				// that, only CAMERA. The loop stops at the first denial, so isPermit ends true
				// only if all are granted. Otherwise the same set is requested, and
				// handleCameraPermissionResult continues the flow.
				boolean isPermit = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					for (String s : mediaPermissions) {
						if (checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED) {
							isPermit = true;
						} else {
							isPermit = false;
						}
						if (!isPermit) {
							break;
						}
					}
				} else {
					for (String s : cameraPermissions) {
						if (checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED) {
							isPermit = true;
						} else {
							isPermit = false;
						}
						if (!isPermit) {
							break;
						}
					}
				}

				if (isPermit) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						cameraCaptureLauncher.launch(takePictureIntent);
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						cameraPermissionLauncher.launch(mediaPermissions);
					} else {
						cameraPermissionLauncher.launch(cameraPermissions);
					}
				}
			}
		});

		albumButton = findViewById(R.id.option2);
		albumButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Checks READ_MEDIA_IMAGES on API 33 and above and WRITE_EXTERNAL_STORAGE below.
				// If the permission is missing, the request result goes to launchGallery, which
				// builds the same pick intent as here.
				boolean isPermit = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					isPermit = (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
				} else {
					isPermit = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				}

				if (isPermit) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						intent.setType("image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 280);
						intent.putExtra("outputY", 280);
						intent.putExtra("return-data", true);
						pickImageLauncher.launch(intent);
					} catch (Exception ignored) {
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						storagePermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
					} else {
						storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}
			}
		});

		deleteButton = findViewById(R.id.option3);
		deleteButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// The popup stays open while the server replies. It closes only through
					// deleteProfileImageFile; on failure it stays open behind the toast.
					requestProfileDelete();
				} catch (Exception ignored) {
				}
			}
		});

		closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Quits the looper and clears both fields in finally, so later requestProfileDelete calls
	 * become no-ops and initPagingThread would build a fresh thread.
	 */
	private void releasePagingThread() {
		try {
			if (pagingThread != null) {
				pagingThread.getLooper().quit();
				pagingThread.quit();
			}
		} catch (Exception ignored) {
		} finally {
			pagingHandler = null;
			pagingThread = null;
		}
	}

	/**
	 * Starts a new plain thread on each call and skips silently when no path is stored or no file
	 * exists. A reply that is empty, not JSON, or whose result is not "0000" becomes an exception,
	 * so it shares the log and toast path with network errors.
	 */
	private void uploadProfileImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = (String) PreferenceStore.getInstance().getValue("ProFileImage", "");
					if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
						String reply = ImageUploader.SendImage(ServerUrls.getprofileup(), new File(path));
						if (TextUtils.isEmpty(reply) || !"0000".equals(new JSONObject(reply).optString("result"))) {
							throw new IllegalStateException("profileup: " + reply);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "profile image upload failed", e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PICAPlayApplication.Toast(ProfileEditPopup.this, "프로파일 이미지 업로드에 실패하였습니다.", false, true);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The window feature must be requested before setContentView. Outside touches and the back key
	 * are both ignored, so only the close button or a finished action ends the popup. Every
	 * registerForActivityResult call happens here because registration must occur before the
	 * activity starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_edit_popup);
		setFinishOnTouchOutside(false);

		initPagingThread();

		init();

		registerCameraPermissionLauncher();
		registerStoragePermissionLauncher();
		registerActivityLaunchers();
		applyPopupSize();
	}

	/**
	 * Stops the paging thread before recycling the view tree; System.gc only hints that a
	 * collection should run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			releasePagingThread();
			ViewRecycler.recursiveRecycle(getWindow().getDecorView());
			System.gc();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// 뒤로가기 무시
	}
	
}
