package com.braratra.inglablib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.solvotra.tcmaps.util.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BraratraUtilTest {

	@Test
	public void pricesFormatAndParseBack() {
		assertEquals("RM 1,234,567.50", MyUtil.getFormattedPrice(1234567.5));
		assertEquals("0.05", MyUtil.getFormattedPriceWithoutCurrency(0.05));
		assertEquals(1234567.5, MyUtil.reverseFormattedPrice("RM 1,234,567.50"), 0);
		assertEquals(0, MyUtil.reverseFormattedPrice(""), 0);
	}

	@Test
	public void cipherRoundTripsAndGivesHeaderSafeText() throws Exception {
		byte[] data = "database bytes \u0000\u00ff".getBytes("UTF-8");
		byte[] enc = EnDe.cipher("YOUR_ENCRYPTION_KEY", data);
		assertFalse(new String(enc, "ISO-8859-1").contains("database"));
		assertArrayEquals(data, EnDe.decipher("YOUR_ENCRYPTION_KEY", enc));

		String header = EnDe.cipher("<SECRET_KEY>", "user@@@1700000000000");
		assertTrue(header.matches("[A-Za-z0-9+/=]+"));
		assertEquals("user@@@1700000000000", new String(
				EnDe.decipher("<SECRET_KEY>", Base64.decode(header, Base64.NO_WRAP)), "UTF-8"));
	}

	@Test
	public void md5IsLowerHexOf32Digits() {
		assertEquals("5f4dcc3b5aa765d61d8327deb882cf99", MyUtil.md5Encrypt("password"));
	}
}
