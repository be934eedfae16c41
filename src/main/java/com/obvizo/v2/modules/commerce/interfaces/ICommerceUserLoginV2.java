/*
 * Declares one operation, which shows a forgot-password dialog in a given Android Context.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.content.Context;

public interface ICommerceUserLoginV2 {

	public void showForgotPasswordDialog(Context context);
}
