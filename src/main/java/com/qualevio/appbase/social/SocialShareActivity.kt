/*
 * Shows a four-column grid of share targets and, on a tap, shares a web link for a ranking or a
 * brand through the Umeng share SDK. The caller starts it with intentTo, which packs the title,
 * description, image URL, both ids and a type into extras. When a target is tapped, share reads
 * those extras back and builds the link, thumbnail and text from them. The outcome of each share
 * comes back as a toast for success, failure or cancel.
 */
package com.qualevio.appbase.social

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.obrozo.share.adapter.ShareItemAdpater
import com.obrozo.share.entity.ShareItem
import com.qualevio.appbase.R
import com.qualevio.appbase.base.BaseActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 分享：标题、内容、图片和榜单或品牌的链接
 */
class SocialShareActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_social_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each item's first value indexes MEDIA, so the order here must match that array: an item
        // with type 1 shares to MEDIA[1].
        val items = arrayListOf(ShareItem(0, "微信", R.drawable.share_wechat), ShareItem(1, "朋友圈", R.drawable.share_moments),
                ShareItem(2, "QQ", R.drawable.share_qq), ShareItem(3, "微博", R.drawable.share_weibo))
        findViewById<RecyclerView>(R.id.share_list).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = ShareItemAdpater(items) { share(MEDIA[it.type]) }
        }
    }

    private fun share(media: SHARE_MEDIA) {
        // A missing type extra defaults to TYPE_RANKING, so only type 2 yields a brand link; for
        // example type 2 with brandId 5 gives "brand/5", appended to the share_url string
        // resource.
        val path = if (intent.getIntExtra(TYPE, TYPE_RANKING) == TYPE_RANKING) "ranking/${intent.getIntExtra(RANK_ID, 0)}"
        else "brand/${intent.getIntExtra(BRAND_ID, 0)}"
        val web = UMWeb(getString(R.string.share_url) + path)
        web.setTitle(intent.getStringExtra(TITLE))
        web.setDescription(intent.getStringExtra(CONTENT))
        web.setThumb(UMImage(this, intent.getStringExtra(IMG_URL)))
        ShareAction(this).setPlatform(media).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onResult(platform: SHARE_MEDIA) = showToast("分享成功")

            override fun onError(platform: SHARE_MEDIA, t: Throwable?) = showToast("分享失败")

            override fun onCancel(platform: SHARE_MEDIA) = showToast("分享已取消")
        }).share()
    }

    companion object {
        const val TYPE_RANKING = 1
        const val TYPE_BRAND = 2
        private const val TITLE = "title"
        private const val CONTENT = "content"
        private const val IMG_URL = "imgUrl"
        private const val RANK_ID = "rankId"
        private const val BRAND_ID = "brandId"
        private const val TYPE = "type"
        /**
         * Positions 0 to 3 line up with the ShareItem types built in onCreate.
         */
        private val MEDIA = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)

        @JvmStatic
        fun intentTo(ctx: Context, title: String, content: String, imgUrl: String, rankId: Int, brandId: Int, type: Int) =
                ctx.startActivity(Intent(ctx, SocialShareActivity::class.java).putExtra(TITLE, title).putExtra(CONTENT, content)
                        .putExtra(IMG_URL, imgUrl).putExtra(RANK_ID, rankId).putExtra(BRAND_ID, brandId).putExtra(TYPE, type))
    }
}
