/*
 * Holds one process-wide token in an AtomicReference that starts empty; initializeToken starts an
 * asynchronous fetch only while it is null or empty, so getToken can return "" until the future
 * completes, and setNewToken overwrites it directly.
 */
package br.com.quatetor.v2.util;

import android.util.Log;

import br.com.quatetor.v2.threads.FirebaseTokenTask;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TokenHelper {

    public static final String TAG = TokenHelper.class.getName();


    private static final AtomicReference<String> TOKEN_REFERENCE = new AtomicReference<>("");

    public static void initializeToken() {
        if (isTokenNullOrEmpty()) {
            FirebaseTokenTask.fetchTokenAsync()
                    .thenAccept(TokenHelper::setToken)
                    .exceptionally(ex -> {
                        Log.e(TAG, "Failed to fetch token: " + ex.getMessage());
                        return null;
                    });
        }
    }

    private static void setToken(String token) {
        TOKEN_REFERENCE.set(token);
    }

    public static String getToken() {
        return TOKEN_REFERENCE.get();
    }

    public static void setNewToken(String newToken) {
        TOKEN_REFERENCE.set(newToken);
    }

    private static boolean isTokenNullOrEmpty() {
        return TOKEN_REFERENCE.get() == null || TOKEN_REFERENCE.get().isEmpty();
    }

}
