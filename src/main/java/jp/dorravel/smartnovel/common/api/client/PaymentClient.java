/*
 * Sends a signed purchase receipt to the server's coin purchase endpoint. verifyReceipt digests
 * the receipt data with AppSecurity and hands the result to postReceipt. postReceipt builds a
 * Retrofit service on the inherited endpoint and posts the digest as the form field purchase_data,
 * with version code and authorization headers.
 */
package jp.dorravel.smartnovel.common.api.client;

import android.content.Context;

import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.smartnovel.common.api.security.AppSecurity;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

public class PaymentClient extends NetworkClient {

    public PaymentClient(String endpoint) {
        super(endpoint);
    }

    interface PaymentRequest {
        @Headers("X-Package-Name: jp.dorravel.smartnovel.kano")
        @FormUrlEncoded
        @POST("/native/coin/purchase")
        Response verifyReceiptSync(
                @Header("X-Version-Code")String versionCode,
                @Header("X-Zaku-Authorization")String zakuAuthorization,
                @Field("purchase_data")String purchaseData);
    }

    protected String signReceipt(Context context, PurchaseData receipt){
        return AppSecurity.digest(context, receipt.getData());
    }

    public Response verifyReceipt(Context context, String versionCode, String zakuAuthorization, PurchaseData receipt){
        String signedData = signReceipt(context, receipt);
        return postReceipt(versionCode, zakuAuthorization, signedData);
    }

    protected Response postReceipt(String versionCode, String zakuAuthorization, String signedData){
        Response response = null;

        try{
            PaymentRequest request = createService();
            response = request.verifyReceiptSync(versionCode, zakuAuthorization, signedData);
        }catch(RetrofitError e){
            // Retrofit reports HTTP error statuses and network failures as RetrofitError. The
            // attached response is returned so callers can read an error status; it is null when
            // no response arrived.
            response = e.getResponse();
        }

        return response;
    }

    /**
     * Overridable hook that supplies the builder. createService sets the endpoint on it and builds
     * a new adapter for every post.
     */
    protected RestAdapter.Builder newAdapterBuilder(){
        return new RestAdapter.Builder();
    }

    protected PaymentRequest createService(){
        RestAdapter.Builder builder = newAdapterBuilder();
        builder.setEndpoint(getEndpoint());

        RestAdapter adapter = builder.build();
        PaymentRequest request = adapter.create(PaymentRequest.class);

        return request;
    }
}
