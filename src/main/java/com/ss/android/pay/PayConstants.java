package com.ss.android.pay;

import com.ss.android.res.R;

/**
 * The icon and texts of the payment toasts.
 */
public class PayConstants {

    public static final class Strings {
        /** The icon the payment toasts carry. */
        public static final int TOAST_TITLE = R.drawable.ic_toast_error;
    }

    public static final class Errors {
        public static final int INVALID_PARAMS = R.string.pay_invalid_params;
        public static final int WX_NOT_INSTALLED = R.string.pay_wx_not_installed;
    }
}
