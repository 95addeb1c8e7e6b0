/*
 * Shows a list of Query items in a RecyclerView, one inflated row per item, and forwards row taps
 * and switch events to a single OnItemClickListener. setData replaces the whole list and calls
 * notifyDataSetChanged, which rebinds rows through onBindViewHolder and bindView and also drives
 * the empty-view observer from setEmptyView. The inner ViewHolder reads the adapter's queries list
 * and listener directly, so each event looks up the item at the holder's current adapter position
 * when it happens.
 */
package com.galrorix.avitonotify.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.RepeatPeriods;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.util.DateUtils;

import java.util.ArrayList;

/**
 * Адаптер для списка запросов
 */
public class QueriesAdapter extends RecyclerView.Adapter<QueriesAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData; setData replaces this reference
     * rather than copying the list.
     */
    private ArrayList<Query> queries;
    /**
     * Optional; every handler checks it for null, so events arriving before setOnItemClickListener
     * are ignored.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Set only in onAttachedToRecyclerView; until then the empty-view observer leaves visibility
     * unchanged.
     */
    private RecyclerView recyclerView;

    /**
     * Конструктор
     */
    public QueriesAdapter() {
        queries = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return queries.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params without adding the row, since the
        // RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_query, parent, false));
    }

    /**
     * Устанавливает данные
     * @param queries   запросы
     */
    public void setData(ArrayList<Query> queries) {
        this.queries = queries;
        // The empty-view observer overrides only onChanged, so this full-change call is what
        // toggles its visibility; finer-grained notify calls would not.
        notifyDataSetChanged();
    }

    /**
     * Устанавливает пустое представление по умолчанию
     * @param emptyView   пустое представление
     */
    public void setEmptyView(final View emptyView) {
        // Each call registers another observer, and it reacts only to later onChanged calls, so
        // call this before setData for the first list to set visibility.
        super.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (emptyView != null && recyclerView != null && queries != null) {
                    // Exactly one of the two views is visible, e.g. zero queries gives emptyView
                    // VISIBLE and the list GONE.
                    emptyView.setVisibility(queries.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(queries.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Устанавливает слушатель клика по элементу
     * @param itemClickListener   слушатель
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Слушатель нажатий на элемент списка
     */
    public interface OnItemClickListener {

        /**
         * Нажатие на элемент списка
         * @param position   позиция в списке
         * @param id         id строки запроса
         */
        void onItemClick(int position, int id);

        /**
         * Нажатие на переключатель запроса
         * @param position   позиция в списке
         * @param id         id строки запроса
         * @param switchView переключатель
         */
        void onSwitchClick(int position, int id, Switch switchView);

        /**
         * Изменение состояния элемента списка
         * @param position   позиция в списке
         * @param id         id строки запроса
         * @param switchView переключатель
         * @param isChecked  checked или unchecked
         */
        void onSwitchCheckedChanged(int position, int id, Switch switchView, boolean isChecked);
    }

    /**
     * Класс для взаимодействия с View элемента списка
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvURI;
        private TextView tvLastShowedId;
        private TextView tvPeriod;
        private TextView tvTime;
        private TextView tvServiceIsRun;
        private Switch switchService;
        private TextView tvLastId;
        private TextView tvLastDate;

        /**
         * Конструктор
         */
        private ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.textView2);
            tvURI = itemView.findViewById(R.id.tvURI);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvLastId = itemView.findViewById(R.id.textView8);
            tvPeriod = itemView.findViewById(R.id.tvPeriod);
            tvServiceIsRun = itemView.findViewById(R.id.textView5);
            switchService = itemView.findViewById(R.id.switchService);
            tvLastDate = itemView.findViewById(R.id.textView4);
            tvLastShowedId = itemView.findViewById(R.id.textView6);

            // обрабатываем нажатия
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at tap time, not bind time, so the id matches the
                        // row's current place in queries.
                        itemClickListener.onItemClick(getAdapterPosition(), queries.get(getAdapterPosition()).getId());
                    }
                }
            });
            // Also fires when bindView calls setChecked with a value different from the recycled
            // row's state, so binding can report onSwitchCheckedChanged, not only the user.
            switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onSwitchCheckedChanged(getAdapterPosition(), queries.get(getAdapterPosition()).getId(), switchService, isChecked);
                    }
                }
            });
            // A user tap toggles the switch first, so onSwitchCheckedChanged is reported before
            // onSwitchClick.
            switchService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSwitchClick(getAdapterPosition(), queries.get(getAdapterPosition()).getId(), switchService);
                    }
                }
            });
        }

        /**
         * Заполняет View данными запроса
         */
        private void bindView(int position) {
            // задаем текст
            Query query = queries.get(position);
            tvTitle.setText(query.getTitle());
            // The period is stored in milliseconds and mapped back to its label, e.g. 180000 gives
            // "Каждые 3 минуты"; a value matching no RepeatPeriods entry shows empty text.
            tvPeriod.setText(RepeatPeriods.getTitleByValue(query.getPeriod()));
            tvTime.setText(DateUtils.getPeriodText(query.getTimeFrom(), query.getTimeTo(), query.isAround()));
            switchService.setChecked(query.isOn());
        }
    }
}
