package com.galrorix.avitonotify.usecase.base

import com.galrorix.avitonotify.util.extension.TAG

import io.reactivex.Single
import io.reactivex.annotations.Experimental
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * Сценарий бизнес-логики для использования с RxJava
 */
@Experimental
abstract class SingleUseCase<RESULT, in PARAMS> {

    /**
     * Subscriptions from execute are kept here and cancelled together by clear or dispose.
     */
    private val disposables = CompositeDisposable()

    protected abstract fun buildUseCaseObservable(params: PARAMS?): Single<RESULT>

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
     * @return Disposable
     */
    fun execute(
        params: PARAMS? = null,
        onSuccess: Consumer<RESULT> = Consumer {},
        onError: Consumer<Throwable> = Consumer {}
    ): Disposable {
        // This subscribes at once. The default empty onError drops failures, so pass one to see
        // them.
        val subscription = observable(params)
            .subscribe(
                /* onSuccess = */ onSuccess,
                /* onError = */ onError
            )

        return subscription.addTo(disposables)
    }

    /**
     * Возвращает observable
     * @param params передаваемые параметры
     */
    fun observable(params: PARAMS? = null): Single<RESULT> {
        return buildUseCaseObservable(params)
    }

    /**
     * Кидает исключение, если параметры не заданы.<br/>
     * @return возвращает nothing
     */
    protected fun missingParamError(): Nothing {
        // The Nothing return type lets this stand on the right of an elvis, as in params ?:
        // missingParamError().
        throw IllegalArgumentException("Не заданы параметры сценария $TAG")
    }
}
