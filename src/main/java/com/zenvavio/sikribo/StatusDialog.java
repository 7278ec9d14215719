/*
 * Dialog that lets the player edit the name and message sent with the score. It reads the name,
 * message and SubmitScore from its arguments, pre-fills two edit fields and takes the refresh
 * listener from its target fragment, which must be a ScoreBoardFragment. Save shows a progress
 * dialog, copies the edited text into the SubmitScore and hands the score, listener and progress
 * dialog to MainActivity.submitScore. Cancel closes the dialog.
 */
package com.zenvavio.sikribo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenvavio.sikribo.model.SubmitScore;
import com.zenvavio.sikribo.service.SyncInterfaceUI;

public class StatusDialog extends DialogFragment {

    /**
     * Argument keys filled by ScoreBoardFragment.showStatusDialog; ARG_STATUS holds the player's
     * message.
     */
    public final static String ARG_STATUS = "ARG_STATUS";
    public final static String ARG_NAME = "ARG_NAME";

    private EditText txtMessage;
    private EditText txtName;

    /**
     * Deserialized from the arguments; Save changes only its name and message, keeping the id and
     * score that the board set.
     */
    private SubmitScore submitScore;

    private ProgressDialog progressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Retrieve the data from the arguments
        String name = this.getArguments().getString(ARG_NAME);
        // Both strings must be present in the arguments, since isEmpty is called on them below.
        String status = this.getArguments().getString(ARG_STATUS);

        // retrieve the score to submit
        submitScore = (SubmitScore) this.getArguments().getSerializable(ScoreBoardFragment.OBJ_SUBMIT_SCORE);

        // create the dialog first
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // Set the content view of the layout
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // A null root is passed because the AlertDialog supplies the parent once setView is
        // called.
        View view = inflater.inflate(R.layout.status_dialog_layout, null);

        builder.setView(view);
        // find the text view for tvMessage and tvName
        this.txtName = (EditText) view.findViewById(R.id.tvNamePref);
        this.txtMessage = (EditText) view.findViewById(R.id.tvMsgPref);

        // add the data for each text views
        if(!name.isEmpty())
            this.txtName.setText(name);

        // An empty value leaves the field blank so the layout's hint shows.
        if(!status.isEmpty())
            this.txtMessage.setText(status);

        // retrieve the syncWithInterfaceUI listener from the board that opened this dialog

        final SyncInterfaceUI syncInterfaceUI = ((ScoreBoardFragment) getTargetFragment()).syncInterfaceUI;

        // Closes the dialog without submitting anything.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getDialog().dismiss();
            }
        });

        // Set the positive button
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // This dialog is passed to MainActivity.submitScore, not dismissed here.
                progressDialog = ProgressDialog.show(StatusDialog.this.getActivity(), "Submitting score", "Please wait...", true);

                // The edited text overwrites the snapshot's values; an empty field is sent as an
                // empty string.
                submitScore.name = StatusDialog.this.txtName.getText().toString();
                submitScore.message = StatusDialog.this.txtMessage.getText().toString();

                ((MainActivity) StatusDialog.this.getActivity()).submitScore(submitScore, syncInterfaceUI, progressDialog);
            };
        });

        // Listeners, view and title are all fixed on the builder before the dialog is created.
        return builder.create();
    }
}
