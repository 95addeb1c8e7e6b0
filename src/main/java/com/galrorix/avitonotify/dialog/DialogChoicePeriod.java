/*
 * Shows every RepeatPeriods label as a list and, when one is tapped, hands its millisecond value
 * back to the target fragment as a KEY_PERIOD long extra through onActivityResult.
 */
package com.galrorix.avitonotify.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galrorix.avitonotify.RepeatPeriods;

/**
 * Диалог выбора периода проверки
 */
public class DialogChoicePeriod extends DialogFragment {

    /**
     * Ключ выбранного значения
     */
    public static final String KEY_PERIOD = "KEY_PERIOD";

    /**
     * Создает новый инстанс диалога
     */
    public static DialogChoicePeriod newInstance() {
        return new DialogChoicePeriod();
    }

    /**
     * Отправка результата (возвращаемого значения) диалога
     * @param period   значение периода
     */
    private void sendResult(long period)
    {
        // Without a target fragment set through setTargetFragment, the choice is dropped silently.
        if (getTargetFragment() == null) return;
        Intent intent = new Intent();
        intent.putExtra(KEY_PERIOD, period);
        // The target's onActivityResult is called directly with RESULT_OK; nothing is sent when
        // the dialog is cancelled.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setItems(RepeatPeriods.getTitles(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which lines up with getValues because both arrays follow values() order,
                        // e.g. which 2 gives 300000 ms for "Каждые 5 минут".
                        sendResult(RepeatPeriods.getValues()[which]);
                    }
                })
                .create();
    }
}
