/*
 * Builds and shows a cancelable dialog with an opinion text box as soon as it is constructed. The
 * confirm button passes the typed text to an optional listener and then closes the dialog; the
 * cancel button only closes it.
 */
package com.veldavan.ruyin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldavan.ruyin.R;

public class ApprovalDialog {
    /**
     * Read only when confirm is clicked, so a listener set after the constructor has already shown
     * the dialog still gets the text. If it is null, confirm just dismisses.
     */
    OnClickListener onClickListener;

    public ApprovalDialog(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = View.inflate(mContext, R.layout.dialog_aproaval, null);
        final EditText etOpinion = view.findViewById(R.id.et_opinion);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSure = view.findViewById(R.id.btn_sure);

        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The button listeners are attached after show(), which works because clicks can only
        // arrive later.
        dialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String opinion = etOpinion.getText().toString();
                if (onClickListener != null) {
                    onClickListener.onPositiveClick(opinion);
                }
                // Dismissal comes after the listener call, so it runs even if no listener is set.
                dialog.dismiss();
            }
        });

    }

    public interface OnClickListener {
        void onPositiveClick(String opinion);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
