package network;

import java.util.List;

import chapters.history.CallHistoryModel;
import io.reactivex.Completable;
import io.reactivex.Single;
import models.ClientInfo;
import models.UserInfo;
import network.responses.base.LoginResponse;
import network.responses.base.RegistrationResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * REST API of the app's backend, relative to the API base URL http://&lt;server_host&gt;:5000/api/
 * (ApiModule). Every request carries the user's token as "Authorization: Bearer &lt;token&gt;" when
 * one is saved (ServiceGenerator); register and login need none, the others answer 401 without a
 * valid one. Form bodies are application/x-www-form-urlencoded; replies are JSON.
 *
 * <pre>
 * | Method | Path               | Parameters                 | Reply                                              |
 * |--------|--------------------|----------------------------|----------------------------------------------------|
 * | POST   | auth/register      | form phone, tariff         | {"phone"}: the server sends an SMS code to phone   |
 * | POST   | auth/login         | form phone, code           | LoginResponse; 400 when the code is wrong          |
 * | GET    | profile            | -                          | UserInfo of the token's client                     |
 * | GET    | clients/{client_id}| -                          | ClientInfo; 404 when there is no such client       |
 * | GET    | bonus/increment    | -                          | a JSON number: what one watched ad adds            |
 * | GET    | bonus              | -                          | a JSON number: the bonus credited so far           |
 * | POST   | bonus              | -                          | empty (2xx): adds the increment to bonus and balance|
 * | GET    | calls              | query client_id, limit     | list of CallHistoryModel, newest first, not hidden |
 * | POST   | calls/{call_id}/hide | -                        | empty (2xx): the call leaves the client's history  |
 * | POST   | calls/hide         | -                          | empty (2xx): hides every call of the token's client|
 * </pre>
 *
 * tariff is the numeric Tariff value as a string ("17" RU, "30" EU). LoginResponse is
 * {"id", "token", "sip_password", "firstname", "lastname", "phone", "logo_path", "email",
 * "tariff" ("rub"/"eur")}; UserInfo is {"id", "firstName", "lastName", "email", "phone", "logo",
 * "tariff" ("rub"/"eur")}; ClientInfo is {"id", "client_id", "firstname", "lastname",
 * "middlename", "email", "phone", "logo_path", "tariff_id"}; CallHistoryModel is {"id", "date"
 * (ms), "cost", "duration" (s), "phone", "direction", "recipient" {"id", "firstName", "lastName",
 * "phone", "logoPath", "email"}}.
 *
 * Declared in Java so that Kotlin callers can read getMyInfo() as the property myInfo.
 */
public interface AppApi {

    @FormUrlEncoded
    @POST("auth/register")
    Single<RegistrationResponse> register(@Field("phone") String phone, @Field("tariff") String tariff);

    @FormUrlEncoded
    @POST("auth/login")
    Single<LoginResponse> login(@Field("phone") String phone, @Field("code") String code);

    @GET("profile")
    Single<UserInfo> getMyInfo();

    @GET("clients/{client_id}")
    Single<ClientInfo> getUserInfo(@Path("client_id") String clientId);

    @GET("bonus/increment")
    Single<Float> getBonusIncrement();

    @GET("bonus")
    Single<Float> getBonus();

    @POST("bonus")
    Completable addBonus();

    @GET("calls")
    Single<List<CallHistoryModel>> callHistory(@Query("client_id") String clientId, @Query("limit") int limit);

    @POST("calls/{call_id}/hide")
    Completable hideCall(@Path("call_id") int callId);

    @POST("calls/hide")
    Completable hideCalls();
}
