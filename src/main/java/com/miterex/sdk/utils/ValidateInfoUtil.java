/*
 * Validates sign-up and profile fields before they are sent. Each public method passes one field,
 * its limits, a regular expression and its message ids to one shared check, which stops at the
 * first rule that fails and refuses through a notice popup. The date of birth has its own rule,
 * based on parsing the date. The class keeps no state, so one lazily made instance serves every
 * caller.
 */
package com.miterex.sdk.utils;

import android.content.Context;
import android.util.Patterns;

import com.miterex.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks what the user typed before a request is sent. A refused value tells the user why in a
 * popup and returns false.
 */
public class ValidateInfoUtil {
	/**
	 * Limits are inclusive: a 6-character username passes, a 5-character one gets the too-short
	 * message and a 21-character one gets the too-long message.
	 */
	private static final int USERNAME_MIN = 6, USERNAME_MAX = 20;
	private static final int PASSWORD_MIN = 6, PASSWORD_MAX = 32;
	private static final int PIN_MIN = 10, PIN_MAX = 16;
	private static final int ADDRESS_MAX = 255;

	private static ValidateInfoUtil instance = null;

	/**
	 * Synchronized so that two first calls on different threads cannot both see null and make two
	 * instances.
	 */
	public static synchronized ValidateInfoUtil getInstance() {
		if (instance == null) {
			instance = new ValidateInfoUtil();
		}
		return instance;
	}

	public boolean validateUserName(String userName, Context context) {
		return check(context, userName, R.string.empty_username, USERNAME_MIN, R.string.too_short_username,
				USERNAME_MAX, R.string.too_long_username, "[A-Za-z0-9_]+", R.string.invalid_username);
	}

	public boolean validatePassword(String password, Context context) {
		return check(context, password, R.string.empty_password, PASSWORD_MIN, R.string.too_short_password,
				PASSWORD_MAX, R.string.too_long_password, "\\S+", R.string.invalid_password);
	}

	public boolean validateTopupCard(String pin, Context context) {
		return check(context, pin, R.string.empty_pin, PIN_MIN, R.string.too_short_pin, PIN_MAX,
				R.string.too_long_pin, "[0-9]+", R.string.invalid_pin);
	}

	public boolean validateEmail(String email, Context context) {
		// Min 0 and max Integer.MAX_VALUE make both length tests pass for any value that got past
		// the empty test, so the 0 message ids are never shown and only the pattern can refuse.
		return check(context, email, R.string.empty_email, 0, 0, Integer.MAX_VALUE, 0,
				Patterns.EMAIL_ADDRESS.pattern(), R.string.invalid_email);
	}

	public boolean validatePhone(String phone, Context context) {
		// String.matches needs the whole value to match: "+123456" passes, while "12345" (five
		// digits) and "123-456" fail.
		return check(context, phone, R.string.empty_phone, 0, 0, Integer.MAX_VALUE, 0, "\\+?[0-9]{6,15}",
				R.string.invalid_phone);
	}

	public boolean validateAddress(String address, Context context) {
		// The length limit lives in the pattern: (?s) lets . match line breaks so multi-line
		// addresses count, and a 256-character address gets invalid_address, not a too-long
		// message.
		return check(context, address, R.string.empty_address, 0, 0, Integer.MAX_VALUE, 0,
				"(?s).{1," + ADDRESS_MAX + "}", R.string.invalid_address);
	}

	/**
	 * A date of birth is a real day in the past, written yyyy-MM-dd as the update screen's date
	 * picker writes it.
	 */
	public boolean validateDob(String dob, Context context) {
		if (Utils.isEmpty(dob)) {
			return refuse(context, R.string.empty_dob);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing refuses a day such as 2001-02-30 instead of rolling it over into
		// March.
		format.setLenient(false);
		try {
			// The parsed value is midnight at the start of that day in the default time zone, so
			// today's date comes before now and passes, while tomorrow's date is refused.
			if (format.parse(dob).before(new Date())) {
				return true;
			}
		} catch (ParseException exp) {
			// refused below
		}
		return refuse(context, R.string.invalid_dob);
	}

	private boolean check(Context context, String value, int emptyMsg, int min, int tooShortMsg, int max,
			int tooLongMsg, String pattern, int invalidMsg) {
		// Rules run in order and stop at the first failure, so the username "ab!" reports only
		// too-short, never invalid.
		if (Utils.isEmpty(value)) {
			return refuse(context, emptyMsg);
		}
		if (value.length() < min) {
			return refuse(context, tooShortMsg);
		}
		if (value.length() > max) {
			return refuse(context, tooLongMsg);
		}
		if (!value.matches(pattern)) {
			return refuse(context, invalidMsg);
		}
		return true;
	}

	private boolean refuse(Context context, int messageId) {
		// Always returns false, so callers can return its result directly.
		UIUtils.showAlertPopup(context, context.getString(R.string.notice), context.getString(messageId), null);
		return false;
	}
}
