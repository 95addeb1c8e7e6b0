/*
 * Builds a dialog from a custom layout whose two buttons either open a forum page in the browser
 * or start an email with a prefilled request about buying a license.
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
 * Диалог с предложением приобрести лицензию
 */
public class BuyAppDialogNew extends DialogFragment {

    public static BuyAppDialogNew newInstance() {
        return new BuyAppDialogNew();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed, since the view is handed to AlertDialog.setView below.
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_buy_new, null);
        alertView.findViewById(R.id.button_to_4pda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.openBrowser(getContext(), Uri.parse("http://4pda.ru/forum/index.php?showtopic=773498"));
            }
        });

        alertView.findViewById(R.id.button_send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.sendMail(getContext(), "Здравствуйте. Меня интересует снятие ограничений на автопоиски. Как я могу приобрести у вас лицензию?");
            }
        });

        // No title or standard buttons are added; the dialog shows only the inflated layout.
        return new AlertDialog.Builder(getActivity())
                .setView(alertView)
                .create();
    }
}
