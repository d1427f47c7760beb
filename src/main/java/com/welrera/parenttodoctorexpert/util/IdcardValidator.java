/*
 * Checks an identity number by its length. A 15-character number must be all digits with a real
 * 19yy date. An 18-character number must have a real date and a matching check character.
 */
package com.welrera.parenttodoctorexpert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 居民身份证号码的校验：15 位（全为数字，出生年为 19yy）与 18 位（17 位数字加校验码 0-9 或 X，
 * 校验码按 ISO 7064 MOD 11-2 计算），出生日期须真实存在。
 */
public class IdcardValidator {

	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// Characters 6 to 11 hold yyMMdd, so 19 is put in front to form a full date.
			return idcard.matches("\\d{15}") && isValidDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18) {
			if (!idcard.matches("\\d{17}[0-9X]") || !isValidDate(idcard.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the first 17 digits. The remainder mod 11 picks the expected
				// check character, e.g. a remainder of 2 requires X.
				sum += (idcard.charAt(i) - '0') * POWER[i];
			}
			return idcard.charAt(17) == CHECK_CODE[sum % 11];
		}
		return false;
	}

	/**
	 * yyyyMMdd 是否为真实的日期
	 */
	private boolean isValidDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19990230 instead of rolling them over into the next
		// month.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
