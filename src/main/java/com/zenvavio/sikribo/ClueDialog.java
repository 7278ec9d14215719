/*
 * Builds a plain alert that shows the clue passed in under ARG_CLUE, with one OK button whose null
 * listener just closes it.
 */
package com.zenvavio.sikribo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the text of its ARG_CLUE argument.
 */
public class ClueDialog extends DialogFragment {

    public static final String ARG_CLUE = "ARG_CLUE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; if the clue key is missing, getString
        // yields null and no message text appears.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_CLUE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
