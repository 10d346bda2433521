/*
 * Dialog for editing a memo string. newInstance puts the current memo in the arguments, and
 * onCreateDialog shows it in an EditText. The OK button hands the edited text to the hosting
 * activity through MemoDialogListener. The host must implement that interface, which onAttach
 * checks by casting. Cancel does nothing beyond closing the dialog.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public final class MemoDialogFragment extends DialogFragment{

    MemoDialogListener listener;
    EditText memoInput;

    static public MemoDialogFragment newInstance(String memo){
        MemoDialogFragment fragment = new MemoDialogFragment();
        Bundle args = new Bundle();
        args.putString("memo", memo);
        fragment.setArguments(args);
        return fragment;
    }

    /** Check and set dialog listener */
    @Override
    public final void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            // A host that lacks MemoDialogListener fails here with a ClassCastException naming the
            // activity, not later when OK is pressed.
            listener = (MemoDialogListener) activity;
        }
        catch(ClassCastException ex){
            throw new ClassCastException(activity.toString() + " must implement DialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Null parent because the dialog supplies its own container.
        View content = inflater.inflate(R.layout.dialog_edit_memo_message, null);
        memoInput = (EditText) content.findViewById(R.id.editTextMemo);

        // Fill with existing memo
        Bundle arguments = getArguments();
        String memo = arguments.getString("memo");
        memoInput.setText(memo);

        builder.setView(content);

        builder.setPositiveButton("OK", new MemoPositiveListener(this));
        builder.setNegativeButton("Cancel", new MemoNegativeListener(this));
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
