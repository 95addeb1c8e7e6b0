package com.galrorix.avitonotify.usecase.base

import com.galrorix.avitonotify.util.extension.TAG

import io.reactivex.Maybe
import io.reactivex.annotations.Experimental
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * Сценарий бизнес-логики для использования с RxJava
 */
@Experimental
abstract class MaybeUseCase<RESULT, in PARAMS> {

    /**
     * Subscriptions from execute are kept here and cancelled together by clear or dispose.
     */
    private val disposables = CompositeDisposable()

    protected abstract fun buildUseCaseObservable(params: PARAMS?): Maybe<RESULT>

    /**
     * Очищает все подписки
     */
    fun clear() {
        disposables.clear()
    }

    /**
     * Уничтожает CompositeDisposable
     */
    fun dispose() {
        // After this, execute still subscribes, but the new subscription is disposed at once when
        // it is added.
        disposables.dispose()
    }

    /**
     * Выполняет переданный сценарий<br/>
     * @param params передаваемые параметры
     * @param onSuccess действие, к-рое будет вызвано после выполнения в случае успеха
     * @param onError действие, к-рое будет вызвано после выполнения в случае ошибки
     * @param onComplete действие, к-рое будет вызвано после завершения без результата
     * @return Disposable
     */
    fun execute(
        params: PARAMS? = null,
        onSuccess: Consumer<RESULT> = Consumer {},
        onError: Consumer<Throwable> = Consumer {},
        onComplete: Action = Action {}
    ): Disposable {
        // Exactly one callback runs: onSuccess for a value, onComplete when the source ends empty,
        // or onError on failure. The default empty onError drops errors.
        val subscription = observable(params)
            .subscribe(
                /* onSuccess = */ onSuccess,
                /* onError = */ onError,
                /* onComplete = */ onComplete
            )

        return subscription.addTo(disposables)
    }

    /**
     * Возвращает observable
     * @param params передаваемые параметры
     */
    fun observable(params: PARAMS? = null): Maybe<RESULT> {
        // This returns the source without subscribing or tracking it, so the caller owns that
        // subscription.
        return buildUseCaseObservable(params)
    }

    /**
     * Кидает исключение, если параметры не заданы.<br/>
     * @return возвращает nothing
     */
    protected fun missingParamError(): Nothing {
        throw IllegalArgumentException("Не заданы параметры сценария $TAG")
    }
}
