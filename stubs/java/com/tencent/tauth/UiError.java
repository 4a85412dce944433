// Stand-in for the Tencent SDK's sign-in error report.
package com.tencent.tauth;

/**
 * Empty here, whereas Tencent's UiError carries errorCode, errorMessage and errorDetail fields.
 */
public class UiError {
}
