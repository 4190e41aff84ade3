/*
 * Declares the network calls to one HTTP service, one Retrofit method per operation: music
 * channels, playlists ("sheets") and the member's own playlists, music search, hot and favorite
 * lists, listen and abuse reports, login, trial and high-quality listening, and music orders and
 * their authorization. Every method targets the same root path "/", as a GET with query parameters
 * or a form-encoded POST. The server tells the operations apart only by the "X-HF-Action" value
 * the caller passes in. Each call returns a Flowable that emits a BaseResp wrapping that
 * operation's entity type.
 */
package com.raltalin.sdk.net

import com.raltalin.sdk.entity.ChannelItem
import com.raltalin.sdk.entity.ChannelSheet
import com.raltalin.sdk.entity.HQListen
import com.raltalin.sdk.entity.LoginBean
import com.raltalin.sdk.entity.MusicConfig
import com.raltalin.sdk.entity.MusicInSheet
import com.raltalin.sdk.entity.MusicList
import com.raltalin.sdk.entity.OrderAuthorization
import com.raltalin.sdk.entity.OrderMusic
import com.raltalin.sdk.entity.OrderPublish
import com.raltalin.sdk.entity.Sheet
import com.raltalin.sdk.entity.SheetDetail
import com.raltalin.sdk.entity.Tag
import com.raltalin.sdk.entity.TrafficListenMixed
import com.raltalin.sdk.entity.TrialMusic
import com.raltalin.sdk.entity.VipSheet
import com.raltalin.sdk.entity.VipSheetMusic
import com.raltalin.sdk.protocol.BaseResp

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    /**
     * 音乐频道列表
     */
    @GET("/")
    fun channel(@Query("X-HF-Action") action: String?):
            Flowable<BaseResp<ArrayList<ChannelItem>>>

    /**
     *  频道歌单
     */
    @GET("/")
    fun channelSheet(
            @Query("GroupId") groupId: String?,
            @Query("Language") language: Int?,
            @Query("RecoNum") recoNum: Int?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<ChannelSheet>>

    /**
     * 歌单
     */
    @GET("/")
    fun sheet(
            @Query("X-HF-Action") action: String?,
            @Query("Language") language: Int?,
            @Query("RecoNum") recoNum: Int?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("TagId") tagId: String?,
            @Query("TagFilter") tagFilter: Int?
    ): Flowable<BaseResp<Sheet>>

    /**
     * 会员歌单列表
     */
    @GET("/")
    fun memberSheet(
            @Query("MemberOutId") memberOutId: String?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<VipSheet>>

    /**
     * 创建歌单
     */
    @FormUrlEncoded
    @POST("/")
    fun createMemberSheet(
            @Field("SheetName") sheetName: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>

    /**
     * 删除歌单
     */
    @FormUrlEncoded
    @POST("/")
    fun deleteMemberSheet(
            @Field("SheetId") sheetId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>


    /**
     * 歌单详情
     */
    @FormUrlEncoded
    @POST("/")
    fun sheetDetail(
            @Field("SheetId") sheetId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<SheetDetail>>

    /**
     * 歌单中的音乐列表
     */
    @GET("/")
    fun memberSheetMusic(
            @Query("SheetId") sheetId: String?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<VipSheetMusic>>

    /**
     * 添加歌曲到歌单
     */
    @FormUrlEncoded
    @POST("/")
    fun addMemberSheetMusic(
            @Field("SheetId") sheetId: String?,
            @Field("MusicId") musicId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>

    /**
     * 将歌曲从歌单中移除
     */
    @FormUrlEncoded
    @POST("/")
    fun removeMemberSheetMusic(
            @Field("SheetId") sheetId: String?,
            @Field("MusicId") musicId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>

    /**
     * 清空歌单中歌曲
     */
    @FormUrlEncoded
    @POST("/")
    fun clearMemberSheetMusic(
            @Field("SheetId") sheetId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>


    /**
     * 音乐搜索
     */
    @FormUrlEncoded
    @POST("/")
    fun searchMusic(
            @Field("TagIds") tagIds: String?,
            @Field("PriceFromCent") priceFromCent: Long?,
            @Field("PriceToCent") priceToCent: Long?,
            @Field("BpmFrom") bpmFrom: Int?,
            @Field("BpmTo") bpmTo: Int?,
            @Field("DurationFrom") durationFrom: Int?,
            @Field("DurationTo") durationTo: Int?,
            @Field("Keyword") keyword: String?,
            @Field("SearchFiled") searchFiled: String?,
            @Field("SearchSmart") searchSmart: Int?,
            @Field("Language") language: Int?,
            @Field("Page") page: Int?,
            @Field("PageSize") pageSize: Int?,
            @Field("X-HF-Action") action: String?,
            @Field("levels") levels: String?
    ): Flowable<BaseResp<MusicList>>

    /**
     * 歌单标签
     */
    @GET("/")
    fun sheetTag(
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<List<Tag>>>

    /**
     * 动听推荐
     */
    @GET("/")
    fun baseHot(
            @Query("StartTime") startTime: Long?,
            @Query("Duration") duration: Int?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("levels") levels: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<MusicList>>

    /**
     * 收藏列表
     */
    @GET("/")
    fun baseFavorite(
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<MusicList>>

    /**
     * 歌单详情中音乐列表
     */
    @GET("/")
    fun sheetMusic(
            @Query("SheetId") sheetId: Long?,
            @Query("Language") language: Int?,
            @Query("Page") page: Int?,
            @Query("PageSize") pageSize: Int?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<MusicList>>

    /**
     * 汇报听到音乐
     */
    @FormUrlEncoded
    @POST("/")
    fun report(
            @Field("MusicId") musicId: String?,
            @Field("Duration") duration: Int,
            @Field("Timestamp") timestamp: Long,
            @Field("AudioFormat") audioFormat: String?,
            @Field("AudioRate") audioRate: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<Any>>

    /**
     * 用户信息汇报，登录
     */
    @FormUrlEncoded
    @POST("/")
    fun baseLogin(
            @Field("Nickname") nickname: String?,
            @Field("Gender") gender: Int?,
            @Field("Birthday") birthday: Long?,
            @Field("Location") location: String?,
            @Field("Education") education: Int?,
            @Field("Profession") profession: Int?,
            @Field("IsOrganization") isOrganization: Boolean?,
            @Field("Reserve") reserve: String?,
            @Field("FavoriteSinger") favoriteSinger: String?,
            @Field("FavoriteGenre") favoriteGenre: String?,
            @Field("X-HF-Action") action: String?,
            @Field("AppId") appId: String?,
            @Field("Timestamp") timestamp: String?
    ): Flowable<BaseResp<LoginBean>>

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("/")
    fun baseReport(
            @Field("Action") action: Int?,
            @Field("TargetId") targetId: String?,
            @Field("Content") content: String?,
            @Field("Location") location: String?,
            @Field("X-HF-Action") headAction: String?
    ): Flowable<BaseResp<Any>>


    /**
     * 将歌曲添加至我的歌单
     * 在歌单列表里选择要添加至的歌单，调用接口进行添加。
     */
    @FormUrlEncoded
    @POST("/")
    fun musicInSheet(
            @Field("X-HF-Action") action: String?,
            @Field("SheetId") sheetId: Int,
            @Field("MusicId") musicId: String?
    ): Flowable<BaseResp<MusicInSheet>>


    /**
     * 试听
     */
    @GET("/")
    fun trial(
            @Query("MusicId") musicId: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<TrialMusic>>


    /**
     * 音乐配置
     */
    @GET("/")
    fun musicConfig(
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<MusicConfig>>


    /**
     * 混合试听
     */
    @GET("/")
    fun trafficListenMixed(
            @Query("MusicId") musicId: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<TrafficListenMixed>>


    /**
     * 高品质试听
     */
    @GET("/")
    fun trafficHQListen(
            @Query("MusicId") musicId: String?,
            @Query("AudioFormat") audioFormat: String?,
            @Query("AudioRate") audioRate: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<HQListen>>

    /**
     * 获取订单授权
     */
    @GET("/")
    fun orderAuthorization(
            @Query("CompanyName") companyName: String?,
            @Query("ProjectName") projectName: String?,
            @Query("Brand") brand: String?,
            @Query("Period") period: Int?,
            @Query("Area") area: String?,
            @Query("OrderIds") orderIds: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<OrderAuthorization>>

    /**
     * 下单
     */
    @FormUrlEncoded
    @POST("/")
    fun orderMusic(
            @Field("Subject") subject: String?,
            @Field("OrderId") orderId: String?,
            @Field("Deadline") deadline: Int?,
            @Field("Music") music: String?,
            @Field("Language") language: Int?,
            @Field("AudioFormat") audioFormat: String?,
            @Field("AudioRate") audioRate: String?,
            @Field("TotalFee") totalFee: Int?,
            @Field("Remark") remark: String?,
            @Field("WorkId") workId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<OrderMusic>>

    /**
     * 查询下单
     */
    @GET("/")
    fun orderDetail(
            @Query("OrderId") orderId: String?,
            @Query("X-HF-Action") action: String?
    ): Flowable<BaseResp<OrderMusic>>

    /**
     * 创建发布订单
     */
    @FormUrlEncoded
    @POST("/")
    fun orderPublish(
            @Field("OrderId") orderId: String?,
            @Field("WorkId") workId: String?,
            @Field("X-HF-Action") action: String?
    ): Flowable<BaseResp<OrderPublish>>
}
