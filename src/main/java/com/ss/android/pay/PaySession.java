/*
 * Base for payment strategies. pay() checks the order's RSA signature and then hands off to the
 * subclass's startPay. The subclass later calls onResult with the provider's raw result, which
 * dispatchResult translates for the callback. A PayException from pay() and every onResult call
 * both remove the session from PayManager.
 */
package com.ss.android.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.common.utility.Logger;
import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

abstract class PaySession implements PayStrategy {

    /**
     * Held weakly, so the caller has to keep its own reference to the callback; if it has been
     * collected, onResult only logs in debug builds.
     */
    private WeakReference<PayCallback> callback;

    protected PayOrder order;

    PaySession(PayOrder order, PayCallback callback) {
        this.order = order;
        this.callback = new WeakReference<PayCallback>(callback);
    }

    @Override
    public final void pay() throws PayException {
        try {
            if (!verifyOrder()) {
                throw new PayException(PayConstants.Errors.INVALID_PARAMS);
            }
            startPay();
        } catch (PayException ex) {
            // A rejected order or a PayException from startPay unregisters the session before the
            // exception reaches the caller.
            PayManager.getInstance().removeStrategy(this);
            throw ex;
        }
    }

    protected abstract void startPay() throws PayException;

    @Override
    public final void onResult(String result) {
        if (callback != null && callback.get() != null) {
            dispatchResult(result, callback.get());
        } else if (Logger.debug()) {
            Logger.w("PaySession", "callback is null or destroyed");
        }
        PayManager.getInstance().removeStrategy(this);
    }

    protected abstract void dispatchResult(String result, PayCallback callback);

    protected boolean verifyOrder() {
        // An empty sign or signedData rejects the order without checking any signature.
        if (order == null || TextUtils.isEmpty(order.sign) || TextUtils.isEmpty(order.signedData)) {
            return false;
        }

        return verify("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOZZ7iAkS3oN970+yDONe5TPhPrLHoNOZOjJjackEtgbptdy4PYGBGdeAUAz75TO7YUGESCM+JbyOz1YzkMfKl2HwYdoePEe8qzfk5CPq6VAhYJjDFA/M+BAZ6gppWTjKnwMcHVK4l2qiepKmsw6bwf/kkLTV9l13r6Iq5U+vrmwIDAQAB",
                order.signature, order.signedData);
    }

    /**
     * Decodes the Base64 key as an X.509 RSA public key and checks the Base64 signature over
     * orgStr with SHA1withRSA; orgStr is encoded with the platform default charset. Any exception,
     * such as bad Base64 or a null argument, makes the result false.
     */
    private boolean verify(String publicKeyStr, String signStr, String orgStr) {
        try {
            byte[] buffer = Base64.decode(publicKeyStr.getBytes("utf-8"), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(orgStr.getBytes());

            return signature.verify(Base64.decode(signStr, Base64.DEFAULT));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
