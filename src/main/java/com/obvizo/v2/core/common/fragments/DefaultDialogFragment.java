/*
 * Shows an AlertDialog built from a title, a message and button labels that newInstance stores in
 * the fragment's arguments. The click listeners live only in fields set through the setters, and
 * onCreateDialog reads both the arguments and the listeners. The setters must therefore be called
 * before the dialog is created, usually before show. A button appears only when its label is
 * non-null, and the four-argument newInstance passes null for the neutral label, so its dialog has
 * at most two buttons.
 */
package com.obvizo.v2.core.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a title, a message and up to three buttons.
 */
public class DefaultDialogFragment extends DialogFragment {

    /**
     * Keys of the arguments bundle: newInstance writes all five and onCreateDialog reads them
     * back, so a key renamed in one place must be renamed in the other.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";

    /**
     * Plain fields, so they are lost when the fragment is recreated; a button given a null
     * listener still appears and just dismisses the dialog when tapped.
     */
    private DialogInterface.OnClickListener mOnPositiveButtonClickListener;
    private DialogInterface.OnClickListener mOnNegativeButtonClickListener;
    private DialogInterface.OnClickListener mOnNeutralButtonClickListener;

    public static DefaultDialogFragment newInstance(String title, String message, String positiveText, String negativeText) {
        return newInstance(title, message, positiveText, negativeText, null);
    }

    public static DefaultDialogFragment newInstance(String title, String message, String positiveText, String negativeText, String neutralText) {
        DefaultDialogFragment fragment = new DefaultDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_NEGATIVE, negativeText);
        args.putString(ARG_NEUTRAL, neutralText);
        // Arguments set before the fragment is attached are kept in its saved state, so the texts
        // survive recreation while the listeners above do not.
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnPositiveButtonClickListener = listener;
    }

    public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnNegativeButtonClickListener = listener;
    }

    public void setOnNeutralButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnNeutralButtonClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are not saved: a dialog recreated without them is dropped, and its caller shows it again
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MESSAGE));
        // Each label is checked on its own, so any mix of the three buttons can appear, in the
        // positions AlertDialog gives each kind.
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), mOnPositiveButtonClickListener);
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), mOnNegativeButtonClickListener);
        }
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), mOnNeutralButtonClickListener);
        }
        return builder.create();
    }
}
