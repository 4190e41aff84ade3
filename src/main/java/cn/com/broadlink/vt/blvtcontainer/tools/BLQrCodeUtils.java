/*
 * Builds and reads QR codes as Android bitmaps with ZXing. qrCodeBitmap encodes a string into a
 * black-and-white ARGB bitmap of the requested size and can overlay a logo in the centre through
 * addLogo, which draws onto a new bitmap. scanningImage goes the other way: it turns a bitmap's
 * pixels into luminance data, binarizes them and asks a multi-format reader for a result. Every
 * path that cannot produce a bitmap or result returns null rather than throwing.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BLQrCodeUtils {
	/**
	 * Returns null for a null or empty string and when ZXing raises a WriterException; otherwise
	 * returns a width by height bitmap.
	 */
	public static Bitmap qrCodeBitmap(String codeStr, int qr_code_width, int qr_code_height, Bitmap logo) {
		try {
			if (codeStr == null || "".equals(codeStr)) {
				return null;
			}
			// Margin 1 keeps a one-module quiet zone around the code.
			Map<EncodeHintType, Object> hst = new HashMap<>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hst.put(EncodeHintType.MARGIN, 1);
			// H is ZXing's highest error-correction level, so the code can stay readable when a
			// logo covers its centre.
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix bitMatrix = new QRCodeWriter().encode(codeStr, BarcodeFormat.QR_CODE, qr_code_width, qr_code_height, hst);
			// Row-major buffer: pixel (x, y) lives at y * width + x, so for width 200 the point
			// (3, 2) is index 403.
			int[] pixels = new int[qr_code_width * qr_code_height];
			for (int y = 0; y < qr_code_height; y++) {
				for (int x = 0; x < qr_code_width; x++) {
					// Set modules become opaque black and all others opaque white.
					if (bitMatrix.get(x, y)) {
						pixels[y * qr_code_width + x] = 0xff000000;
					} else {
						pixels[y * qr_code_width + x] = 0xffffffff;
					}
				}
			}
			// ARGB_8888 matches the 32-bit colour ints written into the buffer above.
			Bitmap bitmap = Bitmap.createBitmap(qr_code_width, qr_code_height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qr_code_width, 0, 0, qr_code_width, qr_code_height);
			// A null logo leaves the plain code as the result.
			if (logo != null) {
				bitmap = addLogo(bitmap, logo);
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only when encoding failed.
		return null;
	}

	/**
	 * 在二维码中间添加Logo图案
	 */
	private static Bitmap addLogo(Bitmap qrcodeBitmap, Bitmap logoBitmap) {
		// Null or zero-sized QR input gives null, while a null or zero-sized logo returns the QR
		// bitmap unchanged.
		if (qrcodeBitmap == null) {
			return null;
		}
		if (logoBitmap == null) {
			return qrcodeBitmap;
		}
		int qrcodeWidth = qrcodeBitmap.getWidth();
		int qrcodeHeight = qrcodeBitmap.getHeight();
		int logoWidth = logoBitmap.getWidth();
		int logoHeight = logoBitmap.getHeight();
		if (qrcodeWidth == 0 || qrcodeHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return qrcodeBitmap;
		}
		// The logo is scaled to a fifth of the QR width: for a 500-pixel code and a 200-pixel logo
		// the factor is 0.5, so the logo is drawn 100 pixels wide.
		float scaleFactor = (1.0f * qrcodeWidth / 5 / logoWidth);
		Bitmap bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
			// Scaling about the centre keeps the centred logo centred, and (150,150)-(350,350) in
			// the example shrinks to (200,200)-(300,300).
			canvas.scale(scaleFactor, scaleFactor, qrcodeWidth / 2, qrcodeHeight / 2);
			// Coordinates are computed in unscaled space, before the scale applies; integer
			// division can shift odd sizes by half a pixel.
			canvas.drawBitmap(logoBitmap, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}


	/**
	 * Returns the decoded Result, or null when the bitmap is null or no code is found or it fails
	 * checksum or format checks.
	 */
	public static Result scanningImage(Bitmap scanBitmap) {
		Hashtable<DecodeHintType, String> hints = new Hashtable<>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

		if (scanBitmap == null)
			return null;
		// Copies the whole bitmap, one int per pixel, with the stride equal to the width.
		int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
		scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
		// HybridBinarizer thresholds the luminance in local blocks, which copes better with uneven
		// lighting than one global threshold.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		// MultiFormatReader tries every barcode format it supports, not only QR.
		Reader reader = new MultiFormatReader();
		try {
			return reader.decode(bitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}
}
