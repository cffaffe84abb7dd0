/*
 * Lets the signed-in user change their display name and avatar, starting from the values kept in
 * ELS storage. Tapping the name row opens an edit dialog. Tapping the image row opens the picture
 * selector, whose result goes to uploadImg. The upload response is scanned for an href, and the
 * result becomes an absolute image URL. Both paths end in requestUpdateUserInfo, which sends only
 * the non-empty field and, on code "1", updates the view and storage. Users flagged as third-party
 * logins get a toast instead of either edit.
 */
package cn.elrinix.jb.mine.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.CommonUserBean
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.CircleImageView
import com.qualevio.appbase.extension.loadAvatarFit
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.http.UploadImgEngine
import com.qualevio.appbase.http.UploadImgService
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.DialogUtils
import com.qualevio.appbase.utils.ELS
import com.yalantis.ucrop.entity.LocalMedia
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vip.frendy.mediasel.model.FunctionConfig
import vip.frendy.mediasel.model.PictureConfig

class UserInfoActivity : BaseActivity(), View.OnClickListener, PictureConfig.OnSelectResultCallback {
    /**
     * Two separate clients: api is used only for the profile update, while service is used only
     * for the multipart image upload.
     */
    private val api = RequestEngine.createService(APIConstants::class.java)
    private val service = UploadImgEngine.createService(UploadImgService::class.java)
    private val els = ELS.getInstance()
    private val mActivity = this
    /**
     * Handed to the selector as the preselected media and replaced by each result, so reopening
     * the album starts from the last choice.
     */
    private var picturesSelected = ArrayList<LocalMedia>()
    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.name).text = els.getStringData("UserName")
        findViewById<CircleImageView>(R.id.icon).loadAvatarFit(els.getStringData("user_img"))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.name_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.img_layout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.name_layout -> {
                // The third-party flag blocks name edits here and avatar edits below, so neither
                // request is sent for those users.
                if(els.getBoolData("user_onland_third_party")){
                    showToast("第三方信息不可修改哦")
                }else{
                    val nameDialog = DialogUtils.showEditText(mActivity, "修改用户名", "输入用户名", findViewById<TextView>(R.id.name).text.toString()) { _, input ->
                        if (input.length > 0) {
                            requestUpdateUserInfo(input.toString(), "")
                        }
                    }
                    nameDialog.show()
                }
            }
            R.id.img_layout -> {
               if(els.getBoolData("user_onland_third_party")){
                   showToast("第三方信息不可修改哦")
               }else{
                   openAlbum()
               }
            }
        }
    }

    /**
     * Configures the selector for at most one picture, with compression on at quality 100 and
     * cropping off, then opens it with this activity as the result callback.
     */
    private fun openAlbum() {
        val config = FunctionConfig()
        config.setType(1)
        config.setCompress(true)
        config.setEnablePixelCompress(true)
        config.setEnableQualityCompress(true)
        config.setMaxSelectNum(1)
        config.setSelectMode(1)
        config.setShowCamera(true)
        config.setEnablePreview(true)
        config.setEnableCrop(false)
        config.setPreviewVideo(true)
        config.setCheckNumMode(false)
        config.setCompressQuality(100)
        config.setImageSpanCount(4)
        config.setSelectMedia(picturesSelected)
        config.setCompressFlag(2)
        config.setThemeStyle(ContextCompat.getColor(mActivity, R.color.bg_color4)) // 设置相册Activity风格样式
        config.setPreviewColor(ContextCompat.getColor(mActivity, R.color.white))
        config.setCompleteColor(ContextCompat.getColor(mActivity, R.color.white))
        config.setPreviewBottomBgColor(ContextCompat.getColor(mActivity, R.color.bg_color4))
        config.setBottomBgColor(ContextCompat.getColor(mActivity, R.color.bg_color4))
        // init must run before getPictureConfig, because openPhoto reads the config stored by
        // init.
        PictureConfig.init(config)
        PictureConfig.getPictureConfig().openPhoto(mActivity, this)
    }

    override fun onSelectSuccess(resultList: ArrayList<LocalMedia>) {
        picturesSelected = resultList
        // Only the first item is read, matching the one-picture limit. The compressed file is
        // preferred, falling back to the original path when no compressed copy exists.
        val path: String = if (resultList[0].compressPath == null) {
            resultList[0].path
        } else {
            resultList[0].compressPath
        }
        uploadImg(File(path))
    }

    /**
     * 上传图片，上传后从返回内容中取出图片地址并更新头像
     */
    private fun uploadImg(file: File) {
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val name = file.name
        // The form field is "image", and the filename sent is the timestamped name from
        // createImageNetUrl, not the local one.
        val body = MultipartBody.Part.createFormData("image", createImageNetUrl(name), requestFile)
        val call = service.upload(body)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val body = response?.body()
                val s = body?.string()
                val p = Pattern.compile("href=\"([^\"]+)\"")
                // A null response or body becomes an empty string, so find fails and nothing
                // further happens, with no toast.
                val m = p.matcher(s ?: "")
                if (m.find()) {
                    // group(1) is the text between the quotes of the first href. Trimming trailing
                    // slashes from the base avoids a double slash, e.g. base "up/" plus "/a.jpg"
                    // gives "up/a.jpg".
                    val imgUrl = UploadImgEngine.uploadUrl.trimEnd('/') + m.group(1)
                    DLog.w(Config.HTTP_LOG_TAG, "图片上传后的url:" + imgUrl)
                    // An empty userName means only the img field is sent.
                    requestUpdateUserInfo("", imgUrl)
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast("图片上传失败")
            }
        })
    }

    /**
     * The original name keeps its extension and ".jpg" is always appended, e.g. "pic.png" at
     * millis 123 becomes "pic.png_123.jpg".
     */
    private fun createImageNetUrl(fileName: String): String {
        return fileName +"_"+ System.currentTimeMillis() + ".jpg"
    }

    private fun requestUpdateUserInfo(userName: String, img: String) {
        // This dialog is dismissed in both callbacks below, whatever the result.
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map.put("imei", els.getStringData("imei"))
        // Empty values are left out of the map, so a name-only call has no "img" key and an
        // image-only call has no "nickname" key.
        if (!TextUtils.isEmpty(userName)) {
            map.put("nickname", userName)
        }
        if (!TextUtils.isEmpty(img)) {
            map.put("img", img)
        }
        map.put("userId", els.getStringData("user_id"))

        //tempKey：手机号登录时为手机号，第三方登录时为第三方用户id
        if(els.getBoolData("user_onland")){
            map.put("tempKey",els.getStringData("Phone"))
        }else if(els.getBoolData("user_onland_third_party")){
            map.put("tempKey",els.getStringData("third_party_user_id"))
        }
        val call = api.updateUserInfo(map)
        call.enqueue(object : Callback<CommonUserBean> {
            override fun onFailure(call: Call<CommonUserBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "修改个人信息请求失败")
                dismissLoadingDialog()
                showToast("修改失败")
            }

            override fun onResponse(call: Call<CommonUserBean>?, response: Response<CommonUserBean>?) {
                val bean = response?.body()
                // A null body or an unlisted code matches no branch and only dismisses the dialog.
                // On "1", only the fields that were sent are written to the view and to ELS, so
                // onCreate shows them next time.
                when (bean?.code) {
                    "1" -> {
                        if (!TextUtils.isEmpty(userName)) {
                            findViewById<TextView>(R.id.name).text = userName
                            els.saveStringData("UserName", userName)
                        }
                        if (!TextUtils.isEmpty(img)) {
                            findViewById<CircleImageView>(R.id.icon).loadAvatarFit(img)
                            els.saveStringData("user_img", img)
                        }
                    }
                    "2" -> {
                        showToast(resources.getString(R.string.pls_register))
                    }
                    "3" -> {
                        showToast(resources.getString(R.string.parameter_error))
                    }
                    "-1" -> {
                        showToast(resources.getString(R.string.server_error))
                    }
                }
                dismissLoadingDialog()
            }
        })
    }

}
