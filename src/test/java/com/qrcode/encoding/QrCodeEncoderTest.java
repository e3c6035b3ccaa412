package com.qrcode.encoding;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

	@Test
	public void encodedInviteLinkDecodesBack() throws Exception {
		String link = "http://invite.example:8080/appserver/explore/share?onlyCode=AB12&type=2";
		Bitmap bitmap = QrCodeEncoder.createQrCode(link, 650);
		assertEquals(650, bitmap.getWidth());
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		String text = new QRCodeReader().decode(image,
				Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
		assertEquals(link, text);
	}
}
