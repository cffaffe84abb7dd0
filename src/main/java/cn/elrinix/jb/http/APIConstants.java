package cn.elrinix.jb.http;

import cn.elrinix.jb.http.bean.BannerBean;
import cn.elrinix.jb.http.bean.BrandDetailBean;
import cn.elrinix.jb.http.bean.BrandDetailDgBean;
import cn.elrinix.jb.http.bean.BrandListBean;
import cn.elrinix.jb.http.bean.ClassifyLevelBean;
import cn.elrinix.jb.http.bean.CollectBrandBean;
import cn.elrinix.jb.http.bean.CollectRankingBean;
import cn.elrinix.jb.http.bean.CommonCodeBean;
import cn.elrinix.jb.http.bean.CommonResultBean;
import cn.elrinix.jb.http.bean.CommonUserBean;
import cn.elrinix.jb.http.bean.ContactUsBean;
import cn.elrinix.jb.http.bean.InfoListData;
import cn.elrinix.jb.http.bean.InitCollectBean;
import cn.elrinix.jb.http.bean.LoginBean;
import cn.elrinix.jb.http.bean.RankingBrandListBean;
import cn.elrinix.jb.http.bean.RankingDetailBean;
import cn.elrinix.jb.http.bean.RankingIndexBean;
import cn.elrinix.jb.http.bean.RankingListBean;
import cn.elrinix.jb.http.bean.RankingPropertyBean;
import cn.elrinix.jb.http.bean.RankingSelectBean;
import cn.elrinix.jb.http.bean.RegisterBean;
import cn.elrinix.jb.http.bean.SearchBean;
import cn.elrinix.jb.http.bean.TopicBean;
import cn.elrinix.jb.http.bean.TopicDetailBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * APIConstants  api接口
 */

public interface APIConstants {

    /**
     * 图形验证码
     *
     * @param phone personImgCode
     * @return 二进制
     */
    @GET("tc/cvc")
    Call<ResponseBody> getImgCode(@Query("ph") String phone, @Query("imei") String imei);

    /**
     * 手机发送验证码
     *
     * @param phone       手机号
     * @param pushType    0：注册，1：忘记密码
     * @param verifyCode  图形验证码
     * @param imei
     * @return
     */
    @POST("tc/spm")
    Call<CommonCodeBean> sendCode(@Query("ph") String phone, @Query("pus") int pushType, @Query("vc") String verifyCode,
                                  @Query("imei") String imei);

    /**
     * 校验图形验证码
     *
     * @param phone personCheckImgCode
     * @param verifyCode personImgCode
     * @return
     */
    @POST("tc/pcvc")
    Call<CommonResultBean> checkImgCode(@Query("ph") String phone, @Query("vc") String verifyCode);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("u/b/ur")
    Call<RegisterBean> register(@FieldMap HashMap<String, Object> params);


    /**
     * 用户登录
     *
     * @param phone phone
     * @param pw    pw
     * @return
     */
    @FormUrlEncoded
    @POST("u/b/upl")
    Call<LoginBean> login(@Field("phone") String phone, @Field("pw") String pw, @Field("imei") String imei);

    /**
     * 第三方登陆
     *
     * @param params
     * @return
     */
    @POST("u/b/ul")
    Call<LoginBean> loginThirdParty(@QueryMap HashMap<String, Object> params);

    /**
     * 忘记密码提交新密码
     *
     * @param phone
     * @param pw
     * @param phoneCode
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("u/b/mpbp")
    Call<CommonCodeBean> resetPassword(@Field("ph") String phone, @Field("pw") String pw, @Field("phoneCode") String phoneCode, @Field("imei") String imei);

    /**
     * 修改用户信息
     *
     * @param params
     * @return
     */
    @POST("u/b/mu")
    Call<CommonUserBean> updateUserInfo(@QueryMap HashMap<String, Object> params);

    /**
     * 查询我的收藏列表品牌
     *
     * @param type     2 - 品牌
     * @param userId   用户ID
     * @return
     */
    @POST("u/i/ugc")
    Call<CollectBrandBean> getCollectBrandData(@Query("type") int type, @Query("userId") String userId,
                                               @Query("pageNum") int pageNum, @Query("size") int size,
                                               @Query("imei") String imei);

    /**
     * 查看我的收藏列表榜单
     *
     * @param type     1 - 榜单
     * @param userId   用户ID
     * @return
     */
    @POST("u/i/ugc")
    Call<CollectRankingBean> getCollectRankingData(@Query("type") int type, @Query("userId") String userId,
                                                   @Query("pageNum") int pageNum, @Query("size") int size,
                                                   @Query("imei") String imei);

    /**
     * 收藏、取消收藏
     *
     * @param type    1 - 榜单;2 - 品牌;
     * @param valueId 榜单ID或品牌ID
     * @param userId  用户Id
     * @param doType  1 - 添加收藏;2 - 取消收藏;
     * @param imei
     * @return
     */
    @POST("u/i/uc")
    Call<CommonCodeBean> collectAction(@Query("type") int type, @Query("valId") int valueId,
                                       @Query("userId") String userId, @Query("dotype") int doType,
                                       @Query("imei") String imei);

    /**
     * 查看收藏状态
     *
     * @param type    1 - 榜单;2 - 品牌;
     * @param userId
     * @param imei
     * @return
     */
    @POST("u/i/iugc")
    Call<InitCollectBean> initCollectData(@Query("type") int type, @Query("userId") String userId,
                                          @Query("imei") String imei);

    /**
     * 搜索
     *
     * @param key
     * @param value
     * @param sort  值为1 或 3 关键字搜索，2 按属性进行搜索  搜索结果默认是关键字搜索
     * @return
     */
    @POST("u/i/us")
    Call<SearchBean> querySearch(@Query("key") String key, @Query("value") String value, @Query("type") int sort,
                                 @Query("pageNum") int pageNum, @Query("size") int pageSize,
                                 @Query("imei") String imei);

    /**
     * 修改密码
     *
     * @param imei
     * @param oldPass
     * @param newPass
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("u/b/mpbpw")
    Call<CommonCodeBean> modifyPassword(@Field("oldPass") String oldPass, @Field("newPass") String newPass,
                                        @Field("userId") String userId, @Field("imei") String imei);

    /**
     * 联系我们
     *
     * @param phone
     * @param email
     * @param msg
     * @return
     */
    @POST("api/contacts/")
    Call<ContactUsBean> contactUs(@Query("phone") String phone, @Query("email") String email,
                                  @Query("name") String name, @Query("message") String msg,
                                  @Query("imei") String imei);

    /**
     * 得到Banner
     *
     * @param position
     * @return
     */
    @POST("posi/gpli")
    Call<BannerBean> getBanner(@Query("position") int position, @Query("imei") String imei);


    /**
     * 首页。最热榜单
     *
     * @param page
     * @param size
     * @param imei
     * @return
     */
    @GET("api/rankInfo/hotlist")
    Call<RankingListBean> getHottestList(@Query("page") int page, @Query("size") int size, @Query("imei") String imei);

    /**
     * 首页。最新榜单
     *
     * @param page
     * @param size
     * @param imei
     * @return
     */
    @GET("api/rankInfo/newlist")
    Call<RankingListBean> getLatestList(@Query("page") int page, @Query("size") int size, @Query("imei") String imei);

    /**
     * 首页。精品品牌
     *
     * @param imei
     * @return
     */
    @GET("api/brand/minlist")
    Call<BrandListBean> getFeatruedList(@Query("imei") String imei);

    /**
     * 首页。最热品牌
     *
     * @param imei
     * @return
     */
    @GET("api/brand/hotlist")
    Call<BrandListBean> getHotBrandList(@Query("imei") String imei);

    /**
     * 品牌详情页
     *
     * @param brandId
     * @param imei
     * @return
     */
    @GET("api/brand/{brandId}")
    Call<BrandDetailBean> getBrandDetail(@Path("brandId") int brandId, @Query("imei") String imei);

    /**
     * 品牌详情页。相关榜单
     *
     * @param brandId
     * @param start
     * @param size
     * @param imei
     * @return
     */
    @GET("api/rankInfo/brand/{brandId}")
    Call<RankingSelectBean> getBrandSelect(@Path("brandId") int brandId,
                                           @Query("page") int start,
                                           @Query("size") int size,
                                           @Query("imei") String imei);

    /**
     * 品牌详情页。相关滴滴
     *
     * @param userId
     * @param imei
     * @param brandId
     * @return
     */
    @POST("api/brand/qbs")
    Call<BrandDetailDgBean> getBrandDg(@Query("userId") String userId, @Query("imei") String imei,
                                       @Query("brandId") int brandId);


    /**
     * 1、获取榜单详情
     *
     * @param imei
     */
    @GET("api/rankInfo/{rankInfoId}")
    Call<RankingDetailBean> getRankingDetail(@Path("rankInfoId") int rankInfoId,
                                             @Query("imei") String imei);

    /**
     * 2、获取相关品牌
     *
     * @param rankInfoId
     * @param imei
     */
    @GET("api/brand/list")
    Call<RankingBrandListBean> getRankingBrandDetail(@Query("rankInfoId") int rankInfoId,
                                                     @Query("imei") String imei);

    /**
     * 3、获取榜单下属性
     *
     * @param property
     * @param rankInfoId
     * @param imei
     */
    @GET("api/propertyValue/list/property/{property}")
    Call<RankingPropertyBean> getRankingProPerty(@Path("property") int property,
                                                 @Query("rankInfoId") int rankInfoId, @Query("imei") String imei);

    /**
     * 4、获取详情首页
     *
     * @param id
     * @param rankId
     * @param imei
     */
    @POST("api/brand/getBrandRank")
    Call<RankingIndexBean> getRankingIndex(@Query("id") int id, @Query("rankId") int rankId, @Query("imei") String imei);


    /**
     * 一级分类
     *
     * @param imei
     * @return
     */
    @GET("api/type/OneLevelType")
    Call<ClassifyLevelBean> getOneLevel(@Query("imei") String imei);


    /**
     * 二级分类
     *
     * @param parentId
     * @param imei
     * @return
     */
    @GET("api/type/getChildType")
    Call<ClassifyLevelBean> getTwoLevel(@Query("id") int parentId, @Query("imei") String imei);

    /**
     * 三级分类。分类——>>>>榜单
     *
     * @param typeId 接口传递的是二级分类最底下的id
     * @return
     */
    @GET("api/rankInfo/ranklist/{typeId}")
    Call<RankingListBean> getThreeLevel(@Path("typeId") int typeId, @Query("imei") String imei);

    /**
     * 5、后台专题
     *
     * @param imei
     * @param userId
     * @return
     */
    @POST("api/sp/specinfoList")
    Call<TopicBean> getTopicList(@Query("imei") String imei, @Query("userId") String userId);

    /**
     * 6、专题详情
     *
     * @param imei
     * @param userId
     * @param sId    专题id
     * @return
     */
    @POST("api/sp/specRankList")
    Call<TopicDetailBean> getTopicDetail(@Query("imei") String imei, @Query("userId") String userId,
                                         @Query("sId") int sId);

    /**
     * 获取News列表
     *
     * @param type     news栏目
     * @param pageNum  页码
     * @param pageSize 每页数据量
     * @param url      contentUrl
     * @return newsListData
     */
    @POST("report_inter.jsp")
    Call<ArrayList<InfoListData>> getInfoList(@Query("type") int type, @Query("page_num") int pageNum,
                                              @Query("page_count") int pageSize, @Query("url") String url);
}
