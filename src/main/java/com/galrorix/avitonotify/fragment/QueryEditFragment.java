/*
 * Edits one search, new or saved, and starts its background search on save. onCreate picks the
 * Query from the ID argument, where -1 gives a fresh one, and the view works on that same
 * instance. The title is copied from its field only on save. The address, period, time window and
 * around-the-clock flag are written at once by the browser result, the period dialog, the time
 * picker and the checkbox, each followed by updateViews. Saving checks the title and address,
 * stores the search and starts or restarts its searcher, while deleting stops the searcher and
 * removes the row.
 */
package com.galrorix.avitonotify.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galrorix.avitonotify.QueryLab;
import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.RepeatPeriods;
import com.galrorix.avitonotify.activity.BrowserSettingsActivity;
import com.galrorix.avitonotify.dialog.BuyAppDialogNew;
import com.galrorix.avitonotify.dialog.DialogChoicePeriod;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;
import com.galrorix.avitonotify.util.BillingUtils;
import com.galrorix.avitonotify.util.Periods;

import java.util.Locale;

/**
 * Фрагмент добавления и редактирования поиска
 */
public class QueryEditFragment extends Fragment {

    private static final String ARG_ID = "ID";
    private static final int REQUEST_URI = 1;
    private static final int REQUEST_PERIOD = 2;
    /** Адрес мобильной версии сайта для нового поиска */
    private static final String MOBILE_URL = "https://m.avito.ru";

    private QueryLab queryLab;
    private IntentServiceSearchersStarter searchersStarter;
    private Query query;
    private boolean isNew;

    private EditText etTitle;
    private TextView tvUri;
    private TextView tvPeriod;
    private TextView tvTimeFrom;
    private TextView tvTimeTo;
    private View llTime;

    /**
     * Возвращает фрагмент поиска
     * @param id ID сохранённого поиска или -1 для нового
     */
    public static QueryEditFragment newInstance(int id) {
        QueryEditFragment fragment = new QueryEditFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryLab = QueryLab.get(getContext());
        searchersStarter = new IntentServiceSearchersStarter(getContext());
        int id = getArguments().getInt(ARG_ID);
        // -1 marks a new search; any other ID reads the saved search from the database, not from
        // QueryLab's loaded list.
        isNew = id == -1;
        query = isNew ? new Query() : queryLab.getQueryByID(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_query_edit, container, false);
        etTitle = v.findViewById(R.id.et_title);
        tvUri = v.findViewById(R.id.tv_uri);
        tvPeriod = v.findViewById(R.id.tv_period);
        tvTimeFrom = v.findViewById(R.id.tv_time_from);
        tvTimeTo = v.findViewById(R.id.tv_time_to);
        llTime = v.findViewById(R.id.ll_time);
        CheckBox cbAround = v.findViewById(R.id.cb_around);

        // The title field is filled only here, and edits in it reach the query only when save()
        // reads the field.
        etTitle.setText(query.getTitle());
        cbAround.setChecked(query.isAround());
        cbAround.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                query.setAround(isChecked);
                updateViews();
            }
        });
        tvUri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search has an empty address, so the browser opens at the mobile site's
                // root instead.
                String uri = query.getURI().isEmpty() ? MOBILE_URL : query.getURI();
                startActivityForResult(BrowserSettingsActivity.createIntent(getContext(), uri), REQUEST_URI);
            }
        });
        tvPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogChoicePeriod dialog = DialogChoicePeriod.newInstance();
                // The target fragment and request code let the dialog's result come back to
                // onActivityResult under REQUEST_PERIOD.
                dialog.setTargetFragment(QueryEditFragment.this, REQUEST_PERIOD);
                dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
            }
        });
        tvTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime(true);
            }
        });
        tvTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime(false);
            }
        });
        v.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        View buttonDelete = v.findViewById(R.id.button_delete);
        // A new search has no database row to delete, so the button is hidden.
        buttonDelete.setVisibility(isNew ? View.GONE : View.VISIBLE);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scheduled search for this ID is stopped, then the row is removed;
                // deleteQuery changes only the database, not the list QueryLab has loaded.
                searchersStarter.searcherHardStop(query.getId());
                queryLab.deleteQuery(query.getId());
                getActivity().finish();
            }
        });
        // Fills every field from the query once, when the view is created.
        updateViews();
        return v;
    }

    /** Отображает данные поиска */
    private void updateViews() {
        tvUri.setText(query.getURI());
        tvPeriod.setText(RepeatPeriods.getTitleByValue(query.getPeriod()));
        tvTimeFrom.setText(query.getTimeFrom());
        tvTimeTo.setText(query.getTimeTo());
        // The time fields matter only for a limited window, so they are hidden while
        // around-the-clock searching is on.
        llTime.setVisibility(query.isAround() ? View.GONE : View.VISIBLE);
    }

    /**
     * Выбор времени интервала поиска
     * @param isFrom true - начало интервала, false - конец
     */
    private void pickTime(final boolean isFrom) {
        // The stored "HH:mm" value is split to give the picker its starting hour and minute, for
        // example "09:00" gives 9 and 0; the final true argument selects 24-hour mode.
        String[] time = (isFrom ? query.getTimeFrom() : query.getTimeTo()).split(":");
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero padding keeps the "HH:mm" form that pickTime splits next time, for example
                // 9 h 5 min becomes "09:05", and Locale.US keeps the digits ASCII.
                String value = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                if (isFrom) {
                    query.setTimeFrom(value);
                } else {
                    query.setTimeTo(value);
                }
                updateViews();
            }
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
    }

    /** Сохраняет поиск и запускает или перезапускает его */
    private void save() {
        // The title is trimmed before the check, so a title made only of spaces counts as empty.
        query.setTitle(etTitle.getText().toString().trim());
        if (query.getTitle().isEmpty()) {
            Toast.makeText(getContext(), "Введите название поиска", Toast.LENGTH_SHORT).show();
            return;
        }
        if (query.getURI().isEmpty()) {
            Toast.makeText(getContext(), "Выберите адрес поиска", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isNew) {
            query.setOn(true);
            // A new search is switched on and stored first. The searcher is started with the ID
            // that addQuery reads back from the database, because the local query still holds the
            // default id of 0.
            searchersStarter.setSearchState(queryLab.addQuery(query).getId(), true);
        } else {
            // An existing search is updated in the database and in QueryLab's loaded list, and
            // then its searcher is restarted with the edited query.
            queryLab.updateQuery(query);
            searchersStarter.restartSearcher(query);
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the search unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_URI) {
            query.setURI(data.getStringExtra("ResultURI"));
        } else if (requestCode == REQUEST_PERIOD) {
            // If the dialog sends no period, the current period is used as the fallback.
            long period = data.getLongExtra(DialogChoicePeriod.KEY_PERIOD, query.getPeriod());
            // Период в одну минуту недоступен без покупки
            if (period == Periods.M_1 && BillingUtils.getLevel(getContext()) == 0) {
                // In this case the chosen period is not stored, so the search keeps its previous
                // period.
                BuyAppDialogNew.newInstance().show(getFragmentManager(), BuyAppDialogNew.class.getSimpleName());
            } else {
                query.setPeriod(period);
            }
        }
        // Runs for every result, including a declined one-minute period, for which the old period
        // is shown again.
        updateViews();
    }
}
