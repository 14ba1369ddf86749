/*
 * Builds a themed modal dialog whose content is an inflated loading layout. The Builder inflates
 * and attaches that view in its constructor, optional listeners can be chained onto it, and
 * create() sets the cancel behaviour and returns the one dialog instance.
 */
package com.telnodex.zylib.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodex.zysdk.R;

public class MDialog extends Dialog {
    public MDialog(Context context) {
        super(context);
    }

    public MDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{
        private MDialog dialog;
        private View loadingView;
        private View.OnClickListener singleButtonClickListener;
        private View.OnClickListener closeListener;

        public Builder(Context context){
            // The dialog is made once per Builder, so repeated create() calls on the same Builder
            // return the same instance.
            dialog = new MDialog(context,R.style.Dialog);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so its size comes from the layout params supplied when
            // it is attached.
            loadingView = inflater.inflate(R.layout.dialog_loading, null);

            dialog.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        }

        public Builder setSingleButtonListener(View.OnClickListener singleButtonClickListener) {
            // Returns this so setters can be chained before create().
            this.singleButtonClickListener = singleButtonClickListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public MDialog create(){
            dialog.setContentView(loadingView);
            // The back key dismisses the dialog, but a touch outside its window does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }
}
