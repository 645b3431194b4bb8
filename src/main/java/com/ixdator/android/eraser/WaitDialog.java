/*
 * A modal progress dialog using the SimpleProgressDialog style and pls_progress_dialog layout;
 * back presses and touches outside it never dismiss it, so only code can.
 */
package com.ixdator.android.eraser;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dradevo.iplphoto.suit.R;

public final class WaitDialog extends Dialog
{
	ProgressBar progressBar;
	
	public WaitDialog(Context context)
	{
		super(context, R.style.SimpleProgressDialog);
		
		progressBar = (ProgressBar) this.findViewById(R.id.plsProgressDialogHorizontalProgressBar);
		
		setContentView(R.layout.pls_progress_dialog);
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
