package com.galrorix.avitonotify.usecase.base

import com.galrorix.avitonotify.util.extension.TAG

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * Сценарий бизнес-логики для использования с RxJava
 */
abstract class CompletableUseCase<in PARAMS> {

    /**
     * Every subscription made by execute is kept here so that clear or dispose can cancel them
     * together.
     */
    private val disposables = CompositeDisposable()

    protected abstract fun buildUseCaseObservable(params: PARAMS?): Completable

    /**
     * Очищает все подписки
     */
    fun clear() {
        // The container stays usable, so later execute calls are tracked again.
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
        onSuccess: Action = Action {},
        onError: Consumer<Throwable> = Consumer {}
    ): Disposable {
        val subscription = observable(params)
            .subscribe(
                /* onSuccess = */ onSuccess,
                /* onError = */ onError
            )

        // Adding returns the same subscription, so a caller can cancel one run alone.
        return subscription.addTo(disposables)
    }

    /**
     * Возвращает observable
     * @param params передаваемые параметры
     */
    fun observable(params: PARAMS? = null): Completable {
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
