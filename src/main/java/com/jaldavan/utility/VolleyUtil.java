package com.jaldavan.utility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

/**
 * Volley settings shared by requests.
 */
public class VolleyUtil {

    /**
     * No retries, so a POST is never sent twice.
     */
    public static RetryPolicy getNotRetryPolicy() {
        return new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS * 4, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
