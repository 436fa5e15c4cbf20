/*
 * Opens the camera when the preview surface appears and runs each preview frame through a zxing QR
 * reader. On the first frame that decodes, it hands the text to IndexChildActivity and finishes;
 * frames without a code are dropped and the next one is tried. The camera is released either when
 * the surface goes away or right after a successful decode, and releaseCamera's null check makes a
 * second call do nothing.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 备注：扫描二维码：相机预览的每一帧用 zxing 解码，解出后打开 IndexChildActivity 57（SCANNERURL）并结束
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String INDEXPOSITION = "INDEXPOSITION";
	private static final int VIPRIGHTS = 57;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SurfaceView sv = new SurfaceView(this);
		setContentView(sv);
		sv.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back camera, so the next line throws and
			// lands in the catch, which shows a toast and closes the page.
			camera = Camera.open();
			// Rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep
			// the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		Result result;
		try {
			// Reads the first width*height bytes, the luminance plane, over the whole frame; for a
			// 1280x720 preview that is a 1280x720 area starting at 0,0.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (Exception e) {
			// 本帧没有可识别的二维码，等下一帧
			return;
		} finally {
			// Runs on both the success path and the no-code path, clearing the reader before the
			// next frame.
			reader.reset();
		}
		// Released before the next page starts so no further frames arrive and decode a second
		// time.
		releaseCamera();
		Intent in = new Intent(this, IndexChildActivity.class);
		in.putExtra(INDEXPOSITION, VIPRIGHTS);
		in.putExtra("SCANNERURL", result.getText());
		startActivity(in);
		finish();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before preview stops so no frame is delivered during
			// shutdown.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
