/*
 * AlertDialog subclass with only the Context constructor and no added behaviour.
 */
package com.welrera.parenttodoctorexpert.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 由Context直接创建的AlertDialog
 */
public class MyAlertDialog extends AlertDialog {

	public MyAlertDialog(Context context) {
		super(context);
	}
}
