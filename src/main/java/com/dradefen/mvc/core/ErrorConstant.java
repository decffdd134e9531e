/*
 * Turns a numeric fingerprint error code into a localized message string. The one static method
 * picks a string resource by code and resolves it through the application context held by
 * FingerPrintApplication, so that application's onCreate must have run first. Codes with no
 * resource fall back to English text that also carries the internal code.
 */
package com.dradefen.mvc.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dradefen.mvc.R;

public class ErrorConstant {
    /**
     * Every code from 0 down to -64, plus -99, has its own resource. Any other value, including
     * positive ones, goes to the default branch, which is the only place internalErrorCode is
     * used. The lint suppression covers String.format called without an explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    public static String convertToInternationalMessage(int errorCodeId, int internalErrorCode) {
        int errorId = 0;
        // This is fetched before the switch, so even an unknown code needs the application
        // instance set. Before onCreate, getApplicationCtx dereferences a null static field and
        // throws NullPointerException.
        Context ctx = FingerPrintApplication.getApplicationCtx();

        // Case order has no effect, because each case assigns errorId and breaks; the codes are
        // not listed in numeric order.
        switch (errorCodeId) {

            // Code 0 still produces a message, taken from the MORPHO_OK resource.
            case 0:
                errorId = R.string.MORPHO_OK;
                break;
            // For example, -8 maps to the MORPHOERR_NO_HIT resource, whose text comes from the
            // string resources for the device's current language.
            case -8:
                errorId = R.string.MORPHOERR_NO_HIT;
                break;
            case -25:
                errorId = R.string.MORPHOERR_MIXED_TEMPLATE;
                break;
            case -2:
                errorId = R.string.MORPHOERR_PROTOCOLE;
                break;
            case -3:
                errorId = R.string.MORPHOERR_CONNECT;
                break;
            case -4:
                errorId = R.string.MORPHOERR_CLOSE_COM;
                break;
            case -5:
                errorId = R.string.MORPHOERR_BADPARAMETER;
                break;
            case -6:
                errorId = R.string.MORPHOERR_MEMORY_PC;
                break;
            case -7:
                errorId = R.string.MORPHOERR_MEMORY_DEVICE;
                break;
            case -1:
                errorId = R.string.MORPHOERR_INTERNAL;
                break;
            case -9:
                errorId = R.string.MORPHOERR_STATUS;
                break;
            case -10:
                errorId = R.string.MORPHOERR_DB_FULL;
                break;
            case -11:
                errorId = R.string.MORPHOERR_DB_EMPTY;
                break;
            case -12:
                errorId = R.string.MORPHOERR_ALREADY_ENROLLED;
                break;
            case -13:
                errorId = R.string.MORPHOERR_BASE_NOT_FOUND;
                break;
            case -14:
                errorId = R.string.MORPHOERR_BASE_ALREADY_EXISTS;
                break;
            case -15:
                errorId = R.string.MORPHOERR_NO_ASSOCIATED_DB;
                break;
            case -16:
                errorId = R.string.MORPHOERR_NO_ASSOCIATED_DEVICE;
                break;
            case -17:
                errorId = R.string.MORPHOERR_INVALID_TEMPLATE;
                break;
            case -18:
                errorId = R.string.MORPHOERR_NOT_IMPLEMENTED;
                break;
            case -19:
                errorId = R.string.MORPHOERR_TIMEOUT;
                break;
            case -20:
                errorId = R.string.MORPHOERR_NO_REGISTERED_TEMPLATE;
                break;
            case -21:
                errorId = R.string.MORPHOERR_FIELD_NOT_FOUND;
                break;
            case -22:
                errorId = R.string.MORPHOERR_CORRUPTED_CLASS;
                break;
            case -23:
                errorId = R.string.MORPHOERR_TO_MANY_TEMPLATE;
                break;
            case -24:
                errorId = R.string.MORPHOERR_TO_MANY_FIELD;
                break;
            case -26:
                errorId = R.string.MORPHOERR_CMDE_ABORTED;
                break;
            case -27:
                errorId = R.string.MORPHOERR_INVALID_PK_FORMAT;
                break;
            case -28:
                errorId = R.string.MORPHOERR_SAME_FINGER;
                break;
            case -29:
                errorId = R.string.MORPHOERR_OUT_OF_FIELD;
                break;
            case -30:
                errorId = R.string.MORPHOERR_INVALID_USER_ID;
                break;
            case -31:
                errorId = R.string.MORPHOERR_INVALID_USER_DATA;
                break;
            case -32:
                errorId = R.string.MORPHOERR_FIELD_INVALID;
                break;
            case -33:
                errorId = R.string.MORPHOERR_USER_NOT_FOUND;
                break;
            case -34:
                errorId = R.string.MORPHOERR_COM_NOT_OPEN;
                break;
            case -35:
                errorId = R.string.MORPHOERR_ELT_ALREADY_PRESENT;
                break;
            case -36:
                errorId = R.string.MORPHOERR_NOCALLTO_DBQUERRYFIRST;
                break;
            case -37:
                errorId = R.string.MORPHOERR_USER;
                break;
            case -38:
                errorId = R.string.MORPHOERR_BAD_COMPRESSION;
                break;
            case -39:
                errorId = R.string.MORPHOERR_SECU;
                break;
            case -40:
                errorId = R.string.MORPHOERR_CERTIF_UNKNOW;
                break;
            case -41:
                errorId = R.string.MORPHOERR_INVALID_CLASS;
                break;
            case -42:
                errorId = R.string.MORPHOERR_USB_DEVICE_NAME_UNKNOWN;
                break;
            case -43:
                errorId = R.string.MORPHOERR_CERTIF_INVALID;
                break;
            case -44:
                errorId = R.string.MORPHOERR_SIGNER_ID;
                break;
            case -45:
                errorId = R.string.MORPHOERR_SIGNER_ID_INVALID;
                break;
            case -46:
                errorId = R.string.MORPHOERR_FFD;
                break;
            case -47:
                errorId = R.string.MORPHOERR_MOIST_FINGER;
                break;
            case -48:
                errorId = R.string.MORPHOERR_NO_SERVER;
                break;
            // -63 appears here, ahead of -49 to -62, but it matches only its own value.
            case -63:
                errorId = R.string.MORPHOERR_FVP_FINGER_MISPLACED_OR_WITHDRAWN;
                break;
            case -52:
                errorId = R.string.MORPHOERR_OTP_ENROLL_FAILED;
                break;
            case -51:
                errorId = R.string.MORPHOERR_OTP_REENROLL_NOT_ALLOWED;
                break;
            case -49:
                errorId = R.string.MORPHOERR_OTP_NOT_INITIALIZED;
                break;
            case -50:
                errorId = R.string.MORPHOERR_OTP_PIN_NEEDED;
                break;
            case -53:
                errorId = R.string.MORPHOERR_OTP_IDENT_FAILED;
                break;
            case -54:
                errorId = R.string.MORPHOERR_NO_MORE_OTP;
                break;
            case -55:
                errorId = R.string.MORPHOERR_OTP_NO_HIT;
                break;
            case -56:
                errorId = R.string.MORPHOERR_OTP_ENROLL_NEEDED;
                break;
            case -57:
                errorId = R.string.MORPHOERR_DEVICE_LOCKED;
                break;
            case -58:
                errorId = R.string.MORPHOERR_DEVICE_NOT_LOCK;
                break;
            case -59:
                errorId = R.string.MORPHOERR_OTP_LOCK_GEN_OTP;
                break;
            case -60:
                errorId = R.string.MORPHOERR_OTP_LOCK_SET_PARAM;
                break;
            case -61:
                errorId = R.string.MORPHOERR_OTP_LOCK_ENROLL;
                break;
            case -62:
                errorId = R.string.MORPHOERR_FVP_MINUTIAE_SECURITY_MISMATCH;
                break;
            case -64:
                errorId = R.string.MORPHOERR_LICENSE_MISSING;
                break;
            // -99 sits apart from the -1 to -64 range and is the only code below -64 with a
            // resource.
            case -99:
                errorId = R.string.MORPHOERR_CANT_GRAN_PERMISSION_USB;
                break;
            // This branch returns directly instead of breaking, so ctx.getString is skipped. For
            // example, code 5 with internal code -3 gives "Unknown error 5, Internal Error = -3".
            default:
                return String.format("Unknown error %d, Internal Error = %d", errorCodeId,
                        internalErrorCode);
        }
        // errorId always holds a resource id here, because the default branch has already
        // returned.
        return ctx.getString(errorId);
    }

}
