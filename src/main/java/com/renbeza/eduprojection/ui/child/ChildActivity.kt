/*
 * Edits one child profile (name, age, sex and avatar) on a screen driven by focus and D-pad keys.
 * onShowUI loads any stored ChildInfo, then initView sets up the listeners and iniData fills the
 * fields, so sex, type and isCheck start from the stored values. Clicks change those fields and
 * the highlighted views. saveInfo validates them, writes the profile to RoKV under Config.INFO,
 * posts it on LiveEventBus under the same key and finishes. With no stored profile, back is
 * ignored until a save succeeds.
 */
package com.renbeza.eduprojection.ui.child

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModel
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.widget.AgeInputFilter
import com.jeremyliao.liveeventbus.LiveEventBus

class ChildActivity : BaseViewModelActivity<BaseViewModel>() {
    /**
     * 0 means nothing chosen yet; clicking linWZ sets 1 and clicking linGZ sets 2, and saveInfo
     * refuses 0.
     */
    private var sex = 0
    /**
     * Avatar choice: it stays 0 until ivH1, ivH2 or ivH3 is clicked (giving 1, 2 or 3) or a stored
     * value is loaded, and saveInfo refuses 0.
     */
    private var type = 0
    /**
     * Agreement checkbox state; it starts true when a profile is already stored, so editing a
     * stored profile can save without ticking the box again.
     */
    private var isCheck = false
    /**
     * Profile read at start; whether it is non-null also decides if back may close the screen.
     */
    private var childInfo: ChildInfo? = null
    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // This has to run before initView, which reads isCheck to pick the checkbox image, and
        // before iniData, which copies this profile into the fields.
        childInfo = RoKV.getParcelable(Config.INFO, ChildInfo::class.java)
        isCheck = childInfo != null
        // Replaces whatever filters the age field had with AgeInputFilter alone.
        findViewById<EditText>(R.id.age).filters = arrayOf<InputFilter>(AgeInputFilter())
        initView()
        iniData()
    }

    private fun initView() {
        findViewById<EditText>(R.id.name).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                // Puts the cursor after the last character whenever the field gains focus.
                findViewById<EditText>(R.id.name).setSelection(findViewById<EditText>(R.id.name).text.toString().length)

                if (!KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.showSoftInput(this)
                }
            }
        }
        // Returning true consumes the key so default handling does not also act on it. DPAD_DOWN
        // jumps to the age field, and CENTER or ENTER only open the soft keyboard if it is hidden;
        // other keys return false and pass through.
        findViewById<EditText>(R.id.name).setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    findViewById<EditText>(R.id.age).requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (!KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.showSoftInput(this)
                    }
                    true
                }
                KeyEvent.KEYCODE_ENTER ->{
                    if (!KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.showSoftInput(this)
                    }
                    true
                }
                else -> {
                    false
                }
            }
        })
        findViewById<EditText>(R.id.age).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                findViewById<EditText>(R.id.age).setSelection(findViewById<EditText>(R.id.age).text.toString().length)
                if (!KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.showSoftInput(this)
                }
            }
        }
        // Mirrors the name field's key handling, except that DPAD_UP moves focus back to the name
        // field.
        findViewById<EditText>(R.id.age).setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    findViewById<EditText>(R.id.name).requestFocus()
                    true
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (!KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.showSoftInput(this)
                    }
                    true
                }
                KeyEvent.KEYCODE_ENTER ->{
                    if (!KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.showSoftInput(this)
                    }
                    true
                }
                else -> {
                    false
                }
            }
        })
        // Each selectable item passes its focus changes to ViewUtil.viewScale with scale 1.3f; the
        // checkbox and the agreement link further down use 1.2f.
        findViewById<LinearLayout>(R.id.linWZ).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        // Selecting a sex fills its own dot and resets the other one, so after any click exactly
        // one dot uses dot_circle_black.
        findViewById<LinearLayout>(R.id.linWZ).setOnClickListener {
            sex = 1
            findViewById<TextView>(R.id.dotWZ).background = resources.getDrawable(R.drawable.dot_circle_black,theme)
            findViewById<TextView>(R.id.dotGZ).background = resources.getDrawable(R.drawable.dot_circle,theme)
        }
        findViewById<LinearLayout>(R.id.linGZ).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        findViewById<LinearLayout>(R.id.linGZ).setOnClickListener {
            sex = 2
            findViewById<TextView>(R.id.dotWZ).background = resources.getDrawable(R.drawable.dot_circle,theme)
            findViewById<TextView>(R.id.dotGZ).background = resources.getDrawable(R.drawable.dot_circle_black,theme)
        }
        findViewById<ImageView>(R.id.ivH1).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        // Avatar clicks set type to 1, 2 or 3 and give only the clicked image the border_circle
        // foreground, clearing the other two.
        findViewById<ImageView>(R.id.ivH1).setOnClickListener {
            type = 1
            findViewById<ImageView>(R.id.ivH1).foreground = resources.getDrawable(R.drawable.border_circle,theme)
            findViewById<ImageView>(R.id.ivH2).foreground = null
            findViewById<ImageView>(R.id.ivH3).foreground = null
        }
        findViewById<ImageView>(R.id.ivH2).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        findViewById<ImageView>(R.id.ivH2).setOnClickListener {
            type = 2
            findViewById<ImageView>(R.id.ivH1).foreground = null
            findViewById<ImageView>(R.id.ivH2).foreground = resources.getDrawable(R.drawable.border_circle,theme)
            findViewById<ImageView>(R.id.ivH3).foreground = null
        }
        findViewById<ImageView>(R.id.ivH3).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        findViewById<ImageView>(R.id.ivH3).setOnClickListener {
            type = 3
            findViewById<ImageView>(R.id.ivH1).foreground = null
            findViewById<ImageView>(R.id.ivH2).foreground = null
            findViewById<ImageView>(R.id.ivH3).foreground = resources.getDrawable(R.drawable.border_circle,theme)
        }
        findViewById<TextView>(R.id.tvSave).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.3f,20)
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Saving depends on the agreement box: when it is unticked, a toast asks the user to
            // accept the agreement and nothing is stored.
            if(isCheck){
                saveInfo()
            }else{
                ToastUtils.showShort("请同意用户协议")
            }

        }
        // The initial image matches isCheck as computed in onShowUI.
        if(isCheck){
            findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.icon_check_end)
        }else{
            findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.icon_check_start)
        }
        findViewById<ImageView>(R.id.ivCheck).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.2f,20)
        }
        // Swaps the image and flips isCheck together, so the two never disagree.
        findViewById<ImageView>(R.id.ivCheck).setOnClickListener {
            if(isCheck){
                findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.icon_check_start)
                isCheck = false
            }else{
                findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.icon_check_end)
                isCheck = true
            }
        }
        findViewById<TextView>(R.id.tvXiy).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, scale = 1.2f,20)
        }
        findViewById<TextView>(R.id.tvXiy).setOnClickListener {
            // Opens XiyActivity, which shows the text loaded by XiyViewModel.
            startActivity(Intent(this,XiyActivity::class.java))
        }
    }

    private fun iniData() {
        // On first use nothing is restored: the fields stay empty and sex and type stay 0.
        if (childInfo != null) {
            findViewById<EditText>(R.id.name).setText(childInfo!!.name)
            findViewById<EditText>(R.id.name).setSelection(childInfo!!.name.length)
            findViewById<EditText>(R.id.age).setText(childInfo!!.age)
            findViewById<EditText>(R.id.age).setSelection(childInfo!!.age.length)
            // Keep the stored selection so saving without reselecting works
            sex = childInfo!!.sex
            type = childInfo!!.type
            // Any stored sex other than 1 highlights linGZ, and saveInfo only stores 1 or 2.
            // viewScale is called with hasFocus true, the same call a focus gain makes.
            if (childInfo!!.sex == 1) {
                findViewById<TextView>(R.id.dotWZ).background =
                    resources.getDrawable(R.drawable.dot_circle_black, theme)
                ViewUtil.viewScale(findViewById<LinearLayout>(R.id.linWZ), true, 1.3f, 20)
            } else {
                findViewById<TextView>(R.id.dotGZ).background =
                    resources.getDrawable(R.drawable.dot_circle_black, theme)
                ViewUtil.viewScale(findViewById<LinearLayout>(R.id.linGZ), true, 1.3f, 20)
            }
            // Types 1 and 2 select ivH1 and ivH2; every other value, including 3, falls to ivH3.
            when (childInfo!!.type) {
                1 -> {
                    findViewById<ImageView>(R.id.ivH1).foreground =
                        resources.getDrawable(R.drawable.border_circle, theme)
                    ViewUtil.viewScale(
                        findViewById<ImageView>(R.id.ivH1),
                        true,
                        1.3f,
                        20
                    )
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivH2).foreground =
                        resources.getDrawable(R.drawable.border_circle, theme)
                    ViewUtil.viewScale(
                        findViewById<ImageView>(R.id.ivH2),
                        true,
                        1.3f,
                        20
                    )
                }
                else -> {
                    findViewById<ImageView>(R.id.ivH3).foreground =
                        resources.getDrawable(R.drawable.border_circle, theme)
                    ViewUtil.viewScale(
                        findViewById<ImageView>(R.id.ivH3),
                        true,
                        1.3f,
                        20
                    )
                }
            }

        }
    }

    private fun saveInfo() {
        // Checks run in the order name, age, sex, avatar, and the first failure shows its toast
        // and returns without saving. For example, a blank name together with sex 0 shows only the
        // name prompt.
        val name = findViewById<EditText>(R.id.name).text.toString()
        if(name.trim().isBlank()){
            ToastUtils.showShort("请输入昵称！")
            return
        }
        val age = findViewById<EditText>(R.id.age).text.toString()
        if(age.trim().isBlank()){
            ToastUtils.showShort("请输入年龄！")
            return
        }
        if(sex==0){
            ToastUtils.showShort("请选择性别！")
            return
        }
        if(type == 0){
            ToastUtils.showShort("请选择头像！")
            return
        }
        // Inside apply, a plain sex or type refers to ChildInfo's own property, so the activity's
        // values have to be read through this@ChildActivity. name and age here are the local
        // strings, stored trimmed.
        val child = ChildInfo().apply {
            name.trim().also { this.name = it }
            age.trim().also { this.age = it }
            sex = this@ChildActivity.sex
            type = this@ChildActivity.type
        }
        // The profile is stored first so the next onShowUI finds it, then posted so observers of
        // Config.INFO receive the same object, and finish closes the screen last.
        RoKV.putParcelable(Config.INFO,child)
        LiveEventBus.get<Any>(Config.INFO).post(child)
        finish()
    }

    override fun onLayoutId(): Int {
        return R.layout.activity_child
    }

    override fun onViewModel(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    /**
     * With no stored profile the back press is swallowed, so the screen can only close through a
     * successful saveInfo.
     */
    override fun onBackPressed() {
        if(childInfo!=null){
            super.onBackPressed()
        }

    }
}
