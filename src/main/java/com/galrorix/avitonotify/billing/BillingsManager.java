package com.galrorix.avitonotify.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrorix.avitonotify.DToasts;
import com.galrorix.avitonotify.util.BillingUtils;

/**
 * Класс для покупки товаров
 */
public class BillingsManager {

    /** Ключ разработчика для проверки покупки */
    private static final String KEY = "YOUR_BILLING_PUBLIC_KEY";

    /** key  для YOULA  */
    private static final String KEY_YOULA = "YOUR_YOULA_BILLING_PUBLIC_KEY";

    /** Лог */
    private static final String TAG = BillingsManager.class.getSimpleName();

    private OnProductPurchasedListener onProductPurchasedListener;

    public interface OnProductPurchasedListener {
    }

    public BillingsManager(Context context) {
    }

    /**
     * Возвращает результаты активности
     *
     * @param requestCode код запроса действия
     * @param resultCode  код результата действия
     * @param data        данные {@link Intent}
     * @return возвращает, был ли обработан запрос
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void releaseManager() {
    }

    /**
     * Производит покупку продукта
     *
     * @param productId purchase id
     * @param activity  вызывающая активность
     * @return результат покупки
     */
    public boolean purchaseProduct(Activity activity, YoulaPurchases productId) {
        return true;
    }

    /**
     * Возвращает текущий уровень
     *
     * @return уровень
     */
    public int getCurrentLevel() {
        return 3;
    }

    /**
     * Проверяет купленный товар ли передан
     *
     * @param purchase товар
     * @return был ли куплен товар
     */
    public boolean isPurchased(YoulaPurchases purchase) {
        return true;
    }

    /**
     * Сохраняет обновленное значение уровня
     */
    private void savePurchaseLevel(Context context) {
        int level = getCurrentLevel();
        BillingUtils.setLevel(context, level);
        DToasts.show(context, "Уровень покупки: " + level);
    }

    /**
     * Устанавливает обработчик события покупки продукта
     *
     * @param l обработчик
     */
    public void setOnProductPurchasedListener(OnProductPurchasedListener l) {
        onProductPurchasedListener = l;
    }
}
