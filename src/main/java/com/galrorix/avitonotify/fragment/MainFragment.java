/*
 * Shows the saved searches in a list and keeps each search's on/off state in step between the
 * QueryLab store and IntentServiceSearchersStarter, limited by the count BillingUtils allows.
 * onCreate builds the lab, adapter and starter that every other method uses, so it must run before
 * onCreateView, onResume and the menu handlers. Each time the fragment resumes, checkAndBlock
 * turns off any searches past the allowed count, and the list's switch callbacks apply the same
 * limit by position. The options menu opens dialogs and settings, stops all searches, or rebuilds
 * them; a RESULT_OK from the help screen also rebuilds them.
 */
package com.galrorix.avitonotify.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.galrorix.avitonotify.QueryLab;
import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.activity.DeveloperActivity;
import com.galrorix.avitonotify.activity.IfNotWorkActivity;
import com.galrorix.avitonotify.activity.QueryEditActivity;
import com.galrorix.avitonotify.activity.SettingsActivity;
import com.galrorix.avitonotify.adapter.QueriesAdapter;
import com.galrorix.avitonotify.dialog.BuyAppDialogNew;
import com.galrorix.avitonotify.dialog.DialogInfo;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;
import com.galrorix.avitonotify.util.BillingUtils;
import com.galrorix.avitonotify.util.IntentUtils;
import com.galrorix.avitonotify.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * Фрагмент, активирующий и отображающий список поисков
 */
public class MainFragment extends Fragment {

    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Request code for the help screen opened from showDialog; onActivityResult matches on it and
     * runs fullRecreate only when that screen returns RESULT_OK.
     */
    private static final int RESULT_FULL_RECREATE = 12;

    /**
     * These ids are only used as switch keys in showDialog and as request codes for dialog
     * fragments, so their values only need to differ from each other.
     */
    private static final int DIALOG_HOW_IT_WORK = 372521;
    private static final int DIALOG_BUY = 126122;
    private static final int DIALOG_INFO = 151251;
    private static final int DIALOG_NOT_WORK = 732363;

    private RecyclerView recyclerView;
    /**
     * Created in onCreate rather than onCreateView, so the same adapter is reused whenever the
     * view is rebuilt.
     */
    private QueriesAdapter adapter;
    private QueryLab queryLab;
    private IntentServiceSearchersStarter searchersStarter;

    /**
     * Проверяет на подключение лишних поисков. Если список больше допустимого - лишние поиски
     * отключатся
     */
    private void checkAndBlock() {

        // Example: with 5 searches and 3 allowed, 5 > 3, so the loop runs. i counts from 1, so
        // only i = 4 and i = 5 pass the check; they map to list indexes 3 and 4. The last two
        // searches are disabled, and the first three keep their state.
        if (queryLab.getQueries().size() > BillingUtils.getAllowedSearches(getContext())) {
            Log.d(TAG, "Количество поисков больше допустимого: " + queryLab.getQueries().size() +
                            ">" + BillingUtils.getAllowedSearches(getContext()));

            ArrayList<Query> queries = queryLab.getQueries();

            for (int i = 1; i <= queries.size(); i++) {

                if (i > BillingUtils.getAllowedSearches(getContext())) {
                    Log.d(TAG, "Отключение поиска #" + i);
                    Query query = queries.get(i - 1);

                    query.setOn(false);
                    // The searcher is stopped and the changed flag is saved, so the running search
                    // and the stored query agree.
                    searchersStarter.setSearchState(query.getId(), false);
                    queryLab.updateQuery(query);
                }

            }

        }

        // The list is reloaded from storage because updateQuery has changed entries that the
        // adapter still holds.
        if(adapter != null) {
            adapter.setData(queryLab.getAndReload());
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Возвращает фрагмент списка поисков
     * @return Фрагмент списка поисков
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Показывает диалоговое окно
     * @param dialogId идентификатор для отображения диалога
     */
    private void showDialog(int dialogId) {
        // getActivity is dereferenced here, so this may only be called while the fragment is
        // attached, as it is from menu and click handlers.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        android.support.v4.app.DialogFragment dialog;

        switch (dialogId) {
            case DIALOG_BUY:
                dialog = BuyAppDialogNew.newInstance();
                // The dialog gets this fragment as its target with its own id as the request code;
                // onActivityResult here only reacts to RESULT_FULL_RECREATE, so results sent with
                // these codes change nothing.
                dialog.setTargetFragment(this, DIALOG_BUY);
                dialog.show(fm, dialog.getClass().getSimpleName());
                break;
            case DIALOG_HOW_IT_WORK:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
                builder.setTitle("Руководство")
                        .setMessage(R.string.how_it_work)
                        .setCancelable(false)
                        .setPositiveButton("\u041e\u041a",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The button only closes the guide; the dialog cannot be
                                        // dismissed any other way because it is not cancelable.
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case DIALOG_INFO:
                dialog = DialogInfo.newInstance();
                dialog.setTargetFragment(this, DIALOG_INFO);
                dialog.show(fm, dialog.getClass().getSimpleName());
                break;
            case DIALOG_NOT_WORK:
                Intent intent = new Intent(getActivity(), IfNotWorkActivity.class);
                // Opened for a result so that a RESULT_OK from the help screen runs fullRecreate
                // through onActivityResult.
                startActivityForResult(intent, RESULT_FULL_RECREATE);
                break;
        }

    }

    /**
     * Отключает все поиски
     */
    private void stopAll() {

        // Every search is disabled whatever its position or the limit: its searcher is stopped and
        // the off state is saved.
        for (Query query : queryLab.getQueries()) {
            Log.d(TAG, "Отключение поиска id: " + query.getId());
            query.setOn(false);
            searchersStarter.setSearchState(query.getId(), false);
            queryLab.updateQuery(query);
        }

        if(adapter != null) {
            adapter.setData(queryLab.getAndReload());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Генерация и запуск всех поисков с нуля
     */
    public void fullRecreate() {
        // Recreation must run before getAndReload, so the loop below sees the regenerated queries
        // rather than the old cached ones.
        queryLab.recreateAllQueries();

        // Передаём запросы в поиски
        ArrayList<Query> queries = queryLab.getAndReload();

        // Each searcher is set to its recreated query's flag, so enabled searches start and
        // disabled ones stop.
        for (Query query : queries) {
            searchersStarter.setSearchState(
                    query.getId(),
                    query.isOn()
            );
        }

        adapter.setData(queries);

        Toast.makeText(getActivity(), "Поиски пересозданы", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: other request codes (including dialog targets) and cancelled
        // results are ignored.
        if (requestCode == RESULT_FULL_RECREATE) {
            if (resultCode == Activity.RESULT_OK) {
                fullRecreate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        this.setHasOptionsMenu(true);
        queryLab = QueryLab.get(getActivity());
        adapter = new QueriesAdapter();
        searchersStarter = new IntentServiceSearchersStarter(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // The unlock item is shown for every billing level except 3.
        menu.findItem(R.id.action_unlock).setVisible(BillingUtils.getLevel(getContext()) != 3);
        menu.findItem(R.id.action_test).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        recyclerView = rootView.findViewById(R.id.section_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the empty-state view so it can show it when the list has no
        // searches.
        adapter.setEmptyView(rootView.findViewById(R.id.linEmpty));
        adapter.setData(queryLab.getAndReload());
        adapter.setOnItemClickListener(new QueriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int idQuery) {
                // Opens the editor for the tapped search by its id.
                Intent intent = QueryEditActivity.createIntent(getContext(), idQuery);
                startActivity(intent);
            }

            @Override
            public void onSwitchCheckedChanged(int position, int id, Switch switchView, boolean newState) {
                // Position indexes the lab's list directly, so the adapter rows must be in the
                // same order as getQueries.
                Query query = queryLab.getQueries().get(position);
                Log.d("CheckedChangeListener", String.valueOf(id) + " - " + newState);
                // Position is 0-based, so position + 1 is the search's rank. Example: with 3
                // allowed, position 3 (the fourth search) gives 4 > 3, so the switch is forced
                // back off and the searcher is stopped. In both branches the query is saved below.
                if (position + 1 > BillingUtils.getAllowedSearches(getContext())) {
                    switchView.setChecked(false);
                    searchersStarter.setSearchState(id, false);
                    query.setOn(false);
                }
                else {
                    searchersStarter.setSearchState(id, newState);
                    query.setOn(newState);
                }
                queryLab.updateQuery(query);
            }

            @Override
            public void onSwitchClick(int position, int id, Switch switchView) {
                // Clicking a switch past the limit offers the purchase dialog, while the
                // checked-change callback above forces that switch off.
                if (position + 1 > BillingUtils.getAllowedSearches(getContext())) {
                    showDialog(DIALOG_BUY);
                }
                else if(!switchView.isChecked()) {
                    // Поиск выключен кликом по переключателю - останавливаем его полностью
                    searchersStarter.searcherHardStop(id);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The button belongs to the activity's layout, not this fragment's view, so the activity
        // must already have inflated it.
        View fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses >= because adding one more must stay within the limit. Example: with 3
                // allowed and 3 saved, 3 >= 3 opens the purchase dialog. With 2 saved, the editor
                // opens with -1 instead of an existing id.
                if (queryLab.getQueries().size() >= BillingUtils.getAllowedSearches(getContext())) {
                    showDialog(DIALOG_BUY);
                } else {
                    Intent intent = QueryEditActivity.createIntent(getContext(), -1);
                    startActivity(intent);
                }
            }
        });

        // Уведомление об отключении оптимизации для M
        boolean isDozeNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PreferencesUtils.getDozeNotificationIsRead(getContext());

        // The doze banner is shown only on Android M and later, and only until the user has
        // accepted the dialog once.
        rootView.findViewById(R.id.ll_doze_disable).setVisibility(isDozeNotification
                ? View.VISIBLE
                : View.GONE);
        // The listener is only attached on M and later, the same versions on which the banner can
        // be visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.findViewById(R.id.ll_doze_disable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
                    builder.setTitle("Информация")
                            .setMessage(R.string.notification_info_doze_mode)
                            .setCancelable(false)
                            .setPositiveButton("Открыть",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            IntentUtils.requestDozeDisable(getContext());
                                            // Marking the notice as read keeps the banner hidden
                                            // on later views. The line below hides it now; getView
                                            // may be null if the view was destroyed while the
                                            // dialog was open.
                                            PreferencesUtils.setDozeNotificationIsRead(getContext(),true);
                                            View rootView = getView();
                                            if (rootView != null) {
                                                rootView.findViewById(R.id.ll_doze_disable)
                                                        .setVisibility(View.GONE);
                                            }
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
        }

        // Статус уведомлений об инструкции и настройке устройства
        boolean isDeviceConfigureNotification = !PreferencesUtils.getDeviceConfigureNotificationIsRead(getContext());

        rootView.findViewById(R.id.ll_device_configure).setVisibility(isDeviceConfigureNotification
                ? View.VISIBLE
                : View.GONE);
        // Клик уведомления об инструкции
        if (isDeviceConfigureNotification) {
            rootView.findViewById(R.id.ll_device_configure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
                    builder.setTitle("Информация")
                            .setMessage(R.string.notification_info_device_configure)
                            .setCancelable(false)
                            .setPositiveButton("Инструкция",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The notice is saved as read before the banner is
                                            // hidden, so it stays gone after the view is rebuilt.
                                            PreferencesUtils.setDeviceConfigureNotificationIsRead(getContext(), true);
                                            View rootView = getView();
                                            if (rootView != null) {
                                                rootView.findViewById(R.id.ll_device_configure)
                                                        .setVisibility(View.GONE);
                                            }
                                            dialog.cancel();
                                            // Opened with plain startActivity, so unlike the menu
                                            // path, no result from this screen triggers
                                            // fullRecreate.
                                            Intent intent = new Intent(getContext(), IfNotWorkActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        // Статус уведомления о включении уведомлений в настройках
        boolean isNotificationsOpenConfigureNotification = !PreferencesUtils.getNotificationsOpenConfigureNotificationIsRead(getContext());

        rootView.findViewById(R.id.ll_open_notification_settings).setVisibility(isNotificationsOpenConfigureNotification
                ? View.VISIBLE
                : View.GONE);
        // Клик уведомления о включении уведомлений в настройках
        if (isNotificationsOpenConfigureNotification) {
            // Same pattern as the device-setup banner: the dialog button saves the notice as read,
            // hides the banner if the view still exists, then opens settings.
            rootView.findViewById(R.id.ll_open_notification_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Информация")
                            .setMessage(R.string.notification_info_notification_open_configure)
                            .setCancelable(false)
                            .setPositiveButton("Настройки",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            PreferencesUtils.setNotificationsOpenConfigureNotificationIsRead(getContext(), true);
                                            View rootView = getView();
                                            if (rootView != null) {
                                                rootView.findViewById(R.id.ll_open_notification_settings)
                                                        .setVisibility(View.GONE);
                                            }
                                            dialog.cancel();
                                            Intent intent = new Intent(getContext(), SettingsActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item maps to one action; items without a matching case fall through to the return
        // below.
        switch (item.getItemId()) {
            case R.id.action_how_it_work:
                showDialog(DIALOG_HOW_IT_WORK);
                break;
            case R.id.action_info:
                showDialog(DIALOG_INFO);
                break;
            case R.id.action_not_work:
                showDialog(DIALOG_NOT_WORK);
                break;
            case R.id.action_recreate:
                fullRecreate();
                break;
            case R.id.action_review:
                IntentUtils.openApplicationPage(getContext());
                break;
            case R.id.action_settings:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_stop_all:
                stopAll();
                break;
            case R.id.action_test:
                startActivity(new Intent(getActivity(), DeveloperActivity.class));
                break;
            case R.id.action_unlock:
                showDialog(DIALOG_BUY);
                break;
            // Restarts searchers using the lab's current list without reloading it from storage
            // first.
            case R.id.recreate: {
                searchersStarter.restartSearchers(queryLab.getQueries());
            }
        }
        // Returns true for every item, including ones no case matched, so the item always counts
        // as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the limit is applied again after the user returns from the
        // editor or after the allowed count changes.
        checkAndBlock();
    }
}
