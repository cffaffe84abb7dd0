/*
 * Shows a dialog in which the user reads an image code fetched for the given phone and types it,
 * and the server checks the code once five characters are entered. onCreateDialog builds the
 * views, stores them in nullable fields that the network callbacks update later, and asks for the
 * first image; the refresh label asks for a new one. A passing check hands the typed code to
 * finishListener and closes the dialog after a delay. Any other known result shows a message in
 * the error label.
 */
package cn.elrinix.jb.mine.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.CommonResultBean

import com.qualevio.appbase.custom.CustomTextWatcher
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.KeyboardUtils
import com.qualevio.appbase.utils.MyUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lint check is suppressed because the fragment takes its phone and listener through
 * constructor arguments.
 */
@SuppressLint("ValidFragment")
class ImgCodeDialog(val phone: String, val finishListener: (String) -> Unit) : DialogFragment() {

    /**
     * These stay null until onCreateDialog assigns them, so every later use goes through a safe
     * call.
     */
    var img: ImageView? = null
    var refresh: TextView? = null
    var et: EditText? = null

    var tvError: TextView? = null
    var tvCorrect: TextView? = null
    var tvLoading: TextView? = null

    /**
     * The service is created when the fragment is constructed; els is a shared instance read for
     * the value stored under "imei".
     */
    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    val els: ELS = ELS.getInstance()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity as Context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.fragment_img_code, null)
        img = view.findViewById(R.id.img_code)
        refresh = view.findViewById(R.id.refresh_img)
        et = view.findViewById(R.id.et_img_code)
        tvError = view.findViewById(R.id.error)
        tvCorrect = view.findViewById(R.id.correct)
        tvLoading = view.findViewById(R.id.loading_text)
        dialog.setContentView(view)
        dialog.window.apply {
            val lp = attributes
            // On a 1080 by 1920 screen this gives an 864 by 768 window.
            lp.width = (MyUtils.getScreenWidth() * 0.8).toInt()
            lp.height = (MyUtils.getScreenHeight() * 0.4).toInt()
            attributes = lp
        }
        KeyboardUtils.showSoftInput(activity)
        refresh?.setOnClickListener {
            getImgCode()
        }
        // The check fires only when the length becomes exactly 5, so typing a sixth character
        // sends nothing, and deleting back to five sends the check again.
        et?.addTextChangedListener(object : CustomTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 5) {
                    checkCode(s.toString())
                }
            }
        })
        getImgCode()
        return dialog
    }

    private fun getImgCode() {
        // Each request replaces the shown image; nothing clears the typed text or the result
        // labels.
        val call = api.getImgCode(phone, els.getStringData("imei"))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                MyUtils.showToast("图形验证码获取失败")
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // use closes the body once the stream is decoded; a missing body leaves the old
                // image in place.
                response?.body()?.use { img?.setImageBitmap(BitmapFactory.decodeStream(it.byteStream())) }
            }
        })
    }

    private fun checkCode(phoneCode: String) {
        // Old results are hidden first, so only the loading label shows while the request runs.
        tvError?.visibility = View.GONE
        tvCorrect?.visibility = View.GONE
        tvLoading?.visibility = View.VISIBLE
        val call = api.checkImgCode(phone, phoneCode)
        call.enqueue(object : Callback<CommonResultBean> {
            override fun onFailure(call: Call<CommonResultBean>?, t: Throwable?) {
                // The dialog may have been closed while the check was under way.
                if (!isAdded) return
                DLog.w(Config.HTTP_LOG_TAG, resources.getString(R.string.check_code_fail))
                tvError?.visibility = View.VISIBLE
                tvLoading?.visibility = View.GONE
                tvError?.text = resources.getString(R.string.check_code_fail)
            }

            override fun onResponse(call: Call<CommonResultBean>?, response: Response<CommonResultBean>?) {
                // With no response or no body, bean is null, no branch matches, and only the
                // loading label is hidden.
                val bean = response?.body()
                tvLoading?.visibility = View.GONE
                when (bean?.code) {
                    "1" -> when (bean.result) {
                    // 验证错误
                        "0" -> {
                            tvError?.visibility = View.VISIBLE
                            tvError?.text = "图形验证码错误"
                        }
                    // 验证通过
                        "1" -> {
                            tvCorrect?.visibility = View.VISIBLE
                            // closeDialog only schedules the dismissal, so finishListener runs
                            // first while the dialog is still showing.
                            closeDialog()
                            finishListener(phoneCode)
                        }
                    // 验证码过期
                        "2" -> {
                            tvError?.visibility = View.VISIBLE
                            tvError?.text = "图形验证码过期，请刷新图形验证码"
                        }
                    }
                // 非正常返回
                    "3" -> {
                        tvError?.visibility = View.VISIBLE
                        tvError?.text = "参数有误"
                    }
                    "-1" -> if (isAdded) {
                        tvError?.visibility = View.VISIBLE
                        tvError?.text = resources.getString(R.string.server_error)
                    }
                }
            }
        })
    }

    private fun closeDialog() {
        // The one-second delay keeps the "correct" label visible before the dialog goes away; by
        // then the dialog may be closed already or its screen stopped.
        Handler().postDelayed({
            if (isAdded) dismissAllowingStateLoss()
            // This toggles the keyboard that onCreateDialog opened, and it runs even when the
            // dialog was no longer added.
            KeyboardUtils.toggleSoftInput()
        }, 1000)
    }
}
