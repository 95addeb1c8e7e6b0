/*
 * Loads the articles for a search link off the main thread and shows them in a list. The URL comes
 * from the "KEY_QUERY_URI" extra. JsonAvitoRepository.load runs on the IO scheduler, and its
 * result or error comes back on the main thread to fill the adapter or the message line. The
 * subscription is kept so that onDestroy can stop delivery to a destroyed screen.
 */
package com.galrorix.avitonotify.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galrorix.avitonotify.R
import com.galrorix.avitonotify.adapter.ArticlesAdapter
import com.galrorix.avitonotify.repository.JsonAvitoRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Экран объявлений, найденных по ссылке поиска
 */
class SearchResultActivity : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        val adapter = ArticlesAdapter()
        val list = findViewById<RecyclerView>(R.id.rv_articles)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val tvMessage = findViewById<TextView>(R.id.tv_message)!!
        // A missing extra becomes an empty string rather than null, and it is passed to the loader
        // as is.
        val url = intent.getStringExtra(KEY_QUERY_URI).orEmpty()

        disposable = Single.fromCallable { JsonAvitoRepository().load(this, url) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ articles ->
                    adapter.setData(articles)
                    // The "not found" text is set on every success but shown only for an empty
                    // list: 0 articles make it visible, while 3 articles hide it.
                    tvMessage.text = "Объявления не найдены"
                    tvMessage.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    tvMessage.text = "Ошибка загрузки объявлений"
                })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * The NEW_TASK flag in createIntent lets this screen be started from a context that is not an
     * activity, such as a receiver.
     */
    companion object {
        private const val KEY_QUERY_URI = "KEY_QUERY_URI"

        /** Создаёт Intent экрана объявлений по ссылке [url] */
        fun createIntent(ctx: Context, url: String): Intent =
                Intent(ctx, SearchResultActivity::class.java)
                        .putExtra(KEY_QUERY_URI, url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
