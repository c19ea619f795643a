/*
 * Declares the Retrofit routes under v1 that the app calls, grouped by area: sign-in and devices,
 * account and gates, profiles, catalog, playback and progress, downloads, worlds, subscription and
 * app updates. Every method is a suspend function returning a Retrofit Response, so a non-success
 * HTTP status reaches the caller as a Response to inspect instead of an exception. Several routes
 * share result types, letting callers handle them alike.
 */
package app.galravel.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The typed contract for the slice of /v1 the native app uses.
 */
interface GalravelApi {

    // ── auth ──
    @POST("v1/auth/otp/request") suspend fun requestOtp(@Body body: OtpRequest): Response<Unit>
    /**
     * One of three routes answering with AuthSuccess, with resolveDeviceLimit and linkPoll, so
     * their results can be handled the same way.
     */
    @POST("v1/auth/otp/verify") suspend fun verifyOtp(@Body body: OtpVerify): Response<AuthSuccess>
    /**
     * Answers with a TokenBundle rather than AuthSuccess, so no account or isNew flag comes back
     * from a refresh.
     */
    @POST("v1/auth/refresh") suspend fun refresh(@Body body: RefreshBody): Response<TokenBundle>
    @POST("v1/auth/logout") suspend fun logout(): Response<Unit>
    @POST("v1/auth/device-limit/resolve") suspend fun resolveDeviceLimit(@Body body: DeviceLimitResolve): Response<AuthSuccess>

    @GET("v1/devices") suspend fun devices(): Response<DeviceListDto>
    @DELETE("v1/devices/{id}") suspend fun deleteDevice(@Path("id") id: String): Response<Unit>

    // ── device linking by code ──
    @POST("v1/link/code") suspend fun linkCode(@Body body: LinkCodeRequest): Response<LinkCodeDto>
    /**
     * Shares the AuthSuccess result with verifyOtp and resolveDeviceLimit.
     */
    @POST("v1/link/poll") suspend fun linkPoll(@Body body: LinkPollRequest): Response<AuthSuccess>

    @GET("v1/me") suspend fun me(): Response<AccountDto>
    @PATCH("v1/me") suspend fun patchMe(@Body body: PatchMe): Response<AccountDto>
    /**
     * Takes the same PinBody type that verifyPin sends.
     */
    @PUT("v1/me/pin") suspend fun setPin(@Body body: PinBody): Response<Unit>

    // ── math + PIN gates ──
    @GET("v1/me/gate/math") suspend fun mathChallenge(): Response<MathChallenge>
    /**
     * Both gates, math answer and PIN check, answer with a GateTokenResponse.
     */
    @POST("v1/me/gate/math") suspend fun answerMath(@Body body: MathAnswer): Response<GateTokenResponse>
    @POST("v1/me/pin/verify") suspend fun verifyPin(@Body body: PinBody): Response<GateTokenResponse>

    @GET("v1/profiles") suspend fun profiles(): Response<ItemsDto<ProfileDto>>
    @POST("v1/profiles") suspend fun createProfile(@Body body: ProfileWrite): Response<ProfileDto>
    /**
     * Reuses ProfileWrite from createProfile, so a patch sends the same shape as a create.
     */
    @PATCH("v1/profiles/{id}") suspend fun patchProfile(@Path("id") id: String, @Body body: ProfileWrite): Response<ProfileDto>
    @GET("v1/profiles/{id}/today") suspend fun today(@Path("id") id: String): Response<TodayDto>
    /**
     * days goes out as a query parameter and is 30 when a Kotlin caller omits it.
     */
    @GET("v1/profiles/{id}/history") suspend fun history(@Path("id") id: String, @Query("days") days: Int = 30): Response<HistoryDto>
    /**
     * Answers with a TodayDto, the same type today returns.
     */
    @POST("v1/profiles/{id}/extend") suspend fun extend(@Path("id") id: String, @Body body: ExtendBody): Response<TodayDto>

    @GET("v1/home") suspend fun home(): Response<HomeDto>
    @GET("v1/catalog/search") suspend fun search(@Query("q") q: String = ""): Response<ItemsDto<TitleCardDto>>
    /**
     * This path and catalogTitle's path both decode into TitleCardDto.
     */
    @GET("v1/titles/{id}") suspend fun title(@Path("id") id: String): Response<TitleCardDto>
    @GET("v1/titles/{id}/related") suspend fun related(@Path("id") id: String): Response<ItemsDto<TitleCardDto>>
    @GET("v1/catalog/titles/{id}") suspend fun catalogTitle(@Path("id") id: String): Response<TitleCardDto>
    /**
     * Shares its path with unfavorite; only the HTTP method tells adding from removing.
     */
    @PUT("v1/favorites/{id}") suspend fun favorite(@Path("id") id: String): Response<Unit>
    @DELETE("v1/favorites/{id}") suspend fun unfavorite(@Path("id") id: String): Response<Unit>

    /**
     * A POST, not a GET, returns a video's PlaybackDto.
     */
    @POST("v1/videos/{id}/playback") suspend fun playback(@Path("id") id: String): Response<PlaybackDto>
    @PUT("v1/progress/{videoId}") suspend fun putProgress(@Path("videoId") videoId: String, @Body body: ProgressBody): Response<Unit>
    /**
     * Sends many progress entries in one request, where putProgress takes one video per call by
     * path id.
     */
    @POST("v1/progress/batch") suspend fun progressBatch(@Body body: ProgressBatch): Response<Unit>
    @POST("v1/watch/heartbeat") suspend fun heartbeat(@Body body: HeartbeatBody): Response<HeartbeatDto>

    @GET("v1/downloads") suspend fun listDownloads(): Response<ItemsDto<OfflinePackageDto>>
    @POST("v1/downloads") suspend fun createDownload(@Body body: DownloadCreate): Response<OfflinePackageDto>
    @DELETE("v1/downloads/{id}") suspend fun deleteDownload(@Path("id") id: String): Response<Unit>
    @POST("v1/downloads/sync") suspend fun syncDownloads(@Body body: DownloadSyncRequest): Response<DownloadSyncResponse>

    @GET("v1/worlds") suspend fun worlds(): Response<ItemsDto<WorldDto>>
    /**
     * Single worlds are addressed by slug, not id, and decode into WorldDetailDto rather than
     * WorldDto.
     */
    @GET("v1/worlds/{slug}") suspend fun world(@Path("slug") slug: String): Response<WorldDetailDto>

    @GET("v1/subscription") suspend fun subscription(): Response<SubscriptionDto>
    /**
     * Sends no body and answers with a SubscriptionDto rather than Unit.
     */
    @POST("v1/subscription/cancel") suspend fun cancelSubscription(): Response<SubscriptionDto>

    /**
     * Sends no body and answers with a HandoffDto.
     */
    @POST("v1/auth/web-handoff") suspend fun webHandoff(): Response<HandoffDto>
    @GET("v1/app/android/latest") suspend fun latestApp(): Response<AppReleaseDto>
}
