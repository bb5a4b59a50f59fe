/*
 * Static phone helpers: reading the device number, format checks for phone input and verification
 * codes, and a SIM readiness test.
 */
package com.ss.android.account.share;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.common.utility.device.TelephonyHelper;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.v2.AccountService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

  public static String getPhoneNumber(Context context) {
    // The empty string is the fallback. Any exception, for example a failed service lookup, also
    // returns "".
    String phone = "";
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
              .TELEPHONY_SERVICE);
      phone = TelephonyHelper.getPhoneNumber(tm);
      // When the telephony number is empty, the number stored in the account data from
      // AccountService is used instead.
      if (TextUtils.isEmpty(phone)) {
        AccountService service = SingletonRegistry.get(AccountService.class);
        phone = service.getAccountData().getPhone();
      }
    } catch (Exception e) {
      phone = "";
    }
    return phone;
  }

  public static boolean isPhoneLengthValid(CharSequence phone) {
    // && binds tighter than ||. Valid means at least 11 characters not starting with '+', or at
    // least 14 characters with any start. For example, "13812345678" passes, "+8613812345678" (14)
    // passes, and "+861381234567" (13) fails. An empty input stops at the first length test, so
    // charAt is never reached.
    return phone.length() >= 11 && phone.charAt(0) != '+'
            || phone.length() >= 14;
  }

  public static boolean isSimReady(Context context) {
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
              .TELEPHONY_SERVICE);
      // Only SIM_STATE_READY counts. Any exception reports false.
      return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    } catch (Exception ignored) {
    }
    return false;
  }

  public static boolean isChinaMobileNumber(CharSequence phone) {
    if (TextUtils.isEmpty(phone)) {
      return false;
    } else {
      // Matches an optional "+86" or "86" prefix followed by 1 and ten more digits. For example,
      // "8613812345678" and "13812345678" match, while a number containing spaces or dashes does
      // not. The pattern is compiled on each call.
      Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1\\d{10})$");
      Matcher m = pattern.matcher(phone);
      return m.matches();
    }
  }

  public static boolean isCodeLengthValid(CharSequence text) {
    // Null fails. Otherwise only a minimum of 4 characters is checked, with no upper bound and no
    // digit check.
    return text != null && text.length() >= 4;
  }


}
