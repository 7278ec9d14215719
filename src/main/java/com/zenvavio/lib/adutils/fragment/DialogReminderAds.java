/*
 * Shows a reminder dialog whose title comes from the DIALOG_TITLE argument and whose body is
 * inflated from a layout. Its positive button starts the purchase through RemoveAdWraper.removeAd
 * with the billing values stored by the overloaded setArguments. Its negative button only
 * dismisses the dialog. The overload must be called before show(), since onCreateDialog reads both
 * the bundle and these fields.
 */
package com.zenvavio.lib.adutils.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.Tracker;
import com.zenvavio.lib.adutils.R;
import com.zenvavio.lib.adutils.RemoveAdWraper;

public class DialogReminderAds extends DialogFragment {

    public static final String DIALOG_TITLE = "DIALOG_TITLE";

    private String sku;
    private String developerPayload;
    private IInAppBillingService inAppBillingService;
    private Tracker tracker;
    private Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The bundle must be set first; the wrapper puts the title under this key before it shows
        // the dialog.
        final String title = bundle.getString(DIALOG_TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setPositiveButton("Hilangkan iklan", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The click source "CLICK_REMOVE_FROM_DIALOG" becomes the analytics
                        // action, which tells this entry point apart from the other buttons.
                        RemoveAdWraper.removeAd(activity, "CLICK_REMOVE_FROM_DIALOG", tracker, inAppBillingService, sku, developerPayload);


                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                });


        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.layout_dialog_fragment_reminder_ads, null);
        builder.setView(view);

        return builder.create();
    }

    /**
     * Only the bundle goes to the framework's arguments; activity, tracker, service, sku and
     * payload are kept in plain fields.
     */
    public void setArguments(Activity activity, Bundle bundle, Tracker tracker, IInAppBillingService inAppBillingService, String sku, String developerPayload) {
        super.setArguments(bundle);

        this.activity = activity;
        this.tracker = tracker;
        this.inAppBillingService = inAppBillingService;
        this.developerPayload = developerPayload;
        this.sku = sku;
    }

}//End of DialogReminderAds class
