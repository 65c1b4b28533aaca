/*
 * Static string helpers: null/empty and blank checks, an MD5 hex digest, an "HH:mm" formatter, and
 * two input filters, one dropping symbols, one capping length with a toast.
 */
package com.xd.applocks.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.xd.applocks.R;

import java.security.MessageDigest;
import java.util.Locale;

public class EncryptUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** One-way MD5 hex; the result is only compared. */
    public static String encrypt(String s) {
        try {
            // The UTF-8 bytes hash to 16 bytes, written as 32 lowercase hex chars; any failure,
            // including null input, surfaces as a RuntimeException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes printing as ffffffxx.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** "HH:mm" from milliseconds of the day. */
    public static String formatTime(Long msOfDay) {
        // Whole minutes, with hours wrapped mod 24: 3,723,000 ms gives "01:02", and 90,000,000 ms
        // (25 h) gives "01:00"; a null Long throws on unboxing.
        long minutes = msOfDay / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** Drops emoji and symbols. */
    public static InputFilter createInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Either half of a surrogate pair, as emoji are stored, is dropped, as is any
                    // char typed as an other or math symbol.
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL || type == Character.MATH_SYMBOL) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Null tells the framework to keep the typed text; a string replaces the typed
                // range.
                return changed ? sb.toString() : null;
            }
        };
    }

    /** Caps the length at max, with a toast when input is cut. */
    public static InputFilter createLengthFilter(final Context context, final int max) {
        return new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the text fits and a cut text when it doesn't, so
                // the toast shows only on truncation.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    ToastUtils.showToast(context.getString(R.string.input_too_long, max));
                }
                return result;
            }
        };
    }
}
