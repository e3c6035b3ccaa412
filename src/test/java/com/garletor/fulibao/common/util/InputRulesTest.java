/*
 * Calls two static text checks directly, with no Robolectric runner: the password rule and the
 * weighted text length.
 */
package com.garletor.fulibao.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garletor.share.TextUtil;

import org.junit.Test;

/** Input checks the password and comment screens rest on. */
public class InputRulesTest {

	@Test
	public void aPasswordHoldsLettersAndDigitsOnly() {
		assertTrue(CommonUtils.isValidPassword("abc123XYZ"));
		assertFalse(CommonUtils.isValidPassword("abc 123"));
		assertFalse(CommonUtils.isValidPassword("密码123456"));
		assertFalse(CommonUtils.isValidPassword("abc_123!"));
	}

	@Test
	public void aCommentCountsChineseAsOneAndAsciiAsHalf() {
		// Each string repeats one character: 100 Chinese characters count 100, 200 letters count
		// 100, and 100 Chinese characters plus one letter count 101, so a leftover half rounds up.
		assertEquals(100, TextUtil.getTextLength(new String(new char[100]).replace('\0', '评')));
		assertEquals(100, TextUtil.getTextLength(new String(new char[200]).replace('\0', 'a')));
		assertEquals(101, TextUtil.getTextLength(new String(new char[100]).replace('\0', '评') + "a"));
	}
}
