/*
 * Shows an information dialog built from a layout whose buttons pass work to IntentUtils helpers:
 * opening the application page, opening the developer page, opening a forum topic in the browser,
 * and composing a mail filled from MailTemplate. Each listener calls getContext() when clicked, so
 * each action uses the fragment's context at that moment.
 */
package com.galrorix.avitonotify.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.util.IntentUtils;

/**
 * Диалог с информацией о приложении
 */
public class DialogInfo extends DialogFragment {

    public static DialogInfo newInstance() {
        return new DialogInfo();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is handed to the dialog builder below, so no parent is passed when inflating.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null);
        view.findViewById(R.id.buttonReview).setVisibility(View.GONE);
        view.findViewById(R.id.buttonReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openApplicationPage(getContext());
            }
        });
        view.findViewById(R.id.buttonOtherApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openDeveloperPage(getContext());
            }
        });
        view.findViewById(R.id.buttonTopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openBrowser(getContext(), Uri.parse("http://4pda.ru/forum/index.php?showtopic=773498"));
            }
        });
        view.findViewById(R.id.buttonSendMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail text is taken from MailTemplate.INSTANCE at click time, not when the
                // dialog is built.
                IntentUtils.sendMail(getContext(), MailTemplate.INSTANCE.get(getContext()));
            }
        });
        // The dialog is built with setView only, so it has no title or buttons of its own, and
        // every action comes from the inflated layout.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
