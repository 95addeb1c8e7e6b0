/*
 * Shows Article items in a RecyclerView: setData swaps in a whole new list and redraws everything,
 * onCreateViewHolder inflates an item_article row, and each holder fills its row from the list
 * entry at its position. Row clicks go to the onItemClick callback, which does nothing until the
 * caller assigns one.
 */
package com.galrorix.avitonotify.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galrorix.avitonotify.R
import com.galrorix.avitonotify.entity.Article
import com.squareup.picasso.Picasso

/**
 * Адаптер объявлений
 */
class ArticlesAdapter : RecyclerView.Adapter<ArticlesAdapter.ArticleViewHolder>() {

    /**
     * Read when a row is clicked, not when it is bound, so assigning a new callback also affects
     * rows already on screen.
     */
    var onItemClick: (Article) -> Unit = {}

    private var articles: List<Article> = emptyList()

    override fun getItemCount() = articles.size

    override fun onBindViewHolder(vHolder: ArticleViewHolder, position: Int) {
        vHolder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false)
        return ArticleViewHolder(view)
    }

    /**
     * Установить новые данные объявлений
     */
    fun setData(articles: List<Article>) {
        this.articles = articles
        // Without a full refresh the RecyclerView would keep the old item count and contents, and
        // a position could index past the new list's end.
        notifyDataSetChanged()
    }

    /**
     * ViewHolder объявления
     */
    inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            val article = articles[position]

            // The listener is replaced on every bind, so a recycled row reports its current
            // article rather than the one it showed before.
            itemView.setOnClickListener {
                onItemClick(article)
            }
            itemView.findViewById<TextView>(R.id.tv_title)!!.text = article.title
            itemView.findViewById<TextView>(R.id.tv_price)!!.text = article.price
            itemView.findViewById<TextView>(R.id.tv_date)!!.text = article.date
            // GONE rather than INVISIBLE, so rows without VIP do not reserve space for the badge.
            itemView.findViewById<View>(R.id.tv_vip)!!.visibility = if (article.isVip) View.VISIBLE else View.GONE
            // The same drawable is shown while the photo loads and if loading fails.
            Picasso.with(itemView.context)
                    .load(article.imgUrl)
                    .placeholder(R.drawable.ic_image)
                    .error(R.drawable.ic_image)
                    .into(itemView.findViewById<ImageView>(R.id.iv_photo)!!)
        }
    }
}
