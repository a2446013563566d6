/*
 * Shows one SourceModel passed in the intent under "item": cover, name, intro and a collected
 * icon, then records a history entry and asks SourceDetailViewModel for a guess list. The view
 * model answers through two callbacks registered in init, one after a collection request and one
 * with refreshed detail data that also fills the SourceDetailAdapter. clickPlay handles the two
 * buttons, starting PlayerActivity with the video URL or sending a collection request.
 */
package com.renbeza.eduprojection.ui.source

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.player.PlayerActivity
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.adapter.SourceDetailAdapter
import com.renbeza.eduprojection.ui.source.vm.SourceDetailViewModel
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.utils.glide.RoGlide
import kotlinx.android.synthetic.main.activity_source_detail.*

class SourceDetailActivity : BaseViewModelActivity<SourceDetailViewModel>() {
    override fun onLayoutId(): Int {
        return R.layout.activity_source_detail
    }
    // Both the iscollect field and the collection callback value are compared against these
    // strings.
    private val CollectionCanceled = "0"//取消 0 收藏1
    private val CollectionOk = "1"//收藏1
    private var sourceModel: SourceModel? = null
    override fun onViewModel(): Class<SourceDetailViewModel> {
        return SourceDetailViewModel::class.java
    }

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // This is null when the extra is absent, and init then skips the detail fields, history
        // and guess list but still wires the listeners.
        sourceModel = intent.getSerializableExtra("item") as SourceModel?
        init()
    }

    private fun init() {
        val item = sourceModel
        if (item != null) {
            RoGlide.loadRound(iv,item.cover.fileossurl)
            tvTitle.text = item.name
            content.text = item.projectorintro
            if (item.iscollect == CollectionOk) {
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll))
            } else {
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll_normal))
            }
            //添加足迹
            viewModel.addHistory(item.id)
        }
        // Both buttons scale to 1.3 while focused and back when focus leaves.
        playLin.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.3f, 20)
        }
        collLin.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.3f, 20)
        }
        val sourceDetailAdapter = SourceDetailAdapter()
        rv.adapter = sourceDetailAdapter
        //收藏
        viewModel.setOnListener({
            // A status of "0" picks the collected icon, and any other value picks the normal one.
            if (it==CollectionCanceled){
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll))
            }else{
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll_normal))
            }
        }, {
            // This second callback carries fresh detail data: the icon follows its iscollect, and
            // its guesslist replaces the adapter contents.
            if (it.iscollect == CollectionOk) {
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll))
            } else {
                civ.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_sd_coll_normal))
            }
            sourceDetailAdapter.setList(it.guesslist)
        })

        //取猜你喜欢数据
        sourceModel?.let { viewModel.getGuessList(it.id) }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, ActivityUtils is also asked to finish this activity
        // class.
        ActivityUtils.finishActivity(SourceDetailActivity::class.java)
    }

    fun clickPlay(view: View) {
        when (view.id) {
            R.id.playLin -> {
                //播放
                val intent = Intent(this, PlayerActivity::class.java)
                // With no model or no video file, the extra is a null URL.
                intent.putExtra("url", sourceModel?.wanzhengmp4?.fileossurl)
                startActivity(intent)
            }
            R.id.collLin -> {
                //收藏
                viewModel.addCollection(sourceModel?.id)
            }
            else -> {}
        }
    }
}
